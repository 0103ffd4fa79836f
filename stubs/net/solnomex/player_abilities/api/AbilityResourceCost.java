// Stand-in for Player Abilities' cost: the meter of an ability, what it must hold and what is spent.
package net.solnomex.player_abilities.api;

public record AbilityResourceCost(Ability ability, AbilityResourceAmount required, AbilityResourceAmount spent) {}
