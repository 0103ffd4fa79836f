// Stand-in for Minecraft's block ray-cast result: the block and the face the ray entered by.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Type type;
    private final Direction direction;
    private final BlockPos blockPos;

    public BlockHitResult(Type type, Direction direction, BlockPos blockPos) {
        this.type = type;
        this.direction = direction;
        this.blockPos = blockPos;
    }

    @Override
    public Type getType() { return type; }
    public Direction getDirection() { return direction; }
    public BlockPos getBlockPos() { return blockPos; }
}
