// Stand-in for Minecraft's shape: here a block's shape is either empty or the whole block.
package net.minecraft.world.phys.shapes;

public record VoxelShape(boolean isEmpty) {}
