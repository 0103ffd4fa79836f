// Stand-in for Minecraft's leaves; PERSISTENT marks leaves a player placed.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeavesBlock extends Block {
    public static final BooleanProperty PERSISTENT = new BooleanProperty("persistent");

    public LeavesBlock() {
        super(true, BlockTags.LEAVES);
    }
}
