package net.solnomex.pa_reverie.compat;

import harmonised.pmmo.core.Core;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.ModList;

/**
 * Soft-dependency bridge for Project MMO. The PMMO call lives in a nested {@code Bridge}
 * that is only touched when {@code pmmo} is loaded, so PMMO types are never class-loaded
 * when PMMO is absent.
 */
public final class PmmoCompat {
    /**
     * Read once at class initialisation, so a mod that loads after this class is first used is
     * never seen.
     */
    private static final boolean PMMO_LOADED = ModList.get().isLoaded("pmmo");

    private PmmoCompat() {}

    /**
     * If the player's PMMO "marked block" vein target is the block at {@code pos}, clear it.
     *
     * <p>No-op when PMMO is absent. Uses the SERVER-side {@code Core.get(...)} accessor.
     */
    public static void clearVeinTargetAt(ServerPlayer player, BlockPos pos) {
        if (PMMO_LOADED) {
            Bridge.clearVeinTargetAt(player, pos);
        }
    }

    /**
     * Nested so the JVM resolves PMMO's Core only when this class is first called, which happens
     * only while PMMO is loaded.
     */
    private static final class Bridge {
        private static void clearVeinTargetAt(ServerPlayer player, BlockPos pos) {
            final var core = Core.get(LogicalSide.SERVER);
            // Clears only when the mark is exactly this block; a mark on any other block stays.
            if (core.getMarkedPos(player.getUUID()).equals(pos)) {
                core.setMarkedPos(player.getUUID(), BlockPos.ZERO);
            }
        }
    }
}
