// Stand-in for Minecraft's entity type: its size and the attributes its entities carry.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class EntityType {
    /**
     * New entities get only the attributes listed here, unlike Minecraft's full default attribute
     * sets.
     */
    public static final EntityType PLAYER = new EntityType(0.6F, 1.8F, 1.62F, Attributes.SNEAKING_SPEED, Attributes.BLOCK_BREAK_SPEED);
    public static final EntityType ZOMBIE = new EntityType(0.6F, 1.95F, 1.74F);
    public static final EntityType ITEM = new EntityType(0.25F, 0.25F, 0.2F);

    public final float width, height, eyeHeight;
    public final List<Holder<Attribute>> attributes;

    @SafeVarargs
    private EntityType(float width, float height, float eyeHeight, Holder<Attribute>... attributes) {
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.attributes = new ArrayList<>(List.of(attributes));
    }
}
