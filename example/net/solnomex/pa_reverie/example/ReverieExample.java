/*
 * Runs the whole mod in one process and prints what its code computes. startMod does the loader's
 * steps in a fixed order. main then builds a stone floor, grants the four abilities and drives
 * stealth, the backstab, Shadow Step, Feller's Momentum and Timber by ticking the server, printing
 * values after each step. Every step shares one player, one level and one axe stack, so each step
 * starts from whatever state the previous one left.
 */
package net.solnomex.pa_reverie.example;

import harmonised.pmmo.core.Core;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.solnomex.pa_reverie.PAReverie;
import net.solnomex.pa_reverie.compat.QualityApiCompat;
import net.solnomex.pa_reverie.event.MomentumEventHandlers;
import net.solnomex.pa_reverie.event.StealthEventHandlers;
import net.solnomex.pa_reverie.registry.ReverieAbilities;
import net.solnomex.pa_reverie.registry.ReverieAttributes;
import net.solnomex.pa_reverie.registry.ReverieEffects;
import net.solnomex.player_abilities.api.AbilityAPI;
import net.solnomex.player_abilities.api.ActiveAbility;
import net.solnomex.quality_api.api.Qualities;

/**
 * Does the host's part: starts the mod as NeoForge would, then plays each job through the
 * stand-ins and prints what the mod's code computed.
 */
public final class ReverieExample {

    private ReverieExample() {}

    /** The loader's part: mods present, the mod constructed, registration and the attribute event fired, subscribers registered. */
    public static ModContainer startMod() {
        // The three mods this one works with get containers before the mod's own container is
        // created.
        new ModContainer("player_abilities");
        new ModContainer("pmmo");
        new ModContainer("quality_api");
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(PAReverie.MOD_ID);
        // The constructor must run before RegisterEvent is posted, since it is what attaches the
        // deferred registers to modBus. Posted first, the event would reach no listener and
        // nothing would be registered.
        new PAReverie(modBus, container);
        modBus.post(new RegisterEvent());
        // Fired after registration, as the loader does, so the attributes registered just above
        // exist when this event's listeners add them to entity types.
        modBus.post(new EntityAttributeModificationEvent());
        // Game-bus subscribers are registered last. From here on, ticks, hurts and block breaks
        // reach the stealth and momentum handlers and the ability API.
        NeoForge.EVENT_BUS.register(StealthEventHandlers.class);
        NeoForge.EVENT_BUS.register(MomentumEventHandlers.class);
        NeoForge.EVENT_BUS.register(AbilityAPI.class);
        return container;
    }

    public static void main(String[] args) {
        ModContainer container = startMod();
        // value() needs the holders that the RegisterEvent in startMod has bound, so this line
        // only works after startMod.
        System.out.println("Registered " + BuiltInRegistries.ATTRIBUTE.getKey(ReverieAttributes.STEALTH_BACKSTAB_DAMAGE.value())
                + ", " + BuiltInRegistries.MOB_EFFECT.getKey(ReverieEffects.SHADOW_SIGHT.value()) + ", " + ReverieAbilities.STEALTH.getId()
                + ", " + ReverieAbilities.SHADOW_STEP.getId() + ", " + ReverieAbilities.FELLERS_MOMENTUM.getId()
                + ", " + ReverieAbilities.TIMBER.getId() + " and configs " + container.configs.keySet());

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // A 21 by 21 stone floor at y 63, so the player stands at y 64 and Shadow Step's ray has a
        // floor to hit.
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        }
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(0.5, 64, 0.5);
        AbilityAPI.grantAbility(player, ReverieAbilities.STEALTH.get(), 1);
        AbilityAPI.grantAbility(player, ReverieAbilities.SHADOW_STEP.get(), 1);
        AbilityAPI.grantAbility(player, ReverieAbilities.FELLERS_MOMENTUM.get(), 1);
        // Timber at level 3 matches the default timberDeliverLogsMinLevel, so its felled logs go
        // to the inventory.
        AbilityAPI.grantAbility(player, ReverieAbilities.TIMBER.get(), 3);

