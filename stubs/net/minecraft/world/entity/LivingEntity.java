// Stand-in for Minecraft's living entity: health, damage events, effects, attributes and held item.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private ItemStack mainHand = ItemStack.EMPTY;
    /**
     * Health starts at 20 and is never clamped, so it can fall below zero; Minecraft keeps health
     * between zero and the max health attribute.
     */
    private float health = 20.0F;

    protected LivingEntity(EntityType type, ServerLevel level) {
        super(type, level);
        type.attributes.forEach(attribute -> attributes.put(attribute.value(), new AttributeInstance(attribute)));
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute.value()); }
    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect.value()) != null; }
    public ItemStack getMainHandItem() { return mainHand; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { mainHand = stack; }
    public void swing(InteractionHand hand, boolean updateSelf) {}
    public float getHealth() { return health; }

    public boolean addEffect(MobEffectInstance effect) {
        // Always succeeds and replaces any effect of the same kind, unlike Minecraft, which can
        // refuse an effect and merges it into one already running.
        effects.put(effect.getEffect().value(), effect);
        return true;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    /** Posts the incoming event (whose listeners may change the amount), applies it, then the post and death events. */
    public boolean hurt(DamageSource source, float amount) {
        // Unlike NeoForge, no armour, invulnerability time or LivingDamageEvent.Pre step comes
        // between the incoming event and the health loss.
        float dealt = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount)).getAmount();
        health -= dealt;
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, dealt));
        if (health <= 0) {
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        }
        return true;
    }

    public boolean hasLineOfSight(Entity other) {
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(effect -> !effect.tick());
    }
}
