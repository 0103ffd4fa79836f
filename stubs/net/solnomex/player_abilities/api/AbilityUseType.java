// Stand-in for Player Abilities' use types.
package net.solnomex.player_abilities.api;

public enum AbilityUseType { INSTANT, CHARGED }
