// Stand-in for Player Abilities' API and its host side: levels, meters, use and the per-tick step.
package net.solnomex.player_abilities.api;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "player_abilities")
public final class AbilityAPI {
    public static final Registry<Ability> REGISTRY = new Registry<>();
    private static final Map<Player, PlayerData> DATA = new WeakHashMap<>();

    private AbilityAPI() {}

    private static final class PlayerData {
        private final Map<Ability, Integer> levels = new HashMap<>();
        private final Map<Ability, Integer> values = new HashMap<>();
        private final Map<Ability, Integer> lastGainTicks = new HashMap<>();
        private final Map<Ability, Integer> cooldownEndTicks = new HashMap<>();
        private Object useData;
        private ActiveAbility charging;
        private int chargeTick;
    }

    private static PlayerData data(Player player) {
        return DATA.computeIfAbsent(player, p -> new PlayerData());
    }

    /** Host side: sets the player's level of an ability (0 takes it away) and swaps its attribute grants. */
    public static void grantAbility(ServerPlayer player, Ability ability, int level) {
        ResourceLocation grantId = ResourceLocation.fromNamespaceAndPath("player_abilities", ability.getId().namespace() + "/" + ability.getId().path());
        int oldLevel = getPassiveLevel(player, ability);
        if (ability instanceof PassiveAbility passive) {
            if (oldLevel > 0) {
                passive.getAttributeGrants(oldLevel).forEach(grant -> player.getAttribute(grant.attribute()).removeModifier(grantId));
            }
            if (level > 0) {
                passive.getAttributeGrants(level).forEach(grant -> player.getAttribute(grant.attribute())
                        .addTransientModifier(new AttributeModifier(grantId, grant.amount(), grant.operation())));
            }
        }
        data(player).levels.put(ability, level);
    }

    public static int getPassiveLevel(Player player, Ability ability) {
        return data(player).levels.getOrDefault(ability, 0);
    }

    private static int resourceMax(Player player, Ability ability) {
        int level = getPassiveLevel(player, ability);
        return level > 0 && ability instanceof PassiveAbility passive ? passive.getResource(level).map(AbilityResource::max).orElse(0) : 0;
    }

    public static boolean canHoldResource(Player player, Ability ability) {
        return resourceMax(player, ability) > 0;
    }

    public static int getResourceValue(Player player, Ability ability) {
        return data(player).values.getOrDefault(ability, 0);
    }

    /** Clamps to 0..max and tells the ability of every change; returns the new value. */
    public static int setResourceValue(ServerPlayer player, Ability ability, int value) {
        PlayerData data = data(player);
        int oldValue = getResourceValue(player, ability);
        int newValue = Math.max(0, Math.min(value, resourceMax(player, ability)));
        if (newValue != oldValue) {
            data.values.put(ability, newValue);
            if (newValue > oldValue) data.lastGainTicks.put(ability, player.server.getTickCount());
            ((PassiveAbility) ability).onResourceChanged(player, getPassiveLevel(player, ability), oldValue, newValue);
        }
        return newValue;
    }

    public static int addResourceValue(ServerPlayer player, Ability ability, int delta) {
        return setResourceValue(player, ability, getResourceValue(player, ability) + delta);
    }

    public static boolean meetsResourceCost(Player player, AbilityResourceCost cost) {
        return canHoldResource(player, cost.ability())
                && getResourceValue(player, cost.ability()) >= cost.required().of(resourceMax(player, cost.ability()));
    }

    public static void setUseData(Player player, Object useData) { data(player).useData = useData; }
    public static Object getUseData(Player player) { return data(player).useData; }
    public static void cancelUse(Player player) { data(player).charging = null; }

    /** Host side: the player presses an active ability. */
    public static void pressAbility(ServerPlayer player, ActiveAbility ability) {
        PlayerData data = data(player);
        int level = getPassiveLevel(player, ability);
        if (level == 0 || data.charging != null || player.server.getTickCount() < data.cooldownEndTicks.getOrDefault(ability, 0)) return;
        if (!ability.canUse(player, level)) {
            player.displayClientMessage(ability.getUseFailureMessage(player, level), true);
        } else if (ability.getResourceCost(level).map(cost -> meetsResourceCost(player, cost)).orElse(true)) {
            if (ability.getUseType() == AbilityUseType.INSTANT) {
                completeUse(player, ability, level);
            } else {
                data.charging = ability;
                data.chargeTick = 0;
            }
        }
    }

    private static void completeUse(ServerPlayer player, ActiveAbility ability, int level) {
        ability.getResourceCost(level).ifPresent(cost ->
                addResourceValue(player, cost.ability(), -cost.spent().of(resourceMax(player, cost.ability()))));
        if (ability.getUseType() == AbilityUseType.INSTANT) ability.onUse(player, level); else ability.onUseReleased(player, level);
        data(player).cooldownEndTicks.put(ability, player.server.getTickCount() + ability.getCooldownTicks(level));
    }

    /** Host side, each player tick: charging, tick jobs, then meter hold and decay. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PlayerData data = data(player);
        ActiveAbility charging = data.charging;
        if (charging != null) {
            int level = getPassiveLevel(player, charging);
            charging.onUseTick(player, level, ++data.chargeTick, charging.getUseTicks(level));
            if (data.charging == charging && data.chargeTick >= charging.getUseTicks(level)) {
                data.charging = null;
                completeUse(player, charging, level);
            }
        }
        AbilityTickJobs.run(player);
        int now = player.server.getTickCount();
        data.levels.forEach((ability, level) -> {
            if (level > 0 && ability instanceof PassiveAbility passive) passive.getResource(level).ifPresent(resource -> {
                int idleTicks = now - data.lastGainTicks.getOrDefault(ability, now);
                if (resource.decayIntervalTicks() > 0 && idleTicks > resource.holdTicks()
                        && (idleTicks - resource.holdTicks()) % resource.decayIntervalTicks() == 0) {
                    addResourceValue(player, ability, -1);
                }
            });
        });
    }
}
