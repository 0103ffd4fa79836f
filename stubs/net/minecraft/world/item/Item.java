// Stand-in for Minecraft's item: its durability and tags.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Item {
    private final int maxDamage;
    private final Set<TagKey<Item>> tags;

    @SafeVarargs
    public Item(int maxDamage, TagKey<Item>... tags) {
        this.maxDamage = maxDamage;
        // Tags here are fixed when the item is built; Minecraft loads item tags from data packs.
        this.tags = Set.of(tags);
    }

    public int getMaxDamage() { return maxDamage; }
    public boolean isIn(TagKey<Item> tag) { return tags.contains(tag); }
}
