/*
 * Breaks one block for a player through the player's game mode and, when asked, moves the
 * resulting drops into their inventory. It keeps no state.
 */
package net.solnomex.pa_reverie.support;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.solnomex.pa_reverie.compat.PmmoCompat;

/**
 * Breaks blocks as if the player had mined them.
 */
public final class PlayerBlockBreaker {

    private PlayerBlockBreaker() {}

    /**
     * Goes through the player's game mode, so the break event fires, protection applies and the
     * held tool wears. When delivering, the drops go to the inventory, and what does not fit is
     * moved to the player's feet.
     */
    public static void destroyAsPlayer(ServerPlayer player, BlockPos pos, boolean deliverDropsToPlayer) {
        // Cleared first, so PMMO does not treat this break as the start of a vein.
        PmmoCompat.clearVeinTargetAt(player, pos);
        // destroyBlock returns false when the break did not happen, so nothing is collected then.
        // Without delivery, the drops stay where the game put them.
        if (!player.gameMode.destroyBlock(pos) || !deliverDropsToPlayer) {
            return;
        }
        // The block was solid, so every item inside its space has just dropped from it.
        List<ItemEntity> drops = new ArrayList<>();
        // The box is the block's own one-block cube. isAlive skips items already removed, and
        // Integer.MAX_VALUE lifts the count limit.
        player.serverLevel().getEntities(EntityTypeTest.forClass(ItemEntity.class), new AABB(pos),
                ItemEntity::isAlive, drops, Integer.MAX_VALUE);
        for (ItemEntity drop : drops) {
            // When add succeeds, the entity is discarded so the item is not picked up twice.
            // Otherwise it is moved to the player's position.
            if (player.getInventory().add(drop.getItem())) {
                drop.discard();
            } else {
                drop.setPos(player.position());
            }
        }
    }
}
