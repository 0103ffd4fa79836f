package net.solnomex.pa_reverie.ability;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.solnomex.pa_reverie.registry.ReverieAbilities;
import net.solnomex.player_abilities.api.AbilityAPI;
import net.solnomex.player_abilities.api.AbilityResourceAmount;
import net.solnomex.player_abilities.api.AbilityResourceCost;
import net.solnomex.player_abilities.api.AbilityUseType;
import net.solnomex.player_abilities.api.ActiveAbility;

/**
 * Charged teleport to a dark spot next to the block the player is looking at, paid for with stealth concealment.
 */
public final class ShadowStepAbility extends ActiveAbility {

    private static final int NO_COOLDOWN = 0;
    /**
     * Also sets the reach in blocks: this value at level 1, doubled at level 2. Changing the
     * charge time therefore changes the reach.
     */
    private static final int CHARGE_TICKS = 20;

    /**
     * Both the amount required and the amount taken, from the stealth meter, whose maximum is 100.
     */
    private static final AbilityResourceAmount CONCEALMENT_NEEDED_AND_SPENT = AbilityResourceAmount.flat(70);

    private static final int LANDING_MARK_PARTICLES_PER_TICK = 2;
    private static final double LANDING_MARK_RADIUS_BLOCKS = 0.3;
    private static final double LANDING_MARK_HEIGHT_ABOVE_FLOOR_BLOCKS = 0.1;

    /**
     * The landing light must be 7 or less.
     */
    private static final int DARKEST_LIGHT_TOO_BRIGHT_TO_LAND_IN = 8;

    private static final int FURTHEST_DROP_TO_FOOTING_BLOCKS = 4;

    @Override
    public ResourceLocation getCategory() {
        return StealthAbility.CLASS_CATEGORY;
    }

    @Override
    public int getMaxLevel() {
        return 2;
    }

    @Override
    public AbilityUseType getUseType() {
        return AbilityUseType.CHARGED;
    }

    @Override
    public int getUseTicks(int level) {
        return CHARGE_TICKS;
    }

    @Override
    public int getCooldownTicks(int level) {
        return NO_COOLDOWN;
    }

    @Override
    public Optional<AbilityResourceCost> getResourceCost(int level) {
        // Charged to the stealth ability's meter, not to a resource of this ability.
        return Optional.of(new AbilityResourceCost(ReverieAbilities.STEALTH.get(), CONCEALMENT_NEEDED_AND_SPENT, CONCEALMENT_NEEDED_AND_SPENT));
    }

