// Stand-in for Player Abilities' meter: its size, hold before decay, decay interval (0: never) and colours.
package net.solnomex.player_abilities.api;

public record AbilityResource(int max, int holdTicks, int decayIntervalTicks, AbilityResourceColors colors) {}
