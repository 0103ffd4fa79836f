/*
 * Registers the one Shadow Sight mob effect under pa_reverie as a beneficial effect with colour
 * 0x2F6BE0. Its holder is bound only when the bus posts RegisterEvent, which is why register must
 * run during mod construction, as it does from PAReverie's constructor.
 */
package net.solnomex.pa_reverie.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.solnomex.pa_reverie.effect.ShadowSightEffect;

public final class ReverieEffects {
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, "pa_reverie");

    /**
     * Given to stealthed players at amplifier level - 1.
     */
    public static final Holder<MobEffect> SHADOW_SIGHT =
            EFFECTS.register("shadow_sight", () -> new ShadowSightEffect(MobEffectCategory.BENEFICIAL, 0x2F6BE0));

    private ReverieEffects() {}

    public static void register(IEventBus modEventBus) {
        EFFECTS.register(modEventBus);
    }
}
