// Stand-in for Minecraft's registry holder.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T value();

    /**
     * Two direct holders of one value are unequal here, unlike Minecraft's Holder.Direct record,
     * which compares by value.
     */
    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    record Reference<T>(ResourceLocation id, T value) implements Holder<T> {}
}
