/*
 * Finds a tree's logs by a breadth-first flood from a start log and checks that they touch
 * naturally grown leaves. collectConnectedLogs follows only the start block's exact type through a
 * caller-chosen set of neighbours, and stops at a size cap. isValidGrownTree then scans the 26
 * positions around every log found. Both only read the level and keep no state between calls.
 */
package net.solnomex.pa_reverie.support;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds the logs of one tree and tells a grown tree from a pile of placed logs.
 */
public final class TreeScanner {

    /**
     * All 26 positions around a block, so branches that meet only at an edge or a corner still
     * count as connected.
     */
    public static final List<Vec3i> FACE_EDGE_AND_CORNER_NEIGHBORS = offsetsAroundABlock();

    private TreeScanner() {}

    /**
     * Walks outwards from the start through blocks of the start's own type; stops once the
     * result holds {@code cap} blocks.
     */
    public static Set<BlockPos> collectConnectedLogs(ServerLevel level, BlockPos start, int cap, List<Vec3i> neighbors) {
        // Matched by Block, not by tag, so an oak trunk never joins a birch trunk beside it.
        Block logBlock = level.getBlockState(start).getBlock();
        Set<BlockPos> logs = new HashSet<>();
        Deque<BlockPos> toVisit = new ArrayDeque<>();
        // The start counts toward the cap even if it is not a log. With a cap of 1, the result is
        // the start alone.
        logs.add(start);
        toVisit.add(start);
        while (!toVisit.isEmpty()) {
            BlockPos log = toVisit.poll();
            for (Vec3i offset : neighbors) {
                // Checked before every neighbour, so the set never grows past cap. A result of
                // exactly cap may have left logs uncounted.
                if (logs.size() >= cap) {
                    return logs;
                }
                BlockPos neighbor = log.offset(offset);
                // add returns false for a position already seen, so each log is queued only once.
                if (level.getBlockState(neighbor).is(logBlock) && logs.add(neighbor)) {
                    toVisit.add(neighbor);
                }
            }
        }
        return logs;
    }

    /**
     * A grown tree's logs touch leaves that grew with it; leaves placed by a player are
     * persistent, so a log pile or a built wall never passes.
     */
    public static boolean isValidGrownTree(ServerLevel level, Set<BlockPos> logs) {
        // Returns at the first qualifying leaf, and an empty set gives false. Any leaves count, of
        // any wood and even from a neighbouring tree, as long as they are not persistent.
        for (BlockPos log : logs) {
            for (Vec3i offset : FACE_EDGE_AND_CORNER_NEIGHBORS) {
                BlockState neighbor = level.getBlockState(log.offset(offset));
                if (neighbor.is(BlockTags.LEAVES) && !neighbor.getValue(LeavesBlock.PERSISTENT)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * x, y and z each run from -1 to 1, giving 27 offsets. Skipping (0, 0, 0) leaves 26. copyOf
     * makes the list unmodifiable.
     */
    private static List<Vec3i> offsetsAroundABlock() {
        List<Vec3i> offsets = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x != 0 || y != 0 || z != 0) {
                        offsets.add(new Vec3i(x, y, z));
                    }
                }
            }
        }
        return List.copyOf(offsets);
    }
}
