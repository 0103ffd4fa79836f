// Stand-in for Player Abilities' ability.
package net.solnomex.player_abilities.api;

import net.minecraft.resources.ResourceLocation;

public abstract class Ability {
    /** The id this ability is registered under. */
    public ResourceLocation getId() {
        return AbilityAPI.REGISTRY.getKey(this);
    }

    public abstract ResourceLocation getCategory();

    public abstract int getMaxLevel();

    /** The value for this level; levels past either end take the nearest value. */
    @SafeVarargs
    protected final <T> T byLevel(int level, T... values) {
        return values[Math.max(1, Math.min(level, values.length)) - 1];
    }
}
