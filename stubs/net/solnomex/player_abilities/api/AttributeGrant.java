// Stand-in for Player Abilities' attribute grant of a passive ability.
package net.solnomex.player_abilities.api;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record AttributeGrant(Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation) {}
