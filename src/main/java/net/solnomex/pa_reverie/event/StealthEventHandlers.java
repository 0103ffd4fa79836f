package net.solnomex.pa_reverie.event;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.solnomex.pa_reverie.ability.StealthAbility;
import net.solnomex.pa_reverie.registry.ReverieAbilities;
import net.solnomex.pa_reverie.registry.ReverieAttributes;
import net.solnomex.pa_reverie.registry.ReverieEffects;
import net.solnomex.player_abilities.api.AbilityAPI;

import org.slf4j.Logger;

/**
 * Runs the Stealth ability: concealment, invisibility, shadow sight, break conditions, and the
 * backstab damage bonus. Keeps all tracking state in memory only (nothing persists to NBT).
 */
@EventBusSubscriber(modid = "pa_reverie")
public final class StealthEventHandlers {
    private static final Logger LOGGER = LogUtils.getLogger();

    // ---------- Effect wiring ----------

    /** Relics' "vanishing" effect. If it is absent, Stealth falls back to vanilla invisibility. */
    private static final ResourceLocation RELICS_VANISHING_ID = ResourceLocation.fromNamespaceAndPath("relics", "vanishing");

    // ---------- Timing ----------

    /** Ticks after a break during which stealth cannot be re-entered. */
    private static final int STEALTH_LOCKOUT_TICKS = 200;

    /** The detection check runs on this interval rather than every tick. */
    private static final int DETECTION_INTERVAL_TICKS = 5;

    // ---------- Concealment points ----------

    /** Points lost across two detections while seen or in bright light, split 7 and 8. */
    private static final int CONCEALMENT_LOST_PER_TWO_DETECTIONS_WHILE_SEEN_OR_IN_BRIGHT_LIGHT = 15;

    /** Standing (not crouching) burns this much concealment per detection pass even when
     *  unseen. */
    private static final int CONCEALMENT_LOST_PER_DETECTION_WHILE_STANDING = 3;

    /** Sprinting burns faster than merely standing upright. */
    private static final int CONCEALMENT_LOST_PER_DETECTION_WHILE_SPRINTING = 5;

    /** Duration of each application of the stealth effect. */
    private static final int STEALTH_EFFECT_DURATION_TICKS = 40;
    /** The stealth effect is re-applied whenever it has fewer than this many ticks left. */
    private static final int STEALTH_EFFECT_REFRESH_BELOW_TICKS = 20;

    // ---------- Detection ----------

    /** An enemy only detects you if you're roughly in its field of view. */
    private static final double DETECTION_FACING_DOT_THRESHOLD = 0.5;

    // ---------- Feedback ----------

    private static final float STEALTH_ENTERED_SOUND_VOLUME = 0.3f;
    private static final float STEALTH_ENTERED_SOUND_PITCH = 1.2f;
    private static final float STEALTH_BROKEN_SOUND_VOLUME = 0.2f;
    private static final float STEALTH_BROKEN_SOUND_PITCH = 1.4f;

    // ---------- Backstab ----------

    /** A strike counts as a backstab when the dot product of the target's horizontal look
     *  direction and the direction from the target to the attacker is below this value. */
    private static final double BACKSTAB_BEHIND_DOT_THRESHOLD = -0.45;

    // ---------- Environmental damage ----------

    /** Concealment lost per point of environmental damage caught by
     *  {@link #onLivingDamagePost}. */
    private static final int CONCEALMENT_LOST_PER_POINT_OF_ENVIRONMENTAL_DAMAGE = 5;

    /** The environmental damage types that drain concealment instead of breaking stealth. */
    private static final Set<ResourceKey<DamageType>>
            ENVIRONMENTAL_DAMAGE_THAT_DRAINS_CONCEALMENT = Set.of(
                    DamageTypes.FALL,
                    DamageTypes.IN_FIRE,
                    DamageTypes.ON_FIRE,
                    DamageTypes.LAVA,
                    DamageTypes.HOT_FLOOR,
                    DamageTypes.CAMPFIRE,
                    DamageTypes.MAGIC,
                    DamageTypes.STARVE);

    // ---------- Server-side tracking state (not persisted) ----------

    private static final Map<UUID, StealthState> STATES = new HashMap<>();

    private static Holder<MobEffect> stealthEffect;