        // Crouching for 240 ticks builds concealment before any detection runs, and print shows
        // how much was built.
        player.setShiftKeyDown(true);
        tick(server, 240);
        print(player, "Crouched 240 ticks in the dark");
        Zombie zombie = new Zombie(level);
        // Three blocks south of the player. Yaw 180 faces north, toward the player at z 0.5.
        zombie.setPos(0.5, 64, 3.5);
        zombie.setYRot(180);
        tick(server, 5);
        print(player, "A zombie 3 blocks away faces the player for one detection");
        // Yaw 0 faces south, away from the player, so only the light level is left to detect them.
        zombie.setYRot(0);
        level.setBrightness(player.blockPosition(), 14);
        tick(server, 5);
        print(player, "Zombie turned away, light 14 for one detection");
        // The light is reset to 0 so every later step runs in the dark.
        level.setBrightness(player.blockPosition(), 0);
        player.hurt(new DamageSource(DamageTypes.FALL, null, null), 1.5F);
        print(player, "1.5 fall damage");

        // At z -1.5, still facing north, so the player at z 0.5 is behind the zombie and the hit
        // lands from behind.
        zombie.setPos(0.5, 64, -1.5);
        zombie.setYRot(180);
        float health = zombie.getHealth();
        // The damage dealt is measured as the drop in health rather than read from the hit, so any
        // backstab bonus shows in it.
        zombie.hurt(new DamageSource(DamageTypes.PLAYER_ATTACK, player, player), 4);
        System.out.println("A 4-damage hit from behind deals " + (health - zombie.getHealth()));
        print(player, "After the backstab");
        tick(server, 300);
        print(player, "300 ticks later");
        // Turned south toward the player, so the same 4-damage hit comes from the front for
        // comparison.
        zombie.setYRot(0);
        health = zombie.getHealth();
        zombie.hurt(new DamageSource(DamageTypes.PLAYER_ATTACK, player, player), 4);
        System.out.println("The same hit from the front deals " + (health - zombie.getHealth()));
        tick(server, 300);
        player.hurt(new DamageSource(DamageTypes.MOB_ATTACK, zombie, zombie), 1);
        // Removed so it plays no part in the Shadow Step and chopping steps that follow.
        zombie.discard();
        tick(server, 100);
        print(player, "Hit by the zombie, then crouched 100 ticks");

        // Builds concealment again, since ShadowStepTest shows a full Shadow Step spends 70 of it.
        tick(server, 400);
        // The same pitch ShadowStepTest uses to aim at the floor below (0, 64, 6), so this spot is
        // the one whose light is changed.
        player.setXRot(15.1F);
        // Light 12 is above the 7 that ShadowStepTest accepts (8 is refused), so this press is
        // refused and lastMessage names the reason.
        level.setBrightness(new BlockPos(0, 64, 6), 12);
        AbilityAPI.pressAbility(player, (ActiveAbility) ReverieAbilities.SHADOW_STEP.get());
        System.out.println("Shadow Step toward a lit spot: " + player.lastMessage.key());
        // Light 3 is dark enough, so this press starts the charge. ShadowStepTest shows the player
        // landing on the 20th tick.
        level.setBrightness(new BlockPos(0, 64, 6), 3);
        AbilityAPI.pressAbility(player, (ActiveAbility) ReverieAbilities.SHADOW_STEP.get());
        tick(server, 20);
        System.out.println("Shadow Step toward a dark spot, charged 20 ticks: player at " + player.position());
        print(player, "After the step");

