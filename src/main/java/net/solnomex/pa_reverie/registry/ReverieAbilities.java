/*
 * Registers the four abilities in the Player Abilities registry under pa_reverie. Each holder is
 * bound when RegisterEvent fires and resolves only after that. Feller's Momentum gets its item and
 * block tags, the attribute it raises (passed by registry key), its bar colours, and two method
 * references read at use time: the per-stack bonus from the config and whether a Timber felling
 * wave is running.
 */
package net.solnomex.pa_reverie.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.solnomex.pa_reverie.ability.MomentumAbility;
import net.solnomex.pa_reverie.ability.ShadowStepAbility;
import net.solnomex.pa_reverie.ability.StealthAbility;
import net.solnomex.pa_reverie.ability.TimberAbility;
import net.solnomex.pa_reverie.config.ServerConfigs;
import net.solnomex.pa_reverie.support.TimberJob;
import net.solnomex.player_abilities.api.Ability;
import net.solnomex.player_abilities.api.AbilityAPI;
import net.solnomex.player_abilities.api.AbilityResourceColors;

public final class ReverieAbilities {
    /**
     * The namespace written out here equals PAReverie.MOD_ID.
     */
    private static final DeferredRegister<Ability> ABILITIES =
            DeferredRegister.create(AbilityAPI.REGISTRY, "pa_reverie");

    public static final DeferredHolder<Ability, Ability> STEALTH = ABILITIES.register("stealth", StealthAbility::new);

    public static final DeferredHolder<Ability, Ability> SHADOW_STEP = ABILITIES.register("shadow_step", ShadowStepAbility::new);

    /**
     * Axes on logs raise block break speed. Timber's own breaks grant no stacks, and the bonus is
     * read from the config on every change, so a config reload applies at the next stack.
     */
    public static final DeferredHolder<Ability, Ability> FELLERS_MOMENTUM = ABILITIES.register("fellers_momentum",
            () -> new MomentumAbility(ItemTags.AXES, BlockTags.LOGS,
                    BuiltInRegistries.ATTRIBUTE.getKey(Attributes.BLOCK_BREAK_SPEED.value()),
                    new AbilityResourceColors(0xFF1F140A, 0xFF8A5A2B, 0xFFD9A05B),
                    ServerConfigs.MOMENTUM_BREAK_SPEED_BONUS_PER_STACK::get,
                    TimberJob::isFellingWaveInProgress));

    public static final DeferredHolder<Ability, Ability> TIMBER = ABILITIES.register("timber", TimberAbility::new);

    private ReverieAbilities() {}

    /**
     * Must be called during mod construction, before the bus posts RegisterEvent, or no ability is
     * registered.
     */
    public static void register(IEventBus modEventBus) {
        ABILITIES.register(modEventBus);
    }
}
