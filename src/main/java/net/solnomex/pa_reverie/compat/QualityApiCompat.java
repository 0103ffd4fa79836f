/*
 * Reports an item stack's quality level from the optional quality_api mod, and falls back to 0
 * when that mod isn't loaded.
 */
package net.solnomex.pa_reverie.compat;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.solnomex.quality_api.api.Qualities;

public final class QualityApiCompat {
    private static final boolean QUALITY_API_LOADED = ModList.get().isLoaded("quality_api");

    private QualityApiCompat() {}

    public static int qualityLevel(ItemStack stack) {
        return QUALITY_API_LOADED ? Bridge.qualityLevel(stack) : 0;
    }

    /**
     * This class is only reached when quality_api is loaded, so the outer class never refers to
     * Qualities directly.
     */
    private static final class Bridge {
        private static int qualityLevel(ItemStack stack) {
            return Qualities.level(stack);
        }
    }
}
