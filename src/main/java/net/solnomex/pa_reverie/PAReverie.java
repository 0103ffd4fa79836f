/*
 * Registers the mod's attributes, effects and abilities on the mod bus and its server config, and
 * builds ids in the mod's namespace.
 */
package net.solnomex.pa_reverie;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.solnomex.pa_reverie.config.ServerConfigs;
import net.solnomex.pa_reverie.registry.ReverieAbilities;
import net.solnomex.pa_reverie.registry.ReverieAttributes;
import net.solnomex.pa_reverie.registry.ReverieEffects;

/**
 * The mod's start: NeoForge constructs it once, and it registers everything the mod adds.
 */
@Mod(PAReverie.MOD_ID)
public final class PAReverie {
    public static final String MOD_ID = "pa_reverie";

    /**
     * Runs once at load. Each register call only attaches a deferred register to the bus, so the
     * entries exist only after the bus posts RegisterEvent.
     */
    public PAReverie(IEventBus modEventBus, ModContainer modContainer) {
        ReverieAttributes.register(modEventBus);
        ReverieEffects.register(modEventBus);
        ReverieAbilities.register(modEventBus);
        // Server-side, so Timber's limits and the Momentum bonus are set per world.
        modContainer.registerConfig(ModConfig.Type.SERVER, ServerConfigs.SPEC);
    }

    /**
     * Builds pa_reverie:path. For example, id("timber") gives pa_reverie:timber, the key
     * ModStartTest looks up in the ability registry.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
