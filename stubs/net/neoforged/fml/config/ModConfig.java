// Stand-in for FML's config kinds.
package net.neoforged.fml.config;

public final class ModConfig {
    /**
     * Minecraft also has COMMON, CLIENT and STARTUP.
     */
    public enum Type { SERVER }
}
