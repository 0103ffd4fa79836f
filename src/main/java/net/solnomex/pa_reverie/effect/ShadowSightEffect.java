/*
 * A mob effect with no behaviour of its own beyond the category and display colour passed in.
 */
package net.solnomex.pa_reverie.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ShadowSightEffect extends MobEffect {
    public ShadowSightEffect(MobEffectCategory category, int displayColor) {
        super(category, displayColor);
    }
}
