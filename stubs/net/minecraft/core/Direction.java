// Stand-in for Minecraft's six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    public final int stepX, stepY, stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** The face with this unit step, or null when the step is not one. */
    public static Direction fromDelta(int x, int y, int z) {
        for (Direction d : values()) {
            if (d.stepX == x && d.stepY == y && d.stepZ == z) return d;
        }
        return null;
    }
}
