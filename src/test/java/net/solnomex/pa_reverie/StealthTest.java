/*
 * Drives the Stealth passive through TestWorld's ticking server and checks its resource value, its
 * effects and the sneaking speed. Crouching in the dark builds the value. A watcher facing the
 * player, bright light, standing or sprinting drain it, and damage drains or breaks it. Reaching
 * 20 applies SHADOW_SIGHT and invisibility, and falling under 20 breaks stealth. JUnit builds a
 * new instance, and so a new TestWorld, for each test, while the mod starts only once for all of
 * them. Tests that need a second player build their own world, and all of them post to the one
 * NeoForge event bus.
 */
package net.solnomex.pa_reverie;

import static net.solnomex.pa_reverie.registry.ReverieAbilities.STEALTH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.solnomex.pa_reverie.registry.ReverieEffects;
import org.junit.jupiter.api.Test;

class StealthTest {
    /**
     * Every test starts here, with STEALTH granted at level 1 before any tick. At this level
     * crouching gives one point per four ticks: 79 ticks give 19, 80 give 20 and 240 give 60.
     */
    private final TestWorld world = new TestWorld().grant(STEALTH, 1);

    /**
     * The attacker is both the direct and the causing entity, which these tests treat as melee;
     * the arrow case below leaves the direct entity null instead.
     */
    private DamageSource meleeBy(ServerPlayer attacker) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, attacker, attacker);
    }

    @Test
    void crouchingUnseenInTheDarkGainsConcealmentAndEntersStealthAtTwenty() {
        world.hide(79);
        assertEquals(19, world.value(STEALTH));
        assertFalse(world.invisible());
        // The 80th crouched tick reaches 20, which applies SHADOW_SIGHT at amplifier 0.
        world.tick(1);
        assertEquals(0, world.player.getEffect(ReverieEffects.SHADOW_SIGHT).getAmplifier());
        // Invisibility laid on at tick 80 for 40 ticks would be gone by tick 120, so being
        // invisible at tick 180 shows it keeps being renewed while stealth holds.
        world.tick(100);
        assertTrue(world.invisible(), "the 40-tick effect is topped up");
    }

    @Test
    void aFacingEnemyOrBrightLightCostsSevenThenEightAndPostureAddsItsCost() {
        world.hide(240);
        // Sneaking speed rises 0.05 per tier: 0.6 below 40, 0.65 from 40 and 0.7 at 60.
        assertEquals(0.7, world.player.getAttributeValue(Attributes.SNEAKING_SPEED), 1e-6, "two tiers at 60");
        // Yaw 180 looks toward -z, so this zombie three blocks south stares straight at the
        // player.
        Zombie zombie = world.zombie(3.5, 180);
        world.tick(5);
        assertEquals(53, world.value(STEALTH), "61 less 8 on an odd detection");
        // Turned to yaw 0 it looks away, so only light level 14 at the player's block detects the
        // player here, and 53 falls to 46.
        zombie.setYRot(0);
        world.level.setBrightness(world.player.blockPosition(), 14);
        world.tick(5);
        assertEquals(46, world.value(STEALTH), "less 7 on an even detection");
        world.level.setBrightness(world.player.blockPosition(), 0);
        // Back in the dark with no watcher, standing up alone costs 3 over these five ticks (46 to
        // 43) and drops the speed to one tier.
        world.player.setShiftKeyDown(false);
        world.tick(5);
        assertEquals(43, world.value(STEALTH));
        assertEquals(0.65, world.player.getAttributeValue(Attributes.SNEAKING_SPEED), 1e-6);
        // Sprinting costs 5 over five ticks, 43 to 38, which is under the 40 tier.
        world.player.setSprinting(true);
        world.tick(5);
        assertEquals(38, world.value(STEALTH));
        assertEquals(0.6, world.player.getAttributeValue(Attributes.SNEAKING_SPEED), 1e-6, "no tier below 40");
        // At that rate, 38 passes under 20 within these twenty ticks, and breaking resets the
        // value to 0 instead of leaving the remainder.
        world.tick(20);
        assertEquals(0, world.value(STEALTH));
        assertFalse(world.invisible(), "below 20 stealth breaks");
    }

    @Test
    void anEnemyFacingAwayOrBehindAWallDoesNotSeeThePlayer() {
        world.hide(240);
        // Yaw 0 looks toward +z, away from the player to the north.
        Zombie zombie = world.zombie(3.5, 0);
        world.tick(5);
        zombie.setYRot(180);
        world.set(new BlockPos(0, 65, 2), Blocks.STONE);
        world.tick(5);
        // 250 crouched ticks give 62, the full 250 / 4 rounded down, so neither the turned-away
        // zombie nor the one behind the stone cost anything.
        assertEquals(62, world.value(STEALTH));
    }

    @Test
    void spectatorModeOrLosingThePassiveClearsStealth() {
        world.hide(80);
        // The game mode alone, with no damage or event, lifts invisibility within one tick.
        world.player.gameMode.changeGameModeForPlayer(GameType.SPECTATOR);
        world.tick(1);
        assertFalse(world.invisible());
        TestWorld other = new TestWorld().grant(STEALTH, 1);
        other.hide(80);
        // Regranting at level 0 counts as losing the passive, and the next tick removes
        // SHADOW_SIGHT.
        other.grant(STEALTH, 0).tick(1);
        assertNull(other.player.getEffect(ReverieEffects.SHADOW_SIGHT));
    }

    @Test
    void aHitTakenBreaksStealthAndLocksOutGainsForTwoHundredServerTicks() {
        world.hide(80);
        // At yaw 0 this zombie faces away, so it drains nothing during the lockout that follows.
        Zombie zombie = world.zombie(3.5, 0);
        world.player.hurt(new DamageSource(DamageTypes.MOB_ATTACK, zombie, zombie), 1);
        assertFalse(world.invisible());
        assertEquals(0, world.value(STEALTH));
        // No point lands through these 199 ticks although the player still crouches; the first
        // point comes on the 200th tick after the hit.
        world.tick(199);
        assertEquals(0, world.value(STEALTH));
        world.tick(1);
        assertEquals(1, world.value(STEALTH));
    }

    @Test
    void deathDimensionChangeRespawnAndLogoutBreakStealthAndLoginDropsShadowSight() {
        // Each factory builds one breaking event for a given player; the death event uses a magic
        // source with no entities.
        List<Function<ServerPlayer, Event>> breakers = List.of(
                p -> new LivingDeathEvent(p, new DamageSource(DamageTypes.MAGIC, null, null)),
                PlayerEvent.PlayerChangedDimensionEvent::new, PlayerEvent.PlayerRespawnEvent::new, PlayerEvent.PlayerLoggedOutEvent::new);
        for (Function<ServerPlayer, Event> breaker : breakers) {
            // A fresh world for each event, so one breaker cannot leave state behind for the next
            // check.
            TestWorld other = new TestWorld().grant(STEALTH, 1);
            other.hide(80);
            NeoForge.EVENT_BUS.post(breaker.apply(other.player));
            assertFalse(other.invisible());
        }
        // An infinite, hidden SHADOW_SIGHT on a player who never crouched; logging in removes it
        // all the same.
        world.player.addEffect(new MobEffectInstance(ReverieEffects.SHADOW_SIGHT, MobEffectInstance.INFINITE_DURATION, 0, false, false, false));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(world.player));
        assertNull(world.player.getEffect(ReverieEffects.SHADOW_SIGHT));
    }

    @Test
    void environmentalDamageDrainsFivePerPointRoundedUpAndBreaksBelowTwenty() {
        world.hide(240);
        // 1.5 points × 5 is 7.5, rounded up to 8, so 60 becomes 52, still above 20.
        world.player.hurt(new DamageSource(DamageTypes.FALL, null, null), 1.5F);
        assertEquals(52, world.value(STEALTH));
        assertTrue(world.invisible());
        // 7 × 5 = 35 takes 52 to 17, under 20, so stealth breaks.
        world.player.hurt(new DamageSource(DamageTypes.LAVA, null, null), 7);
        assertFalse(world.invisible());
    }

    @Test
    void aStealthedMeleeHitFromBehindIsMultipliedByTheBackstabBonus() {
        world.hide(240);
        // At z -1.5 with yaw 180 the zombie looks north, away from the player standing just south
        // of it, so the hit lands on its back.
        Zombie target = world.zombie(-1.5, 180);
        target.hurt(meleeBy(world.player), 4);
        // 60 concealment scales the 0.5 attribute by 2.5: 4 * (1 + 0.5 * 2.5).
        assertEquals(9.0, 20 - target.getHealth(), 1e-4);
        assertFalse(world.invisible(), "dealing damage breaks stealth");
    }

    @Test
    void aHitFromTheFrontOrAProjectileGetsNoBonus() {
        world.hide(240);
        // Yaw 0 turns this zombie toward the player, so the same 4 lands unscaled.
        Zombie target = world.zombie(-1.5, 0);
        target.hurt(meleeBy(world.player), 4);
        assertEquals(4.0, 20 - target.getHealth(), 1e-4);
        TestWorld other = new TestWorld().grant(STEALTH, 1);
        other.hide(240);
        Zombie shot = other.zombie(-1.5, 180);
        // With no direct entity and the player only as the causing entity, the hit counts as a
        // projectile; although the target's back is turned, it still takes just 4.
        shot.hurt(new DamageSource(DamageTypes.ARROW, null, other.player), 4);
        assertEquals(4.0, 20 - shot.getHealth(), 1e-4);
    }
}
