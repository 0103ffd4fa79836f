/*
 * Checks whether the player may fell the aimed tree and, if so, starts a timed felling job. canUse
 * raycasts to a log and rejects blocks that are protected, a missing or nearly broken axe, and
 * trees that are too large or fail the grown-tree check. It stores either a translation key or a
 * TargetedTree as per-player use data. getUseFailureMessage turns a stored key into the message
 * shown. onUse reads the TargetedTree back, so it relies on canUse having run first for the same
 * player.
 */
package net.solnomex.pa_reverie.ability;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.solnomex.pa_reverie.config.ServerConfigs;
import net.solnomex.pa_reverie.registry.ReverieAbilities;
import net.solnomex.pa_reverie.support.TimberJob;
import net.solnomex.pa_reverie.support.TreeScanner;
import net.solnomex.player_abilities.api.AbilityAPI;
import net.solnomex.player_abilities.api.AbilityResourceAmount;
import net.solnomex.player_abilities.api.AbilityResourceCost;
import net.solnomex.player_abilities.api.AbilityTickJobs;
import net.solnomex.player_abilities.api.AbilityUseType;

/**
 * Timber: an instant block-target ability that schedules a {@link TimberJob} which fells the aimed
 * tree.
 */
public final class TimberAbility extends HarvestAbility {

    /**
     * Carries the scan result from canUse to onUse through the use data: the aimed log and every
     * connected log found.
     */
    private record TargetedTree(BlockPos targetedLog, Set<BlockPos> logs) {}

    @Override public AbilityUseType getUseType() { return AbilityUseType.INSTANT; }

    @Override
    public int getCooldownTicks(int level) {
        int seconds = byLevel(level, ServerConfigs.TIMBER_COOLDOWN_SECONDS_LEVEL_1.get(),
                ServerConfigs.TIMBER_COOLDOWN_SECONDS_LEVEL_2.get(),
                ServerConfigs.TIMBER_COOLDOWN_SECONDS_LEVEL_3.get());
        // The config value is in seconds and the game runs 20 ticks per second, so a 30-second
        // setting gives a 600-tick cooldown.
        return 20 * seconds;
    }

    @Override
    public Optional<AbilityResourceCost> getResourceCost(int level) {
        // Both amounts are AbilityResourceAmount.FULL of the FELLERS_MOMENTUM resource, at every
        // level.
        return Optional.of(new AbilityResourceCost(ReverieAbilities.FELLERS_MOMENTUM.get(), AbilityResourceAmount.FULL, AbilityResourceAmount.FULL));
    }


    @Override
    public boolean canUse(ServerPlayer player, int level) {
        ServerLevel serverLevel = player.serverLevel();
        BlockPos targetedLog = raycastBlock(player, player.blockInteractionRange());
        // Null means the raycast hit no block within the player's interaction range; a hit on a
        // block outside the logs tag fails the same way.
        if (targetedLog == null || !serverLevel.getBlockState(targetedLog).is(BlockTags.LOGS)) {
            AbilityAPI.setUseData(player, "message.pa_reverie.timber_no_tree");
            return false;
        }

        // Either a game-mode restriction on the block or the level refusing interaction at that
        // position counts as protected.
        if (player.blockActionRestricted(serverLevel, targetedLog, player.gameMode.getGameModeForPlayer()) || !serverLevel.mayInteract(player, targetedLog)) {
            AbilityAPI.setUseData(player, "message.pa_reverie.timber_protected");
            return false;
        }

        if (player.getMainHandItem().is(ItemTags.AXES)) {
            // Refuses before any log is cut when the held axe is near breaking, using TimberJob's
            // own rule.
            if (TimberJob.isAxeAboutToBreak(player.getMainHandItem())) {
                AbilityAPI.setUseData(player, "message.pa_reverie.timber_axe_worn");
                return false;
            }
        } else {
            AbilityAPI.setUseData(player, "message.pa_reverie.timber_no_axe");
            return false;
        }

        int maxTreeLogs = byLevel(level, ServerConfigs.TIMBER_MAX_LOGS_LEVEL_1.get(),
                ServerConfigs.TIMBER_MAX_LOGS_LEVEL_2.get(),
                ServerConfigs.TIMBER_MAX_LOGS_LEVEL_3.get());

        // Cap the scan at one past the limit: if the walk stops short of it the tree fits, and if it
        // hits the cap the tree is oversized, without walking a huge canopy just to find out.
        Set<BlockPos> logBlocks = TreeScanner.collectConnectedLogs(serverLevel, targetedLog, maxTreeLogs + 1, TreeScanner.FACE_EDGE_AND_CORNER_NEIGHBORS);
        // Example: with a limit of 64 the scan stops at 65 logs, and 65 > 64 rejects the tree,
        // while a 40-log tree returns fewer and passes.
        if (logBlocks.size() > maxTreeLogs) {
            AbilityAPI.setUseData(player, "message.pa_reverie.timber_too_large");
            return false;
        }

        // Runs only after the size check, so this check never sees a set larger than the limit.
        if (!TreeScanner.isValidGrownTree(serverLevel, logBlocks)) {
            AbilityAPI.setUseData(player, "message.pa_reverie.timber_not_living");
            return false;
        }

        // Replaces any earlier use data with the tree, so onUse reuses this scan instead of
        // rescanning.
        AbilityAPI.setUseData(player, new TargetedTree(targetedLog, logBlocks));
        return true;
    }

    @Override
    public Component getUseFailureMessage(ServerPlayer player, int level) {
        // Any use data that is not a String, including none, falls back to the no-tree message.
        return AbilityAPI.getUseData(player) instanceof String key
                ? Component.translatable(key)
                : Component.translatable("message.pa_reverie.timber_no_tree");
    }

    @Override
    public void onUse(ServerPlayer player, int level) {
        // If canUse did not leave a TargetedTree, onUse does nothing.
        if (AbilityAPI.getUseData(player) instanceof TargetedTree tree) {
            ServerLevel serverLevel = player.serverLevel();
            player.swing(InteractionHand.MAIN_HAND, true);
            serverLevel.playSound(null, tree.targetedLog(), SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.PLAYERS, 1F, 0.6F);

            // The block type is read from the aimed log when the ability is used and handed to the
            // job.
            BlockState targetState = serverLevel.getBlockState(tree.targetedLog());
            // The final argument is true only when level is at least
            // TIMBER_DELIVER_LOGS_MIN_LEVEL, so a minimum of 2 enables it at levels 2 and 3.
            TimberJob job = new TimberJob(player, tree.logs(), targetState.getBlock(), ServerConfigs.TIMBER_FELL_DURATION_TICKS.get(),
                    level >= ServerConfigs.TIMBER_DELIVER_LOGS_MIN_LEVEL.get());
            // The scheduled callback runs processWave on the captured job every
            // PROCESS_INTERVAL_TICKS ticks.
            AbilityTickJobs.schedule(player, TimberJob.PROCESS_INTERVAL_TICKS, serverPlayer -> job.processWave());
        }
    }
}
