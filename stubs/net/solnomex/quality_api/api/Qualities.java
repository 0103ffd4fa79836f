// Stand-in for Quality API: a quality level kept per item stack.
package net.solnomex.quality_api.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.item.ItemStack;

public final class Qualities {
    private static final Map<ItemStack, Integer> LEVELS = new WeakHashMap<>();

    private Qualities() {}

    public static int level(ItemStack stack) { return LEVELS.getOrDefault(stack, 0); }
    public static void set(ItemStack stack, int level) { LEVELS.put(stack, level); }
}
