// Stand-in for Minecraft's entity: position, facing, posture and the level it is in.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected final EntityType type;
    private final ServerLevel level;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed, crouching, sprinting;
    public int tickCount;
    public float fallDistance;

    protected Entity(EntityType type, ServerLevel level) {
        this.type = type;
        this.level = level;
        // Joins the level as it is built; in Minecraft an entity is added only when addFreshEntity
        // is called.
        level.addFreshEntity(this);
    }

    public UUID getUUID() { return uuid; }
    public ServerLevel level() { return level; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public Vec3 getEyePosition() { return new Vec3(x, y + type.eyeHeight, z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public boolean isCrouching() { return crouching; }
    public void setShiftKeyDown(boolean crouching) { this.crouching = crouching; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !removed; }
    public void discard() { removed = true; }
    public void resetFallDistance() { fallDistance = 0; }
    public void tick() { tickCount++; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /** Yaw 0 looks south (+z) and positive pitch looks down. */
    public Vec3 getViewVector(float partialTicks) {
        // partialTicks is ignored, giving the current facing; Minecraft interpolates from the
        // previous tick's rotation.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB getBoundingBox() {
        double halfWidth = type.width / 2.0;
        return new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + type.height, z + halfWidth);
    }

    public double distanceToSqr(Entity other) {
        Vec3 d = other.position().subtract(position());
        return d.dot(d);
    }
}
