// Stand-in for Minecraft's server level: blocks, settable light, a world border and entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ServerLevel {
    private static final int CLIP_STEPS_PER_BLOCK = 64;
    private final MinecraftServer server;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, Integer> brightness = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public void addFreshEntity(Entity entity) { entities.add(entity); }
    public void tick() { List.copyOf(entities).forEach(Entity::tick); }
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    public void setBlockAndUpdate(BlockPos pos, BlockState state) { blocks.put(pos, state); }
    public void removeBlock(BlockPos pos, boolean isMoving) { blocks.remove(pos); }

    /** Light is 0 wherever it was not set. */
    public void setBrightness(BlockPos pos, int light) { brightness.put(pos, light); }
    public int getMaxLocalRawBrightness(BlockPos pos) { return brightness.getOrDefault(pos, 0); }

    /**
     * Only the world border counts here; Minecraft also refuses spawn-protected blocks.
     */
    public boolean mayInteract(Player player, BlockPos pos) { return worldBorder.isWithinBounds(pos); }

    /** Steps along the ray and stops in the first block with a collision shape, naming the face it entered by. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 delta = context.to().subtract(context.from());
        int steps = (int) Math.ceil(delta.length() * CLIP_STEPS_PER_BLOCK);
        BlockPos previous = BlockPos.containing(context.from().x, context.from().y, context.from().z);
        // Sampling 64 points per block never tests the starting block and always uses collision
        // shapes; Minecraft walks every block exactly, the starting block included, and honours
        // the context's block and fluid modes.
        for (int i = 1; i <= steps; i++) {
            Vec3 point = context.from().add(delta.scale(i / (double) steps));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (!pos.equals(previous) && !getBlockState(pos).getCollisionShape(this, pos).isEmpty()) {
                // A sample that crosses an edge changes two coordinates at once, so the face is
                // null; Minecraft always names one.
                Direction face = Direction.fromDelta(previous.getX() - pos.getX(), previous.getY() - pos.getY(), previous.getZ() - pos.getZ());
                return new BlockHitResult(HitResult.Type.BLOCK, face, pos);
            }
            previous = pos;
        }
        return new BlockHitResult(HitResult.Type.MISS, null, previous);
    }

    public boolean noCollision(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++) {
            for (int y = (int) Math.floor(box.minY); y < box.maxY; y++) {
                for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // A cell with any shape counts as a collision whatever the shape's extent;
                    // Minecraft tests the shape itself and the world border.
                    if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) return false;
                }
            }
        }
        return true;
    }

    public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate, List<? super T> output, int limit) {
        for (Entity entity : entities) {
            T match = test.tryCast(entity);
            if (match != null && match.getBoundingBox().intersects(box) && predicate.test(match)) {
                output.add(match);
                if (output.size() >= limit) return;
            }
        }
    }

    public void sendParticles(ServerPlayer player, ParticleTypes type, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
    public void sendParticles(ParticleTypes type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
