// Stand-in for Minecraft's block state: a block and the properties set true on it.
package net.minecraft.world.level.block.state;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Set<BooleanProperty> trueProperties;

    public BlockState(Block block, Set<BooleanProperty> trueProperties) {
        this.block = block;
        this.trueProperties = trueProperties;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return block.isIn(tag); }
    /**
     * Any property not set true reads false, even one the block lacks; Minecraft throws for a
     * property the block does not have.
     */
    public Boolean getValue(BooleanProperty property) { return trueProperties.contains(property); }
    public VoxelShape getCollisionShape(ServerLevel level, BlockPos pos) { return new VoxelShape(!block.hasCollision()); }

    public BlockState setValue(BooleanProperty property, Boolean value) {
        Set<BooleanProperty> properties = new HashSet<>(trueProperties);
        if (value) properties.add(property); else properties.remove(property);
        return new BlockState(block, properties);
    }
}
