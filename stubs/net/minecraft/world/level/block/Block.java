// Stand-in for Minecraft's block: whether it collides, its tags and its item.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final boolean hasCollision;
    private final Set<TagKey<Block>> tags;
    /**
     * Every block here owns its own untagged item without durability; Minecraft returns the
     * registered block item.
     */
    private final Item item = new Item(0);
    private final BlockState defaultState = new BlockState(this, Set.of());

    @SafeVarargs
    public Block(boolean hasCollision, TagKey<Block>... tags) {
        this.hasCollision = hasCollision;
        this.tags = Set.of(tags);
    }

    public boolean hasCollision() { return hasCollision; }
    public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }
    public Item asItem() { return item; }
    public BlockState defaultBlockState() { return defaultState; }
}
