// Stand-in for Minecraft's mob; every mob here has its AI.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.sensing.Sensing;

public abstract class Mob extends LivingEntity {
    private final Sensing sensing = new Sensing(this);

    protected Mob(EntityType type, ServerLevel level) {
        super(type, level);
    }

    /**
     * Fixed false here; real mobs can have their AI switched off with setNoAi.
     */
    public boolean isNoAi() { return false; }
    public Sensing getSensing() { return sensing; }
}
