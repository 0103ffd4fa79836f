/*
 * Registers one client-synced player attribute for stealth backstab damage and hooks both its
 * registration and its addition to players onto the mod event bus passed to register.
 */
package net.solnomex.pa_reverie.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ReverieAttributes {
    private static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(BuiltInRegistries.ATTRIBUTE, "pa_reverie");

    /**
     * Defaults to 0.0 and is bounded to 0.0 through 10.0; RangedAttribute clamps values outside
     * that range.
     */
    public static final Holder<Attribute> STEALTH_BACKSTAB_DAMAGE =
            ATTRIBUTES.register("stealth_backstab_damage", () -> new RangedAttribute(
                            "attribute.pa_reverie.stealth_backstab_damage",
                            0.0, 0.0, 10.0)
                    .setSyncable(true));

    private ReverieAttributes() {}

    /**
     * Call this with the mod event bus so that both the deferred registry and the
     * attribute-modification listener are attached.
     */
    public static void register(IEventBus modEventBus) {
        ATTRIBUTES.register(modEventBus);
        modEventBus.addListener(ReverieAttributes::addToPlayers);
    }

    private static void addToPlayers(EntityAttributeModificationEvent event) {
        // Adds the attribute to the player entity type with its default value.
        event.add(EntityType.PLAYER, STEALTH_BACKSTAB_DAMAGE);
    }
}
