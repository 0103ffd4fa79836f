// Stand-in for NeoForge's registration event, fired once on the mod bus.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/**
 * Empty, unlike NeoForge's, which names the registry being filled.
 */
public class RegisterEvent extends Event {}
