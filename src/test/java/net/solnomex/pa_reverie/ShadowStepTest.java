/*
 * Tests Shadow Step for a player with Stealth and Shadow Step, aiming at a floor spot six blocks
 * south. It covers a full charge, each refusal and its message, the drop beside a wall, and
 * cancellation mid-charge. Each test first hides for 280 ticks to build concealment, and aims only
 * by changing pitch.
 */
package net.solnomex.pa_reverie;

import static net.solnomex.pa_reverie.registry.ReverieAbilities.SHADOW_STEP;
import static net.solnomex.pa_reverie.registry.ReverieAbilities.STEALTH;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ShadowStepTest {
    /** Looking south and down at the floor block (0, 63, 6), so the spot is (0, 64, 6). */
    private static final float PITCH_TO_FLOOR_AT_Z6 = 15.1F;
    /**
     * The air block above the aimed floor block (0, 63, 6).
     */
    private static final BlockPos FLOOR_SPOT = new BlockPos(0, 64, 6);

    private final TestWorld world = new TestWorld().grant(STEALTH, 1).grant(SHADOW_STEP, 1);

    private void assertRefused(String reason) {
        world.press(SHADOW_STEP);
        assertEquals(Component.translatable("message.pa_reverie.shadow_step_" + reason), world.player.lastMessage);
    }

    /**
     * Exact equality holds because landing puts the player at the centre of the spot's block, for
     * example z 6 becomes 6.5.
     */
    private void assertLandedAtZ(double z) {
        assertEquals(0.5, world.player.position().x);
        assertEquals(64, world.player.position().y);
        assertEquals(z, world.player.position().z);
    }

    @Test
    void aFullChargeTeleportsToTheDarkSpotAndSpendsSeventyConcealment() {
        world.hide(280);
        world.player.setXRot(PITCH_TO_FLOOR_AT_Z6);
        // Set before the step, to check that the teleport resets fall distance to 0.
        world.player.fallDistance = 3;
        world.press(SHADOW_STEP);
        // After 19 ticks the player is still at the start z 0.5. The step lands on the 20th tick.
        world.tick(19);
        assertLandedAtZ(0.5);
        world.tick(1);
        assertLandedAtZ(6.5);
        assertEquals(0, world.player.fallDistance);
        assertEquals(5, world.value(STEALTH), "75 after charging, less 70");
    }

    @Test
    void eachRefusalNamesItsReason() {
        world.hide(280);
        // Looking straight up hits no block, hence no_target.
        world.player.setXRot(-90);
        assertRefused("no_target");
        world.player.setXRot(PITCH_TO_FLOOR_AT_Z6);
        // Light 8 is refused and 7 is accepted, so 7 is the brightest spot allowed.
        world.level.setBrightness(FLOOR_SPOT, 8);
        assertRefused("too_bright");
        world.level.setBrightness(FLOOR_SPOT, 7);
        // Stone in the upper of the two blocks the player would fill leaves no room.
        world.set(new BlockPos(0, 65, 6), Blocks.STONE);
        assertRefused("no_room");
    }

    @Test
    void theSpotBesideAWallDropsUpToFourBlocksToFooting() {
        for (int y = 64; y <= 72; y++) world.set(new BlockPos(0, y, 8), Blocks.STONE);
        world.hide(280);
        // Aims at the wall's north face in block (0, 69, 8): the spot beside it is five blocks up.
        world.player.setXRot(-26.1F);
        assertRefused("no_room");
        // A lower point on the same wall face. The spot beside it drops to y 64, and the player
        // lands at z 7.5.
        world.player.setXRot(-19.7F);
        world.press(SHADOW_STEP);
        world.tick(20);
        assertLandedAtZ(7.5);
    }

    @Test
    void theChargeIsCancelledWhenTheSpotTurnsBright() {
        world.hide(280);
        world.player.setXRot(PITCH_TO_FLOOR_AT_Z6);
        world.press(SHADOW_STEP);
        world.tick(5);
        // Brightening mid-charge cancels it, and the too_bright message appears the next tick.
        // Even after the spot darkens again, 30 more ticks never teleport the player.
        world.level.setBrightness(FLOOR_SPOT, 12);
        world.tick(1);
        assertEquals(Component.translatable("message.pa_reverie.shadow_step_too_bright"), world.player.lastMessage);
        world.level.setBrightness(FLOOR_SPOT, 0);
        world.tick(30);
        assertLandedAtZ(0.5);
    }
}
