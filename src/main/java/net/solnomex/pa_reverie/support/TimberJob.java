/*
 * Fells a known set of log positions gradually, highest first, breaking a fixed batch on each
 * processWave call. The constructor sorts positions by descending Y and sizes batches so every log
 * is covered within the given duration at one wave per interval. A wave stops early if the player
 * dies, disconnects, changes level, swaps or empties the held axe, or the axe nears breaking. A
 * static flag marks when any wave is running.
 */
package net.solnomex.pa_reverie.support;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * One tree's felling session.
 *
 * <p>Removes the already-known logs, top down, in small server-tick waves spread over the
 * chosen felling duration.
 */
public class TimberJob {

    /** Server ticks between felling waves. */
    public static final int PROCESS_INTERVAL_TICKS = 2;

    private static final int DURABILITY_LEFT_ON_AXE_WHEN_FELLING_STOPS = 1;
    /**
     * Shared by all jobs; it is true only while processWave runs, including during each block
     * break.
     */
    private static boolean fellingWaveInProgress = false;

    private final ServerPlayer player;
    private final ServerLevel level;
    private final ItemStack axe;
    private final Block logBlock;
    private final List<BlockPos> logsFromTopDown;
    private final int logsPerWave;
    private final boolean deliverLogsToPlayer;
    private int nextIndex = 0;

    public TimberJob(ServerPlayer player, Set<BlockPos> logs, Block logBlock,
                     int fellDurationTicks, boolean deliverLogsToPlayer) {
        this.player = player;
        this.level = player.serverLevel();
        // Compared by reference later, so switching to another stack, even an identical one, stops
        // felling.
        this.axe = player.getMainHandItem();
        this.logBlock = logBlock;
        this.deliverLogsToPlayer = deliverLogsToPlayer;
        this.logsFromTopDown = logs.stream()
                .sorted(Comparator.comparingInt(Vec3i::getY).reversed())
                .toList();

        int waveCount = Math.max(1, fellDurationTicks / PROCESS_INTERVAL_TICKS);
        // Ceiling division: 20 ticks gives 10 waves, so 25 logs become 3 per wave; a duration
        // under 2 ticks puts every log in one wave.
        this.logsPerWave = Math.max(1, (logsFromTopDown.size() + waveCount - 1) / waveCount);
    }

    public static boolean isFellingWaveInProgress() {
        return fellingWaveInProgress;
    }

    /** Fell one wave; true when a later wave may proceed. */
    public boolean processWave() {
        fellingWaveInProgress = true;
        try {
            return fellWaveAndReportLogsRemain();
        } finally {
            // Reset in finally so an exception while breaking cannot leave the flag stuck on.
            fellingWaveInProgress = false;
        }
    }

    private boolean fellWaveAndReportLogsRemain() {
        for (int i = 0; i < logsPerWave && nextIndex < logsFromTopDown.size(); i++) {
            if (!canKeepFelling()) return false;
            // The index advances even when the position is skipped, so skipped logs still use a
            // slot in the wave.
            fellIfStillSameLog(logsFromTopDown.get(nextIndex++));
        }
        return nextIndex < logsFromTopDown.size();
    }

    private boolean canKeepFelling() {
        return player.isAlive()
                && !player.hasDisconnected()
                && player.serverLevel() == level
                && !axe.isEmpty()
                && player.getMainHandItem() == axe
                && !isAxeAboutToBreak(axe);
    }

    public static boolean isAxeAboutToBreak(ItemStack axe) {
        // Items without durability never count as about to break; with max 250 and damage 249, one
        // point remains and felling stops.
        return axe.isDamageableItem()
                && axe.getMaxDamage() - axe.getDamageValue() <= DURABILITY_LEFT_ON_AXE_WHEN_FELLING_STOPS;
    }

    /** Breaks the block as the player, only if it is still the original log type. */
    private void fellIfStillSameLog(BlockPos pos) {
        // Skips positions whose block has changed since the logs were collected.
        if (level.getBlockState(pos).is(logBlock)) {
            PlayerBlockBreaker.destroyAsPlayer(player, pos, deliverLogsToPlayer);
        }
    }
}
