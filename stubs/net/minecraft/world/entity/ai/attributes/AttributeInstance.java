// Stand-in for Minecraft's attribute on one entity: a base value plus modifiers keyed by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new HashMap<>();

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute.value();
    }

    public void removeModifier(ResourceLocation id) {
        modifiers.remove(id);
    }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier.id());
        }
    }

    /**
     * Only sums ADD_VALUE amounts onto the default; Minecraft also has a settable base value and
     * multiplying operations.
     */
    public double getValue() {
        return attribute.sanitizeValue(attribute.getDefaultValue() + modifiers.values().stream().mapToDouble(AttributeModifier::amount).sum());
    }
}
