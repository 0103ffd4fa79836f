// Stand-in for Minecraft's effects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final Holder<MobEffect> INVISIBILITY = BuiltInRegistries.MOB_EFFECT.register(
            ResourceLocation.withDefaultNamespace("invisibility"), new MobEffect(MobEffectCategory.BENEFICIAL, 0xF6F6F6));

    private MobEffects() {}
}
