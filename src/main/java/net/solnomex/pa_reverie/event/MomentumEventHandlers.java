package net.solnomex.pa_reverie.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.solnomex.pa_reverie.ability.MomentumAbility;
import net.solnomex.pa_reverie.registry.ReverieAbilities;

/**
 * Bus glue for the Feller's Momentum ability — a LOWEST {@link BlockEvent.BreakEvent}
 * listener that delegates to {@link MomentumAbility#gainStackIfPlayerBrokeBlockWithTool}.
 *
 * @see MomentumAbility
 */
@EventBusSubscriber(modid = "pa_reverie")
public final class MomentumEventHandlers {

    private MomentumEventHandlers() {}

    /**
     * LOWEST priority lets other break listeners run first. Momentum never cancels — the
     * player still harvests normally through vanilla.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        // Only real server players count. Client-side breaks and FakePlayer automation never build
        // Momentum stacks.
        if (!(event.getPlayer() instanceof ServerPlayer sp) || sp instanceof FakePlayer) return;

        ((MomentumAbility) ReverieAbilities.FELLERS_MOMENTUM.get())
                .gainStackIfPlayerBrokeBlockWithTool(sp, event.getState());
    }
}
