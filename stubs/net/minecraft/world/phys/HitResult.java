// Stand-in for Minecraft's ray-cast result.
package net.minecraft.world.phys;

public abstract class HitResult {
    /**
     * Minecraft also has ENTITY.
     */
    public enum Type { MISS, BLOCK }

    public abstract Type getType();
}
