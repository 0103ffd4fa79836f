// Stand-in for Minecraft's sounds.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final SoundEvent ILLUSIONER_MIRROR_MOVE = new SoundEvent("entity.illusioner.mirror_move");
    public static final SoundEvent FIRE_EXTINGUISH = new SoundEvent("block.fire.extinguish");
    public static final SoundEvent ENDERMAN_TELEPORT = new SoundEvent("entity.enderman.teleport");
    public static final SoundEvent ZOMBIE_ATTACK_WOODEN_DOOR = new SoundEvent("entity.zombie.attack_wooden_door");
    /**
     * These two are direct holders with no registry id, where Minecraft hands out registered
     * references.
     */
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = Holder.direct(new SoundEvent("block.note_block.bell"));
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = Holder.direct(new SoundEvent("block.note_block.chime"));

    private SoundEvents() {}
}
