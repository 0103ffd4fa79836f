// Stand-in for Player Abilities' meter colours.
package net.solnomex.player_abilities.api;

public record AbilityResourceColors(int background, int fill, int highlight) {}
