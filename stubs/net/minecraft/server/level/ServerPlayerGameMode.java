// Stand-in for Minecraft's per-player game mode and block breaking.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() { return gameType; }
    public void changeGameModeForPlayer(GameType gameType) { this.gameType = gameType; }

    /** Unless restricted or cancelled: removes the block, wears the held tool and drops the block's item. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (player.blockActionRestricted(level, pos, gameType)
                || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        // Always drops the block's own item and wears the tool by 1; Minecraft drops by loot table
        // and does neither in creative.
        level.removeBlock(pos, false);
        player.getMainHandItem().hurtAndBreak(1);
        new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(state.getBlock().asItem()));
        return true;
    }
}
