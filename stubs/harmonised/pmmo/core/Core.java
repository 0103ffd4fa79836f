// Stand-in for Project MMO's core: the vein-mined block each player has marked, per side.
package harmonised.pmmo.core;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.neoforged.fml.LogicalSide;

public class Core {
    private static final Map<LogicalSide, Core> BY_SIDE = new EnumMap<>(LogicalSide.class);
    private final Map<UUID, BlockPos> markedPositions = new HashMap<>();

    public static Core get(LogicalSide side) {
        return BY_SIDE.computeIfAbsent(side, s -> new Core());
    }

    public BlockPos getMarkedPos(UUID player) {
        return markedPositions.getOrDefault(player, BlockPos.ZERO);
    }

    public void setMarkedPos(UUID player, BlockPos pos) {
        markedPositions.put(player, pos);
    }
}
