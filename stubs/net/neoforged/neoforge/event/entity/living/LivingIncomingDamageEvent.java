// Stand-in for NeoForge's event before damage is applied; listeners may change the amount.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * NeoForge's incoming damage event is cancellable; here listeners can only change the amount.
 */
public class LivingIncomingDamageEvent extends LivingEvent {
    private float amount;

    public LivingIncomingDamageEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity, source);
        this.amount = amount;
    }

    public float getAmount() { return amount; }
    public void setAmount(float amount) { this.amount = amount; }
}
