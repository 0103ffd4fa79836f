package net.solnomex.pa_reverie.ability;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.solnomex.player_abilities.api.AbilityAPI;
import net.solnomex.player_abilities.api.AbilityResource;
import net.solnomex.player_abilities.api.AbilityResourceAmount;
import net.solnomex.player_abilities.api.AbilityResourceColors;
import net.solnomex.player_abilities.api.AbilityResourceCost;
import net.solnomex.player_abilities.api.PassiveAbility;

/**
 * Builds stacks by breaking blocks of a given tag while holding a tool of a given tag, at most one stack
 * per server tick. Each stack raises the boosted attribute by the configured bonus per stack. Stacks are
 * held for a level-dependent time, then decay one at a time. While another ability is breaking blocks,
 * no stacks are gained.
 */
public final class MomentumAbility extends PassiveAbility {

    private static final int MAX_STACKS = 10;

    // Ticks the stacks are held before they start to decay.
    private static final int HOLD_TICKS_LEVEL_1 = 3 * 20;
    private static final int HOLD_TICKS_LEVEL_2 = 6 * 20;

    private static final int DECAY_INTERVAL_TICKS = 2 * 20;

    private static final float STACK_GAINED_VOLUME = 0.4F;
    private static final float STACK_GAINED_PITCH_AT_FIRST_STACK = 0.8F;
    private static final float STACK_GAINED_PITCH_JUST_BELOW_MAX = 1.6F;
    private static final float HIGHEST_PLAYABLE_PITCH = 2.0F;

    private static final float MAX_REACHED_VOLUME = 0.7F;
    private static final float MAX_REACHED_PITCH = 1.0F;

    private final TagKey<Item> toolTag;
    private final TagKey<Block> stackGrantingBlockTag;
    private final ResourceLocation boostedAttributeId;
    private final AbilityResourceColors colors;
    private final DoubleSupplier attributeBonusPerStack;

    // True while another ability is breaking blocks; such breaks grant no stacks.
    private final BooleanSupplier isAnotherAbilityBreakingBlocks;

    // A full meter; met when the stacks are at the maximum.
    private final AbilityResourceCost fullMeter;

    // Per player, the server tick of the last stack gained, so several blocks broken in the same tick
    // add no more than one. Weak-keyed: entries vanish with the player.
    private final Map<ServerPlayer, Integer> serverTickOfLastGainByPlayer = new WeakHashMap<>();

    public MomentumAbility(TagKey<Item> toolTag, TagKey<Block> stackGrantingBlockTag,
                        ResourceLocation boostedAttributeId, AbilityResourceColors colors,
                        DoubleSupplier attributeBonusPerStack, BooleanSupplier isAnotherAbilityBreakingBlocks) {
        this.toolTag = toolTag;
        this.stackGrantingBlockTag = stackGrantingBlockTag;
        this.boostedAttributeId = boostedAttributeId;
        this.colors = colors;
        this.attributeBonusPerStack = attributeBonusPerStack;
        this.isAnotherAbilityBreakingBlocks = isAnotherAbilityBreakingBlocks;
        // Needs a full meter and spends none, so meeting it only tests for the maximum and never
        // changes the count.
        this.fullMeter = new AbilityResourceCost(this, AbilityResourceAmount.FULL, AbilityResourceAmount.NONE);
    }

    @Override
    public ResourceLocation getCategory() {
        return HarvestAbility.HARVEST_CATEGORY;
    }

    @Override
    public int getMaxLevel() {
        return 2;
    }

    @Override
    public Optional<AbilityResource> getResource(int abilityLevel) {
        // Level 1 holds stacks for 60 ticks and level 2 for 120; after that, decay removes one
        // stack per 40 ticks.
        return Optional.of(new AbilityResource(MAX_STACKS, byLevel(abilityLevel, HOLD_TICKS_LEVEL_1, HOLD_TICKS_LEVEL_2), DECAY_INTERVAL_TICKS, this.colors));
    }

    @Override
    public void onResourceChanged(ServerPlayer player, int abilityLevel, int oldStacks, int newStacks) {
        // Null when the id is not a registered attribute or the player lacks it; the stack count
        // still changes, and only the bonus is skipped.
        AttributeInstance boostedAttribute = BuiltInRegistries.ATTRIBUTE.getHolder(boostedAttributeId).map(player::getAttribute).orElse(null);
        if (boostedAttribute == null) {
            return;
        }
        // Removed first because a modifier with the same id cannot be added twice; at zero stacks
        // this leaves no modifier at all.
        boostedAttribute.removeModifier(getId());
        // Transient: the modifier is recomputed from the stack count, so it is not saved.
        if (newStacks > 0) {
            // The bonus is read again on every change. For example, 4 stacks at 0.05 per stack add
            // 0.2.
            boostedAttribute.addTransientModifier(new AttributeModifier(getId(), newStacks * this.attributeBonusPerStack.getAsDouble(), AttributeModifier.Operation.ADD_VALUE));
        }

    }

    /**
     * Any failed check here means the break neither grants a stack nor records the tick.
     */
    public void gainStackIfPlayerBrokeBlockWithTool(ServerPlayer player, BlockState brokenBlock) {
        if (!player.getMainHandItem().is(this.toolTag) || !brokenBlock.is(this.stackGrantingBlockTag) || this.isAnotherAbilityBreakingBlocks.getAsBoolean()) {
            return;
        }
        if (!AbilityAPI.canHoldResource(player, this)) {
            return;
        }

        // At most one stack per server tick.
        int serverTick = player.server.getTickCount();
        // The tick is recorded on the first qualifying break of each tick, even when the meter is
        // already full. Later breaks in the same tick find it and stop here.
        Integer serverTickOfLastGain = this.serverTickOfLastGainByPlayer.put(player, serverTick);
        if (serverTickOfLastGain != null && serverTickOfLastGain == serverTick) {
            return;
        }

        int stacksBefore = AbilityAPI.getResourceValue(player, this);
        int stacksAfter = AbilityAPI.addResourceValue(player, this, 1);

        // Sound only when the stack count actually rose.
        if (stacksAfter > stacksBefore) {
            playStackGainedSound(player, stacksAfter);
        }
    }

    private void playStackGainedSound(ServerPlayer player, int stacks) {
        // Checked after the add, so the stack that fills the meter plays the bell instead of a
        // chime.
        if (AbilityAPI.meetsResourceCost(player, this.fullMeter)) {
            player.playNotifySound(SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.PLAYERS, MAX_REACHED_VOLUME, MAX_REACHED_PITCH);
        } else {
            // Pitch rises across the stacks below the maximum, distinct from the max reached bell.
            float pitchFraction = (stacks - 1) / (float) Math.max(1, MAX_STACKS - 2);
            // The fraction is (stacks - 1) / 8, so stack 1 gives 0.8, stack 5 gives 1.2 and stack
            // 9 gives 1.6. Math.max keeps the divisor at least 1 if MAX_STACKS drops to 2 or less.
            // The cap holds the pitch at 2.0 once the fraction passes 1.5.
            float pitch = Math.min(HIGHEST_PLAYABLE_PITCH, Mth.lerp(pitchFraction, STACK_GAINED_PITCH_AT_FIRST_STACK, STACK_GAINED_PITCH_JUST_BELOW_MAX));
            player.playNotifySound(SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.PLAYERS, STACK_GAINED_VOLUME, pitch);
        }
    }
}
