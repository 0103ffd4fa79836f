/*
 * Builds a stand-alone server with one level, a stone floor and one player, and moves time forward
 * only through whole server ticks. Every entity made here joins the level when it is built, so
 * each server tick ticks the player and then any zombies, in the order they were created. Grants
 * return the world so a call can chain into tick.
 */
package net.solnomex.pa_reverie;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.solnomex.pa_reverie.example.ReverieExample;
import net.solnomex.player_abilities.api.Ability;
import net.solnomex.player_abilities.api.AbilityAPI;
import net.solnomex.player_abilities.api.ActiveAbility;

/** The mod started once, as the example starts it, and a stone floor with one player standing at its centre. */
final class TestWorld {
    /**
     * Static, so the mod starts once when this class loads, however many TestWorlds the tests
     * build.
     */
    static final ModContainer CONTAINER = ReverieExample.startMod();

    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    final ServerPlayer player;

    TestWorld() {
        // A 21×21 stone floor at y 63, running from -10 to 10 on x and z; the player stands on top
        // of it at y 64.
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) set(new BlockPos(x, 63, z), Blocks.STONE);
        }
        player = new ServerPlayer(level);
        // x 0.5 and z 0.5 put the player's feet at the centre of block (0, 64, 0).
        player.setPos(0.5, 64, 0.5);
    }

    TestWorld grant(DeferredHolder<Ability, Ability> ability, int abilityLevel) {
        AbilityAPI.grantAbility(player, ability.get(), abilityLevel);
        return this;
    }

    void set(BlockPos pos, Block block) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /** Crouches in place for the given ticks. */
    void hide(int ticks) {
        player.setShiftKeyDown(true);
        tick(ticks);
    }

    /**
     * Placed on the floor at x 0.5, in line with the player; z sets the distance, yRot 0 faces +z
     * and yRot 180 faces -z.
     */
    Zombie zombie(double z, float yRot) {
        Zombie zombie = new Zombie(level);
        zombie.setPos(0.5, 64, z);
        zombie.setYRot(yRot);
        return zombie;
    }

    void press(DeferredHolder<Ability, Ability> ability) {
        AbilityAPI.pressAbility(player, (ActiveAbility) ability.get());
    }

    int value(DeferredHolder<Ability, Ability> ability) {
        return AbilityAPI.getResourceValue(player, ability.get());
    }

    boolean invisible() {
        return player.getEffect(MobEffects.INVISIBILITY) != null;
    }
}