    /**
     * @param lockoutStartTick the server tick count on the break that last started a
     *                         lockout, or a large negative value if no lockout has happened yet
     * @param holdsConcealment whether the player's concealment points are currently nonzero
     * @param appliedStealthEffect whether <em>this</em> mod put the stealth effect on the player
     */
    private static final class StealthState {
        /**
         * Half of Long.MIN_VALUE, so the subtraction in isLockedOut cannot overflow. At server
         * tick 1000 the gap is about 2^62 + 1000, far above the lockout, whereas Long.MIN_VALUE
         * would wrap negative and lock the player out forever.
         */
        private long lockoutStartTick = Long.MIN_VALUE / 2;
        private boolean stealthed;
        private boolean seenOrInBrightLight;
        private boolean holdsConcealment;
        private boolean appliedStealthEffect;
    }

    private StealthEventHandlers() {}

    // ---------- Tick ----------

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        StealthState state = STATES.get(player.getUUID());
        boolean crouching = player.isCrouching();
        // A standing player with no concealment needs no work. STATES therefore gains entries only
        // from crouching or from breakStealth.
        if (!crouching && (state == null || !state.holdsConcealment)) return;

        // stopConcealing does nothing when no state exists yet.
        if (player.isSpectator()) {
            stopConcealing(player, state);
            return;
        }

        StealthAbility stealth = (StealthAbility) ReverieAbilities.STEALTH.get();
        int level = AbilityAPI.getPassiveLevel(player, stealth);
        // Level 0 means the passive is not held. Any stealth or concealment left over is cleared.
        if (level == 0) {
            stopConcealing(player, state);
            return;
        }
        // Created only after the spectator and level checks, so those early exits never add an
        // entry.
        if (state == null) {
            state = new StealthState();
            STATES.put(player.getUUID(), state);
        }

        // Runs every tick, ahead of the interval gates. The 40-tick effect is topped up before it
        // lapses between detection passes.
        if (state.stealthed) {
            refreshStealthEffect(player, state);
            applyShadowSight(player, level);
        }

        boolean detectionDue = player.tickCount % DETECTION_INTERVAL_TICKS == 0;
        // Precondition: ticksPerConcealmentPoint must be nonzero, or the modulo throws. Points are
        // regained only while crouching.
        boolean concealmentPointDue = crouching && player.tickCount % stealth.ticksPerConcealmentPoint(level) == 0;
        if (!detectionDue && !concealmentPointDue) return;

        // While locked out after a break, no concealment is held.
        if (!state.stealthed && isLockedOut(player, state)) {
            clearConcealment(player, state);
            return;
        }
        if (state.stealthed && !stealth.hasConcealmentToStayHidden(player)) {
            breakStealth(player);
            return;
        }

        // Being seen or lit costs 7 or 8 points per detection (15 across two); standing or
        // sprinting adds its posture cost on top.
        if (detectionDue) {
            // Stored on the state because regain ticks between detection passes reuse the last
            // result instead of re-sampling light and enemies.
            state.seenOrInBrightLight = isInBrightLight(player, stealth.maxLightLevel(level))
                    || isDetectedByNearbyEnemy(player, stealth.detectionRadiusBlocks(level));

            // Worked example: seen while sprinting on an odd detection costs 8 + 5 = 13. Crouching
            // unseen costs 0.
            int concealmentLost = (state.seenOrInBrightLight
                    ? concealmentLostToBeingSeenOrInBrightLightThisDetection(player) : 0)
                    + concealmentLostToPosture(player, crouching);
            // Skipped when no concealment is held, so this path subtracts nothing from an empty
            // pool.
            if (concealmentLost > 0 && state.holdsConcealment) {
                AbilityAPI.addResourceValue(player, stealth, -concealmentLost);
                // Recomputed from the stored value rather than assumed, since the subtraction may
                // empty the pool.
                state.holdsConcealment = AbilityAPI.getResourceValue(player, stealth) > 0;
            }
        }

        // Regain a point while crouching unseen and out of bright light.
        if (concealmentPointDue && !state.seenOrInBrightLight && !stealth.isConcealmentFull(player)) {
            AbilityAPI.addResourceValue(player, stealth, 1);
            state.holdsConcealment = true;
        }

