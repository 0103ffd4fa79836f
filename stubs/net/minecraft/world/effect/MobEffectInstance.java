// Stand-in for Minecraft's running effect: duration counts down each tick unless infinite.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private final int amplifier;
    private int duration;

    /**
     * ambient, visible and showIcon are dropped here, unlike Minecraft, which keeps them.
     */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    /** One tick passes; false once the effect has run out. */
    public boolean tick() {
        return duration == INFINITE_DURATION || --duration > 0;
    }
}
