/*
 * Declares the server config for Timber and Feller's Momentum on one builder, and PAReverie
 * registers the built SPEC. Each value is clamped to its range. Timber's cooldown and tree-size
 * limit have one value per ability level, 1 to 3. The tests set values directly and restore the
 * defaults afterwards.
 */
package net.solnomex.pa_reverie.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerConfigs {
    /**
     * Static initialisers run top to bottom, so every define call reaches the builder before SPEC
     * builds it below.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Counted at 20 ticks per second. HarvestTest sets level 2 to 1 second: Timber is still
     * refused 19 ticks after use and accepted at 21.
     */
    public static final ModConfigSpec.IntValue TIMBER_COOLDOWN_SECONDS_LEVEL_1 = BUILDER
            .comment("Timber cooldown in seconds at level 1")
            .defineInRange("timberCooldownSecondsLevel1", 60, 0, 3600);
    public static final ModConfigSpec.IntValue TIMBER_COOLDOWN_SECONDS_LEVEL_2 = BUILDER
            .comment("Timber cooldown in seconds at level 2")
            .defineInRange("timberCooldownSecondsLevel2", 45, 0, 3600);
    public static final ModConfigSpec.IntValue TIMBER_COOLDOWN_SECONDS_LEVEL_3 = BUILDER
            .comment("Timber cooldown in seconds at level 3")
            .defineInRange("timberCooldownSecondsLevel3", 30, 0, 3600);

    /**
     * A tree with more logs than this is refused as too_large. HarvestTest refuses its six-log
     * tree at 5 and fells it at 6.
     */
    public static final ModConfigSpec.IntValue TIMBER_MAX_LOGS_LEVEL_1 = BUILDER
            .comment("Most logs a tree may have for Timber at level 1")
            .defineInRange("timberMaxLogsLevel1", 32, 1, 1024);
    public static final ModConfigSpec.IntValue TIMBER_MAX_LOGS_LEVEL_2 = BUILDER
            .comment("Most logs a tree may have for Timber at level 2")
            .defineInRange("timberMaxLogsLevel2", 64, 1, 1024);
    public static final ModConfigSpec.IntValue TIMBER_MAX_LOGS_LEVEL_3 = BUILDER
            .comment("Most logs a tree may have for Timber at level 3")
            .defineInRange("timberMaxLogsLevel3", 128, 1, 1024);

    /**
     * The whole tree falls within this many ticks. At 2, HarvestTest's six logs all fall in a
     * single wave.
     */
    public static final ModConfigSpec.IntValue TIMBER_FELL_DURATION_TICKS = BUILDER
            .comment("Ticks over which Timber fells a whole tree")
            .defineInRange("timberFellDurationTicks", 20, 1, 200);
    /**
     * At the default 3, only Timber level 3 sends logs to the inventory. Lower levels leave the
     * drops in the world.
     */
    public static final ModConfigSpec.IntValue TIMBER_DELIVER_LOGS_MIN_LEVEL = BUILDER
            .comment("Timber level from which felled logs go to the player's inventory")
            .defineInRange("timberDeliverLogsMinLevel", 3, 1, 3);

    /**
     * Added per stack, so 10 stacks at the default 0.05 add 0.5 break speed.
     */
    public static final ModConfigSpec.DoubleValue MOMENTUM_BREAK_SPEED_BONUS_PER_STACK = BUILDER
            .comment("Block break speed added by each Feller's Momentum stack")
            .defineInRange("momentumBreakSpeedBonusPerStack", 0.05, 0.0, 1.0);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private ServerConfigs() {}
}
