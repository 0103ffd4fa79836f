// Stand-in for Minecraft's zombie: a plain hostile mob.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class Zombie extends Mob implements Enemy {
    public Zombie(ServerLevel level) {
        super(EntityType.ZOMBIE, level);
    }
}
