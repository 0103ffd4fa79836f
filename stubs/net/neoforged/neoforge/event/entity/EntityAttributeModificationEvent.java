// Stand-in for NeoForge's event that adds attributes to an entity type's later entities.
package net.neoforged.neoforge.event.entity;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    public void add(EntityType type, Holder<Attribute> attribute) {
        type.attributes.add(attribute);
    }
}
