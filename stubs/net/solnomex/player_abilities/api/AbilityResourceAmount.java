// Stand-in for Player Abilities' amount of a meter, resolved against its size.
package net.solnomex.player_abilities.api;

public interface AbilityResourceAmount {
    AbilityResourceAmount FULL = max -> max;
    AbilityResourceAmount NONE = max -> 0;

    static AbilityResourceAmount flat(int amount) {
        return max -> amount;
    }

    int of(int max);
}
