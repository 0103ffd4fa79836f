// Stand-in for Minecraft's player inventory: 36 slots, one stack each.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int SLOTS = 36;
    public final List<ItemStack> items = new ArrayList<>();

    public boolean add(ItemStack stack) {
        // Appends the stack as a new entry without merging into matching stacks, unlike
        // Minecraft's inventory.
        return items.size() < SLOTS && items.add(stack);
    }
}
