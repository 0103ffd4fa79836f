// Stand-in for Player Abilities' tick jobs: each runs every N player ticks until it answers false.
package net.solnomex.player_abilities.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;

public final class AbilityTickJobs {
    private static final Map<ServerPlayer, List<Job>> JOBS = new WeakHashMap<>();

    private record Job(int intervalTicks, Predicate<ServerPlayer> work) {}

    private AbilityTickJobs() {}

    public static void schedule(ServerPlayer player, int intervalTicks, Predicate<ServerPlayer> work) {
        JOBS.computeIfAbsent(player, p -> new ArrayList<>()).add(new Job(intervalTicks, work));
    }

    static void run(ServerPlayer player) {
        JOBS.getOrDefault(player, new ArrayList<>()).removeIf(job -> player.tickCount % job.intervalTicks() == 0 && !job.work().test(player));
    }
}