    /**
     * The player must look at a block within reach; the spot beside the hit face, dropped up to four blocks
     * to find footing, must have footing, lie inside the world border, fit the player and be dark enough.
     * On success the destination is kept in the use data, otherwise the failure message key.
     */
    @Override
    public boolean canUse(ServerPlayer player, int level) {
        ServerLevel serverLevel = player.serverLevel();

        // Trace from the eye along the view direction, 20 or 40 blocks by level.
        Vec3 eyePosition = player.getEyePosition();
        Vec3 reachEnd = eyePosition.add(player.getViewVector(1.0f).scale(byLevel(level, CHARGE_TICKS, CHARGE_TICKS * 2)));

        // Only collision shapes stop the trace, so fluids and blocks without collision are passed
        // through.
        BlockHitResult hit = serverLevel.clip(new ClipContext(eyePosition, reachEnd,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) {
            AbilityAPI.setUseData(player, "message.pa_reverie.shadow_step_no_target");
            return false;
        }

        // The spot touching the hit face: on top of a floor hit from above, in front of a wall hit
        // from the side.
        BlockPos landing = hit.getBlockPos().relative(hit.getDirection());
        // Drop a limited number of blocks to find footing.
        int dropped = 0;
        // If footing is still missing after four drops, the check below rejects the spot. For
        // example, a spot six blocks above the floor block never finds footing.
        while (dropped < FURTHEST_DROP_TO_FOOTING_BLOCKS && hasNoFooting(serverLevel, landing)) {
            landing = landing.below();
            dropped++;
        }

        // Bottom centre of the landing block, so block (10, 64, -3) gives (10.5, 64, -2.5).
        Vec3 destination = Vec3.atBottomCenterOf(landing);

        // The player's box is shifted by the offset to the destination, so the player's current
        // size is tested there.
        if (hasNoFooting(serverLevel, landing) || !serverLevel.getWorldBorder().isWithinBounds(landing)
                || !serverLevel.noCollision(player, player.getBoundingBox().move(destination.subtract(player.position())))) {
            AbilityAPI.setUseData(player, "message.pa_reverie.shadow_step_no_room");
            return false;
        }

        // Light is judged at the landing block.
        if (serverLevel.getMaxLocalRawBrightness(landing) >= DARKEST_LIGHT_TOO_BRIGHT_TO_LAND_IN) {
            AbilityAPI.setUseData(player, "message.pa_reverie.shadow_step_too_bright");
            return false;
        }

        // Success stores a Vec3 and failure stores a String; the other methods tell them apart by
        // type.
        AbilityAPI.setUseData(player, destination);
        return true;
    }

    private static boolean hasNoFooting(ServerLevel serverLevel, BlockPos landing) {
        // Any non-empty collision shape in the block below counts as footing, even a partial one.
        return serverLevel.getBlockState(landing.below()).getCollisionShape(serverLevel, landing.below()).isEmpty();
    }

    @Override
    public Component getUseFailureMessage(ServerPlayer player, int level) {
        // Falls back to the no-target message whenever the use data is not a String.
        return AbilityAPI.getUseData(player) instanceof String reasonKey
                ? Component.translatable(reasonKey)
                : Component.translatable("message.pa_reverie.shadow_step_no_target");
    }

    @Override
    public void onUseTick(ServerPlayer player, int level, int chargeTick, int chargeTicks) {
        // Re-checked every tick: the charge is cancelled as soon as the spot is no longer valid.
        if (!canUse(player, level)) {
            player.displayClientMessage(getUseFailureMessage(player, level), true);
            AbilityAPI.cancelUse(player);
            return;
        }

        if (!(AbilityAPI.getUseData(player) instanceof Vec3 destination)) {
            return;
        }

        // Mark the landing spot with flames shown to this player.
        player.serverLevel().sendParticles(player, ParticleTypes.SOUL_FIRE_FLAME, true, destination.x, destination.y + LANDING_MARK_HEIGHT_ABOVE_FLOOR_BLOCKS,
                destination.z, LANDING_MARK_PARTICLES_PER_TICK, LANDING_MARK_RADIUS_BLOCKS, 0.0, LANDING_MARK_RADIUS_BLOCKS, 0.0);
    }

    @Override
    public void onUseReleased(ServerPlayer player, int level) {
        // Teleports to the spot validated on the last charge tick; nothing is checked again here.
        if (!(AbilityAPI.getUseData(player) instanceof Vec3 destination)) {
            return;
        }

        ServerLevel serverLevel = player.serverLevel();
        // Taken before the teleport, which moves the player.
        Vec3 origin = player.position();
        player.teleportTo(serverLevel, destination.x, destination.y, destination.z, player.getYRot(), player.getXRot());
        // Clears any fall distance built up before the step, so it is not applied on landing.
        player.resetFallDistance();

        // Smoke at both ends.
        serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, origin.x, origin.y + 1.0, origin.z,
                16, 0.3, 0.5, 0.3, 0.0);
        serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, destination.x, destination.y + 1.0, destination.z,
                16, 0.3, 0.5, 0.3, 0.0);
        // A null player lets everyone nearby hear the sound, the user included.
        serverLevel.playSound(null, destination.x, destination.y, destination.z, SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.PLAYERS, 0.3f, 0.6f);
    }
}
