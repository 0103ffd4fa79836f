// Stand-in for Minecraft's item tags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> AXES = new TagKey<>(ResourceLocation.withDefaultNamespace("axes"));

    private ItemTags() {}
}
