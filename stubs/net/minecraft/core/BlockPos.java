// Stand-in for Minecraft's block position.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos offset(Vec3i v) {
        return new BlockPos(getX() + v.getX(), getY() + v.getY(), getZ() + v.getZ());
    }

    public BlockPos relative(Direction d) {
        return offset(new Vec3i(d.stepX, d.stepY, d.stepZ));
    }

    public BlockPos below() { return relative(Direction.DOWN); }
}