        // Checked again after both cost and regain. Entering stealth is reached here only when the
        // lockout check above has passed.
        boolean hasConcealmentToStayHidden = stealth.hasConcealmentToStayHidden(player);
        if (state.stealthed && !hasConcealmentToStayHidden) {
            breakStealth(player);
        } else if (!state.stealthed && hasConcealmentToStayHidden) {
            enterStealth(player, state, level);
        }
    }

    /** 7 points on even detections and 8 on odd ones, so any two consecutive detections cost
     *  {@link #CONCEALMENT_LOST_PER_TWO_DETECTIONS_WHILE_SEEN_OR_IN_BRIGHT_LIGHT} (15). */
    private static int concealmentLostToBeingSeenOrInBrightLightThisDetection(ServerPlayer player) {
        // 15 / 2 truncates to 7, and the odd half gets the remaining 8.
        int smallerHalf = CONCEALMENT_LOST_PER_TWO_DETECTIONS_WHILE_SEEN_OR_IN_BRIGHT_LIGHT / 2;
        // Detection runs only on ticks divisible by 5. Ticks 0, 10, 20 count as even and cost 7;
        // ticks 5, 15, 25 count as odd and cost 8.
        boolean evenDetection = (player.tickCount / DETECTION_INTERVAL_TICKS) % 2 == 0;
        return evenDetection ? smallerHalf : CONCEALMENT_LOST_PER_TWO_DETECTIONS_WHILE_SEEN_OR_IN_BRIGHT_LIGHT - smallerHalf;
    }

    private static boolean isInBrightLight(ServerPlayer player, int brightestLightThatStillConceals) {
        // Strictly greater: light equal to the maximum still conceals.
        return player.level().getMaxLocalRawBrightness(player.blockPosition()) > brightestLightThatStillConceals;
    }

    /** Crouching costs nothing; otherwise sprinting burns more than standing upright. */
    private static int concealmentLostToPosture(ServerPlayer player, boolean crouching) {
        if (crouching) return 0;
        return player.isSprinting() ? CONCEALMENT_LOST_PER_DETECTION_WHILE_SPRINTING : CONCEALMENT_LOST_PER_DETECTION_WHILE_STANDING;
    }

    private static void stopConcealing(ServerPlayer player, StealthState state) {
        if (state == null) return;
        if (state.stealthed) {
            breakStealth(player);
        } else {
            clearConcealment(player, state);
        }
    }

    private static void clearConcealment(ServerPlayer player, StealthState state) {
        if (state.holdsConcealment) {
            state.holdsConcealment = false;
            AbilityAPI.setResourceValue(player, ReverieAbilities.STEALTH.get(), 0);
        }
    }

    // ---------- Combat: backstab bonus + break conditions ----------

    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        // Runs before armour and other reductions, so a hit breaks stealth however little damage
        // ends up dealt.
        if (event.getEntity() instanceof ServerPlayer victim && !drainsConcealment(event.getSource())) {
            // Any non-environmental hit ends stealth; environmental damage drains concealment
            // in onLivingDamagePost instead.
            breakStealth(victim);
        }

        if (event.getSource().getEntity() instanceof ServerPlayer attacker) {
            // A direct melee strike from behind while stealthed is a backstab: damage bonus
            // scaled by the attribute, applied before the break clears stealth.
            StealthState attackerState = STATES.get(attacker.getUUID());
            // Must be read before the breakStealth below, which clears stealthed.
            if (attackerState != null && attackerState.stealthed
                    && isDirectMelee(event.getSource(), attacker)
                    && isBehind(event.getEntity(), attacker)) {
                StealthAbility stealth = (StealthAbility) ReverieAbilities.STEALTH.get();
                // Worked example: an attribute of 0.5 with a scale of 1.0 gives 1.5, turning 10
                // damage into 15.
                double backstabMultiplier = 1.0 + attacker.getAttributeValue(ReverieAttributes.STEALTH_BACKSTAB_DAMAGE)
                        * stealth.backstabBonusScaleRisingFromOneAtThreshold(attacker);
                event.setAmount((float) (event.getAmount() * backstabMultiplier));
            }

            // Any damage a player causes breaks their own stealth, including projectiles and
            // non-backstab hits.
            breakStealth(attacker);
        }
    }

    @SubscribeEvent
    public static void onLivingDamagePost(LivingDamageEvent.Post event) {
        // Environmental damage costs concealment in proportion to the damage actually dealt
        // instead of breaking stealth.
        if (event.getEntity() instanceof ServerPlayer victim && drainsConcealment(event.getSource())) {
            // Uses damage after reductions, rounded up. 1.5 damage gives ceil(7.5) = 8 points; 0
            // damage drains nothing.
            drainConcealment(victim, Mth.ceil(event.getNewDamage() * CONCEALMENT_LOST_PER_POINT_OF_ENVIRONMENTAL_DAMAGE));
        }
    }

    private static boolean drainsConcealment(DamageSource source) {
        return ENVIRONMENTAL_DAMAGE_THAT_DRAINS_CONCEALMENT.stream().anyMatch(source::is);
    }

    private static void drainConcealment(ServerPlayer player, int concealmentLost) {
        StealthState state = STATES.get(player.getUUID());
        if (state == null || !state.holdsConcealment || concealmentLost <= 0) return;

        StealthAbility stealth = (StealthAbility) ReverieAbilities.STEALTH.get();
        AbilityAPI.addResourceValue(player, stealth, -concealmentLost);
        state.holdsConcealment = AbilityAPI.getResourceValue(player, stealth) > 0;
        // Breaks at once rather than waiting for the next detection pass.
        if (state.stealthed && !stealth.hasConcealmentToStayHidden(player)) {
            breakStealth(player);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            breakStealth(player);
        }
    }

    // ---------- Session / dimension resets ----------
    // Each of these breaks stealth and starts the lockout.

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) breakStealth(player);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) breakStealth(player);
    }

    // ---------- Login / logout ----------

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Effects persist through logout; the in-memory state does not. Remove the stale visual.
        event.getEntity().removeEffect(ReverieEffects.SHADOW_SIGHT);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            breakStealth(player);
            // Must stay after breakStealth. breakStealth uses computeIfAbsent, so removing first
            // would put a fresh entry back and keep it after logout. Dropping the entry also
            // discards any running lockout.
            STATES.remove(player.getUUID());
        }
    }

    // ---------- State transitions ----------

    private static boolean isLockedOut(ServerPlayer player, StealthState state) {
        // Uses the server tick count rather than player.tickCount, which starts again on a new
        // player entity after respawn. 200 ticks is 10 seconds at the normal 20 ticks per second.
        return player.server.getTickCount() - state.lockoutStartTick < STEALTH_LOCKOUT_TICKS;
    }

    private static void enterStealth(ServerPlayer player, StealthState state, int level) {
        state.stealthed = true;
        state.holdsConcealment = true;
        refreshStealthEffect(player, state);
        applyShadowSight(player, level);
        // playNotifySound plays only to this player, so this is heard, not broadcast.
        player.playNotifySound(SoundEvents.ILLUSIONER_MIRROR_MOVE, SoundSource.PLAYERS,
                STEALTH_ENTERED_SOUND_VOLUME, STEALTH_ENTERED_SOUND_PITCH);
    }

    /** Keeps shadow sight at the amplifier matching the ability level. */
    private static void applyShadowSight(ServerPlayer player, int level) {
        // Level is at least 1 here, so level 1 maps to amplifier 0.
        int amplifier = level - 1;
        MobEffectInstance current = player.getEffect(ReverieEffects.SHADOW_SIGHT);
        // Re-added only when missing or the level changed, so the per-tick call does not reapply
        // it every tick.
        if (current == null || current.getAmplifier() != amplifier) {
            // Remove first so the new amplifier replaces the old one.
            player.removeEffect(ReverieEffects.SHADOW_SIGHT);
            // Infinite duration with no particles or icon. It is removed explicitly on break and
            // on login.
            player.addEffect(new MobEffectInstance(ReverieEffects.SHADOW_SIGHT, MobEffectInstance.INFINITE_DURATION,
                    amplifier, false, false, false));
        }
    }

    private static void breakStealth(ServerPlayer player) {
        // A break records a lockout even for a player never seen before. A hit taken before ever
        // crouching still blocks stealth for the lockout window.
        StealthState state = STATES.computeIfAbsent(player.getUUID(), uuid -> new StealthState());
        // The lockout restarts on every call, stealthed or not, so repeated hits keep pushing it
        // back.
        state.lockoutStartTick = player.server.getTickCount();

        // Concealment is reset on every break, even when the player was not stealthed.
        clearConcealment(player, state);
        if (!state.stealthed) return;

        state.stealthed = false;
        // Only withdraw the stealth effect if this mod applied it and it isn't longer than this
        // mod's own application, so a longer-lasting effect from elsewhere is kept.
        MobEffectInstance current = player.getEffect(stealthEffect());
        // The duration check keeps a longer effect from another source. This mod never applies
        // more than 40 ticks.
        if (state.appliedStealthEffect && current != null && current.getDuration() <= STEALTH_EFFECT_DURATION_TICKS) {
            player.removeEffect(stealthEffect());
        }
        state.appliedStealthEffect = false;
        player.removeEffect(ReverieEffects.SHADOW_SIGHT);
        player.playNotifySound(SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS,
                STEALTH_BROKEN_SOUND_VOLUME, STEALTH_BROKEN_SOUND_PITCH);
    }

    private static void refreshStealthEffect(ServerPlayer player, StealthState state) {
        MobEffectInstance current = player.getEffect(stealthEffect());
        // An effect this mod did not apply is left alone and only replaced once it is gone.
        boolean ownEffectRunningOut = state.appliedStealthEffect && current != null
                && current.getDuration() < STEALTH_EFFECT_REFRESH_BELOW_TICKS;
        if (current == null || ownEffectRunningOut) {
            // Hidden particles, but the icon is shown.
            player.addEffect(new MobEffectInstance(stealthEffect(), STEALTH_EFFECT_DURATION_TICKS, 0, false, false, true));
            state.appliedStealthEffect = true;
        }
    }

    private static Holder<MobEffect> stealthEffect() {
        // Looked up once and cached. A missing relics effect logs its warning only on the first
        // call.
        if (stealthEffect == null) {
            Optional<Holder.Reference<MobEffect>> relicsVanishing = BuiltInRegistries.MOB_EFFECT.getHolder(RELICS_VANISHING_ID);
            if (relicsVanishing.isPresent()) {
                stealthEffect = relicsVanishing.get();
            } else {
                LOGGER.warn("Stealth could not find mob effect {}; falling back to minecraft:invisibility", RELICS_VANISHING_ID);
                stealthEffect = MobEffects.INVISIBILITY;
            }
        }
        return stealthEffect;
    }

    // ---------- Detection ----------

    /** True if a living enemy within the radius faces the player and has line of sight.
     *  The search stops at the first qualifying enemy ({@code limit = 1}). */
    private static boolean isDetectedByNearbyEnemy(ServerPlayer player, int detectionRadius) {
        // Cast before multiplying so a large radius cannot overflow int.
        double radiusSquared = (double) detectionRadius * detectionRadius;
        List<Mob> firstEnemyThatSeesPlayer = new ArrayList<>(1);
        // The inflated box is a cube. The squared-distance test trims its corners to a sphere.
        player.level().getEntities(
                EntityTypeTest.forClass(Mob.class),
                player.getBoundingBox().inflate(detectionRadius),
                mob -> mob instanceof Enemy && mob.isAlive()
                        && mob.distanceToSqr(player) <= radiusSquared
                        && isFacing(mob, player) && hasFreshLineOfSight(mob, player),
                firstEnemyThatSeesPlayer,
                1);
        return !firstEnemyThatSeesPlayer.isEmpty();
    }

    /** Mobs without AI don't update their sensing cache, so their line of sight is checked
     *  directly. */
    private static boolean hasFreshLineOfSight(Mob mob, ServerPlayer player) {
        // A mob with no AI still detects through a direct ray check.
        return mob.isNoAi() ? mob.hasLineOfSight(player) : mob.getSensing().hasLineOfSight(player);
    }

    private static boolean isFacing(Mob mob, ServerPlayer player) {
        // Eye to eye. If the eye positions coincide, the zero vector gives a dot of 0 and counts
        // as not facing.
        Vec3 mobToPlayer = player.getEyePosition().subtract(mob.getEyePosition()).normalize();
        // A dot above 0.5 means the player is within 60 degrees of the mob's view direction.
        return mob.getViewVector(1.0f).dot(mobToPlayer) > DETECTION_FACING_DOT_THRESHOLD;
    }

    // ---------- Backstab ----------

    /** Direct player melee only, not projectiles. */
    private static boolean isDirectMelee(DamageSource source, ServerPlayer attacker) {
        // Both checks are needed: the direct entity excludes projectiles, and the damage type
        // excludes other player-caused damage.
        return source.getDirectEntity() == attacker && source.is(DamageTypes.PLAYER_ATTACK);
    }

    private static boolean isBehind(LivingEntity target, ServerPlayer attacker) {
        // Horizontal facing only, so the vertical look angle doesn't affect the check.
        Vec3 targetLook = target.getViewVector(1.0f).multiply(1, 0, 1).normalize();
        Vec3 targetToAttacker = attacker.position().subtract(target.position()).multiply(1, 0, 1).normalize();
        // -0.45 puts the attacker more than about 117 degrees from the target's facing. A target
        // looking straight up or down flattens to a zero vector, gives a dot of 0, and is never
        // backstabbed.
        return targetLook.dot(targetToAttacker) < BACKSTAB_BEHIND_DOT_THRESHOLD;
    }
}
