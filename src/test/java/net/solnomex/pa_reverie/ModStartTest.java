/*
 * Checks that starting the mod, done by constructing a TestWorld, registers the backstab attribute
 * on players at 0, the Shadow Sight effect, the four abilities and the server config. It also
 * checks that quality levels are read through Quality API.
 */
package net.solnomex.pa_reverie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.config.ModConfig;
import net.solnomex.pa_reverie.compat.QualityApiCompat;
import net.solnomex.pa_reverie.config.ServerConfigs;
import net.solnomex.pa_reverie.registry.ReverieAttributes;
import net.solnomex.player_abilities.api.AbilityAPI;
import net.solnomex.quality_api.api.Qualities;
import org.junit.jupiter.api.Test;

class ModStartTest {

    @Test
    void startRegistersTheAttributeOnPlayersTheEffectTheAbilitiesAndTheServerConfig() {
        TestWorld world = new TestWorld();
        assertEquals(0.0, world.player.getAttributeValue(ReverieAttributes.STEALTH_BACKSTAB_DAMAGE));
        assertTrue(BuiltInRegistries.MOB_EFFECT.getHolder(PAReverie.id("shadow_sight")).isPresent());
        for (String ability : List.of("stealth", "shadow_step", "fellers_momentum", "timber")) {
            assertTrue(AbilityAPI.REGISTRY.getHolder(PAReverie.id(ability)).isPresent(), ability);
        }
        // assertSame requires the container to hold this very SPEC object, not just an equal one.
        assertSame(ServerConfigs.SPEC, TestWorld.CONTAINER.configs.get(ModConfig.Type.SERVER));
    }

    @Test
    void qualityLevelComesFromQualityApi() {
        // The TestWorld is built only to start the mod, and the instance is not used.
        new TestWorld();
        ItemStack axe = new ItemStack(Items.IRON_AXE);
        // An axe with no quality set reads as level 0.
        assertEquals(0, QualityApiCompat.qualityLevel(axe));
        Qualities.set(axe, 3);
        assertEquals(3, QualityApiCompat.qualityLevel(axe));
    }
}
