// Stand-in for Minecraft's blocks that the example and tests build with.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

public final class Blocks {
    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(true);
    public static final Block OAK_LOG = new Block(true, BlockTags.LOGS);
    public static final Block BIRCH_LOG = new Block(true, BlockTags.LOGS);
    public static final Block OAK_LEAVES = new LeavesBlock();

    private Blocks() {}
}