        // The player stands up, looks level again and goes back to the centre of the floor before
        // chopping.
        player.setShiftKeyDown(false);
        player.setXRot(0);
        player.setPos(0.5, 64, 0.5);
        ItemStack axe = new ItemStack(Items.IRON_AXE);
        player.setItemInHand(InteractionHand.MAIN_HAND, axe);
        // Each log is placed and then broken through the game mode, so the break event fires. Each
        // chop is followed by a tick, because HarvestTest shows at most one stack is gained per
        // server tick.
        for (int z = -5; z < 5; z++) {
            level.setBlockAndUpdate(new BlockPos(-5, 64, z), Blocks.OAK_LOG.defaultBlockState());
            player.gameMode.destroyBlock(new BlockPos(-5, 64, z));
            tick(server, 1);
        }
        // Ten chops in ten separate ticks give 10 stacks. At the default 0.05 per stack, break
        // speed is 1 + 10 × 0.05 = 1.5, as HarvestTest expects.
        System.out.println("Chopped 10 logs with an axe: Momentum " + AbilityAPI.getResourceValue(player, ReverieAbilities.FELLERS_MOMENTUM.get())
                + ", block break speed " + player.getAttributeValue(Attributes.BLOCK_BREAK_SPEED) + ", " + player.lastNotifySound.name());

        // Builds the same tree as HarvestTest.readyTimber: logs at (2, 64..69, 0) and leaves at
        // (2, 67..70, 1).
        for (int y = 64; y <= 70; y++) {
            if (y < 70) level.setBlockAndUpdate(new BlockPos(2, y, 0), Blocks.OAK_LOG.defaultBlockState());
            if (y > 66) level.setBlockAndUpdate(new BlockPos(2, y, 1), Blocks.OAK_LEAVES.defaultBlockState());
        }
        // Yaw -90 faces east (+x), toward the trunk at x 2.
        player.setYRot(-90);
        // The hand is emptied first, so this press is refused and lastMessage holds the reason.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        AbilityAPI.pressAbility(player, (ActiveAbility) ReverieAbilities.TIMBER.get());
        System.out.println("Timber with an empty hand: " + player.lastMessage.key());
        player.setItemInHand(InteractionHand.MAIN_HAND, axe);
        // A PMMO vein mark on the top log of the tree, to show Timber clearing it.
        Core.get(LogicalSide.SERVER).setMarkedPos(player.getUUID(), new BlockPos(2, 69, 0));
        AbilityAPI.pressAbility(player, (ActiveAbility) ReverieAbilities.TIMBER.get());
        // The printout assumes wave w fells the log at y 70 - w, top log first, one wave every two
        // ticks. HarvestTest likewise finds the top log gone after 2 ticks.
        for (int wave = 1; wave <= 6; wave++) {
            tick(server, 2);
            System.out.println("Timber wave " + wave + ": log at y " + (70 - wave) + " felled "
                    + level.getBlockState(new BlockPos(2, 70 - wave, 0)).is(Blocks.AIR) + ", " + player.getInventory().items.size() + " logs in the inventory");
        }
        // Momentum is expected back at 0, spent by Timber. Axe wear counts one per felled log,
        // which is 6 in HarvestTest.
        System.out.println("Momentum " + AbilityAPI.getResourceValue(player, ReverieAbilities.FELLERS_MOMENTUM.get()) + ", axe wear "
                + axe.getDamageValue() + ", PMMO vein mark " + Core.get(LogicalSide.SERVER).getMarkedPos(player.getUUID()));
        // Quality 2 is set on the axe and then read back through the compat layer.
        Qualities.set(axe, 2);
        System.out.println("Quality API level of the axe: " + QualityApiCompat.qualityLevel(axe));
    }

    /**
     * Prints the values the stealth steps watch: the concealment resource, invisibility, Shadow
     * Sight and the sneaking speed attribute.
     */
    private static void print(ServerPlayer player, String what) {
        System.out.println(what + ": concealment " + AbilityAPI.getResourceValue(player, ReverieAbilities.STEALTH.get())
                + ", invisible " + (player.getEffect(MobEffects.INVISIBILITY) != null) + ", shadow sight "
                + (player.getEffect(ReverieEffects.SHADOW_SIGHT) != null) + ", sneaking speed " + player.getAttributeValue(Attributes.SNEAKING_SPEED));
    }

    /**
     * Each call to tickServer is one server tick, and 20 ticks make one second.
     */
    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }
}
