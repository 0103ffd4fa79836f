// Stand-in for Minecraft's server: one level and the server tick counter.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private int tickCount;

    public ServerLevel overworld() { return overworld; }
    public int getTickCount() { return tickCount; }

    public void tickServer() {
        tickCount++;
        overworld.tick();
    }
}
