// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    public SoundEvent lastNotifySound;
    public float lastNotifyPitch;
    public Component lastMessage;

    protected Player(ServerLevel level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() { return inventory; }
    /**
     * Fixed here; Minecraft reads the player's block interaction range attribute.
     */
    public double blockInteractionRange() { return 4.5; }

    /** Only survival players may break blocks here. */
    public boolean blockActionRestricted(ServerLevel level, BlockPos pos, GameType gameType) {
        // Minecraft lets adventure players break blocks their held item allows.
        return gameType != GameType.SURVIVAL;
    }

    /**
     * Only records the sound and pitch; nothing is played.
     */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        lastNotifySound = sound;
        lastNotifyPitch = pitch;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        lastMessage = message;
    }
}
