// Stand-in for Player Abilities' passive ability: a meter and attribute grants.
package net.solnomex.player_abilities.api;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

public abstract class PassiveAbility extends Ability {
    public abstract Optional<AbilityResource> getResource(int level);

    public abstract void onResourceChanged(ServerPlayer player, int level, int oldValue, int newValue);

    public List<AttributeGrant> getAttributeGrants(int level) {
        return List.of();
    }
}
