// Stand-in for Player Abilities' active ability, used by pressing it.
package net.solnomex.player_abilities.api;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public abstract class ActiveAbility extends Ability {
    public abstract AbilityUseType getUseType();

    public abstract int getCooldownTicks(int level);

    public abstract Optional<AbilityResourceCost> getResourceCost(int level);

    public abstract boolean canUse(ServerPlayer player, int level);

    public abstract Component getUseFailureMessage(ServerPlayer player, int level);

    public int getUseTicks(int level) { return 0; }

    public void onUse(ServerPlayer player, int level) {}

    public void onUseTick(ServerPlayer player, int level, int chargeTick, int chargeTicks) {}

    public void onUseReleased(ServerPlayer player, int level) {}
}
