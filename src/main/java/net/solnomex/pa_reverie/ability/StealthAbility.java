/*
 * Gives a two-level passive in the class category: fixed backstab-damage and sneaking-speed
 * bonuses granted by level, plus a 0 to 100 concealment meter that has no built-in decay. Each
 * meter change goes to onResourceChanged, which replaces a transient sneaking-speed modifier under
 * this ability's id whenever the concealment tier changes. The public query methods read the meter
 * through AbilityAPI for callers that need to know about hiding, a full meter or backstab scaling.
 * ShadowStepAbility spends 70 points from this meter per use.
 */
package net.solnomex.pa_reverie.ability;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.solnomex.pa_reverie.PAReverie;
import net.solnomex.pa_reverie.registry.ReverieAttributes;
import net.solnomex.player_abilities.api.AbilityAPI;
import net.solnomex.player_abilities.api.AbilityResource;
import net.solnomex.player_abilities.api.AbilityResourceAmount;
import net.solnomex.player_abilities.api.AbilityResourceColors;
import net.solnomex.player_abilities.api.AbilityResourceCost;
import net.solnomex.player_abilities.api.AttributeGrant;
import net.solnomex.player_abilities.api.PassiveAbility;

/**
 * Grants backstab damage and sneaking speed, and carries a concealment meter. Each 20-point tier of
 * concealment above the first adds sneaking speed, and concealment above the threshold scales the
 * backstab bonus.
 */
public final class StealthAbility extends PassiveAbility {

    public static final ResourceLocation CLASS_CATEGORY = PAReverie.id("class");

    // The highest raw light level.
    private static final int MAX_RAW_BRIGHTNESS = 15;

    private static final int CONCEALMENT_METER_MAX = 100;
    /**
     * This value is both the hiding threshold and the width of each sneaking-speed tier.
     */
    private static final int CONCEALMENT_NEEDED_TO_STAY_HIDDEN = 20;

    // Used as both hold and decay interval: the meter does not decay on its own.
    private static final int CONCEALMENT_NEVER_DECAYS = 0;

    /**
     * At 60 concealment the fraction is (60 - 20) / 80 = 0.5, so the backstab scale is lerp(0.5,
     * 1.0, 4.0) = 2.5.
     */
    private static final double BACKSTAB_BONUS_SCALE_AT_FULL_CONCEALMENT = 4.0;

    /**
     * A full meter of 100 gives 100 / 20 - 1 = 4 tiers, so sneaking speed rises by 0.2.
     */
    private static final double SNEAKING_SPEED_PER_CONCEALMENT_TIER_ABOVE_THRESHOLD = 0.05;

    /**
     * This one instance is returned for every level, so the meter's size and colors never change
     * with level.
     */
    private static final Optional<AbilityResource> CONCEALMENT_METER = Optional.of(new AbilityResource(
            CONCEALMENT_METER_MAX,
            CONCEALMENT_NEVER_DECAYS,
            CONCEALMENT_NEVER_DECAYS,
            new AbilityResourceColors(0xFF080C1F, 0xFF2F6BE0, 0xFF5C9DFF)));

    /**
     * Nothing is spent, so this cost is only a check that the meter is full.
     */
    private final AbilityResourceCost fullConcealment = new AbilityResourceCost(this, AbilityResourceAmount.FULL, AbilityResourceAmount.NONE);

    @Override
    public ResourceLocation getCategory() {
        return CLASS_CATEGORY;
    }

    @Override
    public int getMaxLevel() {
        return 2;
    }

    @Override
    public List<AttributeGrant> getAttributeGrants(int level) {
        return List.of(
                new AttributeGrant(ReverieAttributes.STEALTH_BACKSTAB_DAMAGE, backstabDamageBonus(level), AttributeModifier.Operation.ADD_VALUE),
                new AttributeGrant(Attributes.SNEAKING_SPEED, sneakingSpeedBonus(level), AttributeModifier.Operation.ADD_VALUE));
    }

    @Override
    public Optional<AbilityResource> getResource(int level) {
        return CONCEALMENT_METER;
    }

    // The sneaking speed modifier changes only when the concealment crosses into another tier.
    @Override
    public void onResourceChanged(ServerPlayer player, int level, int oldConcealment, int newConcealment) {
        // Going from 45 to 55 keeps tier 1 and returns early, while going from 59 to 60 moves from
        // tier 1 to tier 2.
        if (concealmentTiersAboveThreshold(newConcealment) == concealmentTiersAboveThreshold(oldConcealment)) {
            return;
        }

        // A player without this attribute has nothing to adjust.
        AttributeInstance sneakingSpeed = player.getAttribute(Attributes.SNEAKING_SPEED);
        if (sneakingSpeed == null) {
            return;
        }

        // The old modifier is removed first because adding a modifier whose id is already present
        // is rejected.
        sneakingSpeed.removeModifier(getId());
        if (concealmentTiersAboveThreshold(newConcealment) > 0) {
            sneakingSpeed.addTransientModifier(new AttributeModifier(getId(), concealmentTiersAboveThreshold(newConcealment) * SNEAKING_SPEED_PER_CONCEALMENT_TIER_ABOVE_THRESHOLD, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    // 0 below 40 concealment, then one tier per further 20 points.
    private static int concealmentTiersAboveThreshold(int concealment) {
        // Integer division gives 39 → 0, 40 → 1 and 100 → 4, and the max keeps low or negative
        // values at 0.
        return Math.max(0, concealment / CONCEALMENT_NEEDED_TO_STAY_HIDDEN - 1);
    }

    public boolean hasConcealmentToStayHidden(Player player) {
        // The check is inclusive, so exactly 20 concealment counts as hidden.
        return AbilityAPI.getResourceValue(player, this) >= CONCEALMENT_NEEDED_TO_STAY_HIDDEN;
    }

    public boolean isConcealmentFull(Player player) {
        return AbilityAPI.meetsResourceCost(player, this.fullConcealment);
    }

    public int ticksPerConcealmentPoint(int level) {
        return byLevel(level, 4, 3);
    }

    // 1 at the threshold, rising to the full-concealment scale at a full meter.
    public double backstabBonusScaleRisingFromOneAtThreshold(Player player) {
        return Mth.lerp(this.concealmentFractionAboveThreshold(player), 1.0, BACKSTAB_BONUS_SCALE_AT_FULL_CONCEALMENT);
    }

    // 0 at or below the threshold, 1 at a full meter.
    public float concealmentFractionAboveThreshold(Player player) {
        int concealmentAboveThreshold = AbilityAPI.getResourceValue(player, this) - CONCEALMENT_NEEDED_TO_STAY_HIDDEN;
        // The divisor is 80 and float division keeps fractions, so 60 → 0.5; values below 20 clamp
        // to 0.
        return Mth.clamp(concealmentAboveThreshold / (float) (CONCEALMENT_METER_MAX - CONCEALMENT_NEEDED_TO_STAY_HIDDEN), 0.0F, 1.0F);
    }

    public int maxLightLevel(int level) {
        // At level 2 the limit is the highest raw light level.
        return byLevel(level, 10, MAX_RAW_BRIGHTNESS);
    }

    public int detectionRadiusBlocks(int level) {
        return byLevel(level, 5, 1);
    }

    private float backstabDamageBonus(int level) {
        return byLevel(level, 0.5F, 1.0F);
    }

    private float sneakingSpeedBonus(int level) {
        return byLevel(level, 0.3F, 0.5F);
    }
}
