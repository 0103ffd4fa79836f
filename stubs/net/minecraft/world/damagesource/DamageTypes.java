// Stand-in for Minecraft's damage type keys.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> FALL = create("fall");
    ResourceKey<DamageType> IN_FIRE = create("in_fire");
    ResourceKey<DamageType> ON_FIRE = create("on_fire");
    ResourceKey<DamageType> LAVA = create("lava");
    ResourceKey<DamageType> HOT_FLOOR = create("hot_floor");
    ResourceKey<DamageType> CAMPFIRE = create("campfire");
    ResourceKey<DamageType> MAGIC = create("magic");
    ResourceKey<DamageType> STARVE = create("starve");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    ResourceKey<DamageType> ARROW = create("arrow");

    private static ResourceKey<DamageType> create(String name) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace(name));
    }
}
