/*
 * Tests Feller's Momentum and Timber in a TestWorld whose player starts with Momentum level 1.
 * chop places and breaks one log at x -5. readyTimber builds a six-log trunk with grown leaves
 * east of the player and sets full Momentum. logsStanding counts how much of that trunk is left.
 * Ticks are stepped explicitly, so counts and timings are exact. The config test restores every
 * default in finally, because config values are static and shared by all tests.
 */
package net.solnomex.pa_reverie;

import static net.solnomex.pa_reverie.registry.ReverieAbilities.FELLERS_MOMENTUM;
import static net.solnomex.pa_reverie.registry.ReverieAbilities.TIMBER;
import static org.junit.jupiter.api.Assertions.assertEquals;

import harmonised.pmmo.core.Core;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.neoforged.fml.LogicalSide;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.solnomex.pa_reverie.config.ServerConfigs;
import net.solnomex.player_abilities.api.AbilityAPI;
import org.junit.jupiter.api.Test;

class HarvestTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own world. The axe stack is
     * kept so its wear can be read.
     */
    private final TestWorld world = new TestWorld().grant(FELLERS_MOMENTUM, 1);
    private final ItemStack axe = new ItemStack(Items.IRON_AXE);

    private void hold(ItemStack stack) {
        world.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    private void chop(int z) {
        BlockPos log = new BlockPos(-5, 64, z);
        world.set(log, Blocks.OAK_LOG);
        world.player.gameMode.destroyBlock(log);
    }

    /** A six-log trunk east of the player, grown leaves at its top, and the player facing it with an axe and full Momentum. */
    private void readyTimber(int timberLevel) {
        world.grant(TIMBER, timberLevel);
        for (int y = 64; y <= 70; y++) {
            if (y < 70) world.set(new BlockPos(2, y, 0), Blocks.OAK_LOG);
            if (y > 66) world.set(new BlockPos(2, y, 1), Blocks.OAK_LEAVES);
        }
        world.player.setYRot(-90);
        hold(axe);
        // Momentum starts at 10, the cap the first test reaches, so Timber spending it shows as a
        // drop to 0.
        AbilityAPI.setResourceValue(world.player, FELLERS_MOMENTUM.get(), 10);
    }

    private int logsStanding() {
        int logs = 0;
        for (int y = 64; y <= 69; y++) logs += world.level.getBlockState(new BlockPos(2, y, 0)).is(Blocks.OAK_LOG) ? 1 : 0;
        return logs;
    }

    private void assertRefused(String reason) {
        // A refusal must also leave all six logs standing, not only post its message.
        world.press(TIMBER);
        assertEquals(Component.translatable("message.pa_reverie.timber_" + reason), world.player.lastMessage);
        assertEquals(6, logsStanding());
    }

    @Test
    void choppingLogsWithAnAxeGainsOneStackPerServerTickUpToTen() {
        hold(axe);
        chop(0);
        chop(1);
        // Two chops in the same tick give only one stack.
        assertEquals(1, world.value(FELLERS_MOMENTUM));
        assertEquals(0.8F, world.player.lastNotifyPitch);
        // Eleven more chops, each in a new tick, would give 1 + 11 = 12, but the count stops at
        // 10. Break speed is then 1 + 10 × 0.05 = 1.5.
        for (int z = 2; z < 13; z++) {
            world.tick(1);
            chop(z);
        }
        assertEquals(10, world.value(FELLERS_MOMENTUM));
        assertEquals(1.5, world.player.getAttributeValue(Attributes.BLOCK_BREAK_SPEED), 1e-9);
        assertEquals(SoundEvents.NOTE_BLOCK_BELL.value(), world.player.lastNotifySound);
    }

    @Test
    void noStackForAFakePlayerAHandWithoutAnAxeOrABlockThatIsNoLog() {
        // A FakePlayer with the ability and an axe still gains no stack.
        FakePlayer fake = new FakePlayer(world.level);
        AbilityAPI.grantAbility(fake, FELLERS_MOMENTUM.get(), 1);
        fake.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        world.set(BlockPos.ZERO, Blocks.OAK_LOG);
        fake.gameMode.destroyBlock(BlockPos.ZERO);
        assertEquals(0, AbilityAPI.getResourceValue(fake, FELLERS_MOMENTUM.get()));
        // chop(1) runs before hold(axe), so it covers a hand without an axe. The tick puts the
        // stone break in a new tick, so only the block type can refuse it.
        chop(1);
        world.tick(1);
        hold(axe);
        world.set(BlockPos.ZERO, Blocks.STONE);
        world.player.gameMode.destroyBlock(BlockPos.ZERO);
        assertEquals(0, world.value(FELLERS_MOMENTUM));
    }

    @Test
    void stacksAreHeldSixtyTicksThenOneIsLostEveryForty() {
        hold(axe);
        chop(0);
        // One stack is held 60 ticks and lost at the first 40-tick step: still there after 99
        // ticks, gone at 100.
        world.tick(99);
        assertEquals(1, world.value(FELLERS_MOMENTUM));
        world.tick(1);
        assertEquals(0, world.value(FELLERS_MOMENTUM));
        // The stacks are gained at tick +0 and +1. Counted from the later gain, the first loss
        // falls at +101 and the second at +141, so one stack remains at +140.
        chop(1);
        world.tick(1);
        chop(2);
        world.tick(139);
        assertEquals(1, world.value(FELLERS_MOMENTUM));
    }

    @Test
    void timberFellsTheTreeTopDownInWavesDeliversTheLogsAndClearsThePmmoMark() {
        readyTimber(3);
        // The mark is on (2, 66, 0), one of the tree's logs, and is expected to be cleared to
        // BlockPos.ZERO.
        Core.get(LogicalSide.SERVER).setMarkedPos(world.player.getUUID(), new BlockPos(2, 66, 0));
        world.press(TIMBER);
        // After 2 ticks only the top log (2, 69, 0) is gone. Ten more ticks fell the other five,
        // 12 ticks in all.
        world.tick(2);
        assertEquals(Blocks.AIR, world.level.getBlockState(new BlockPos(2, 69, 0)).getBlock());
        assertEquals(5, logsStanding());
        world.tick(10);
        assertEquals(0, logsStanding());
        assertEquals(6, world.player.getInventory().items.size());
        // The iron axe wears by one per log: six.
        assertEquals(6, axe.getDamageValue());
        assertEquals(0, world.value(FELLERS_MOMENTUM), "spent, and Timber's own breaks grant no stacks");
        assertEquals(BlockPos.ZERO, Core.get(LogicalSide.SERVER).getMarkedPos(world.player.getUUID()));
    }

    @Test
    void fellingStopsWhenTheAxeIsSwitchedAndBelowTheDeliveryLevelLogsStayInTheWorld() {
        // Level 2 is below the default delivery level of 3, so no logs reach the inventory.
        // Switching to a different axe stack after the first wave stops the felling with five logs
        // left.
        readyTimber(2);
        BlockPos marked = new BlockPos(2, 64, 0);
        Core.get(LogicalSide.SERVER).setMarkedPos(world.player.getUUID(), marked);
        world.press(TIMBER);
        world.tick(2);
        hold(new ItemStack(Items.IRON_AXE));
        world.tick(10);
        assertEquals(5, logsStanding());
        assertEquals(0, world.player.getInventory().items.size());
        assertEquals(marked, Core.get(LogicalSide.SERVER).getMarkedPos(world.player.getUUID()), "a mark on another block stays");
    }

    @Test
    void eachTimberRefusalNamesItsReason() {
        // Each refusal changes one condition from the ready setup and then restores it: facing
        // west, Adventure mode, an empty hand, a worn axe and persistent leaves.
        readyTimber(3);
        world.player.setYRot(90);
        assertRefused("no_tree");
        world.player.setYRot(-90);
        world.player.gameMode.changeGameModeForPlayer(GameType.ADVENTURE);
        assertRefused("protected");
        world.player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        hold(ItemStack.EMPTY);
        assertRefused("no_axe");
        ItemStack worn = new ItemStack(Items.IRON_AXE);
        // 249 damage on an iron axe (durability 250) leaves one use, and Timber refuses it.
        worn.setDamageValue(249);
        hold(worn);
        assertRefused("axe_worn");
        hold(axe);
        // Replacing the grown leaves with persistent ones makes the trunk look placed.
        for (int y = 67; y <= 70; y++) {
            world.level.setBlockAndUpdate(new BlockPos(2, y, 1), Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true));
        }
        assertRefused("not_living");
    }

    @Test
    void serverConfigSetsTreeLimitWaveSizeDeliveryLevelCooldownAndMomentumBonus() {
        // finally restores every default even if an assertion fails partway, since the config
        // values outlive this test.
        try {
            readyTimber(2);
            // Six logs against a limit of 5 is refused. At 6 it passes, so a tree exactly at the
            // limit is allowed.
            ServerConfigs.TIMBER_MAX_LOGS_LEVEL_2.set(5);
            assertRefused("too_large");
            ServerConfigs.TIMBER_MAX_LOGS_LEVEL_2.set(6);
            // Duration 2 fells all six logs in one wave, delivery from level 2 sends them to the
            // inventory, and the cooldown becomes 1 second.
            ServerConfigs.TIMBER_FELL_DURATION_TICKS.set(2);
            ServerConfigs.TIMBER_DELIVER_LOGS_MIN_LEVEL.set(2);
            ServerConfigs.TIMBER_COOLDOWN_SECONDS_LEVEL_2.set(1);
            world.press(TIMBER);
            world.tick(2);
            assertEquals(0, logsStanding(), "one wave fells all six");
            assertEquals(6, world.player.getInventory().items.size());
            // readyTimber rebuilds the tree and refills Momentum. With the 2 earlier ticks, the
            // press at 19 ticks is refused and the next press at 21 succeeds.
            readyTimber(2);
            world.tick(17);
            world.press(TIMBER);
            world.tick(2);
            assertEquals(6, logsStanding(), "still cooling down 19 ticks after use");
            world.press(TIMBER);
            world.tick(2);
            assertEquals(0, logsStanding());
            // Timber left Momentum at 0, so this chop gives the first stack: 1 + 0.1 = 1.1 break
            // speed under the new value.
            ServerConfigs.MOMENTUM_BREAK_SPEED_BONUS_PER_STACK.set(0.1);
            chop(0);
            assertEquals(1.1, world.player.getAttributeValue(Attributes.BLOCK_BREAK_SPEED), 1e-9);
        } finally {
            ServerConfigs.TIMBER_MAX_LOGS_LEVEL_2.set(64);
            ServerConfigs.TIMBER_FELL_DURATION_TICKS.set(20);
            ServerConfigs.TIMBER_DELIVER_LOGS_MIN_LEVEL.set(3);
            ServerConfigs.TIMBER_COOLDOWN_SECONDS_LEVEL_2.set(45);
            ServerConfigs.MOMENTUM_BREAK_SPEED_BONUS_PER_STACK.set(0.05);
        }
    }
}
