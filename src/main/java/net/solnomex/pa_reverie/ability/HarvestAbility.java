/*
 * Shared base for active abilities that act on the block the player aims at. It fixes their
 * category and maximum level, and gives subclasses a ray cast from the player's eyes to find the
 * block in sight.
 */
package net.solnomex.pa_reverie.ability;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.solnomex.pa_reverie.PAReverie;
import net.solnomex.player_abilities.api.ActiveAbility;

/**
 * Base of the active abilities that work on the block the player aims at.
 */
public abstract class HarvestAbility extends ActiveAbility {

    /**
     * Also used by MomentumAbility as its category.
     */
    public static final ResourceLocation HARVEST_CATEGORY = PAReverie.id("harvest");

    @Override
    public ResourceLocation getCategory() {
        return HARVEST_CATEGORY;
    }

    @Override
    public int getMaxLevel() {
        // Levels 1 to 3 for every subclass that does not override this.
        return 3;
    }

    /**
     * The block the player looks at within range, or null when the ray reaches no block.
     */
    protected static BlockPos raycastBlock(ServerPlayer player, double range) {
        Vec3 eyePosition = player.getEyePosition();
        // The ray runs range blocks along the view vector at partial tick 1.0.
        Vec3 reachEnd = eyePosition.add(player.getViewVector(1.0f).scale(range));
        // COLLIDER stops the ray only on collision shapes, so blocks without one are passed
        // through. Fluid.NONE ignores water and lava.
        BlockHitResult hit = player.serverLevel().clip(new ClipContext(eyePosition, reachEnd,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A MISS result means no block within range, hence null, which callers must check for.
        return hit.getType() == HitResult.Type.BLOCK ? hit.getBlockPos() : null;
    }
}
