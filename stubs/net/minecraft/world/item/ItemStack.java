// Stand-in for Minecraft's item stack: an item, a count and wear.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    private int count, damage;

    public ItemStack(Item item) {
        this.item = item;
        this.count = item == null ? 0 : 1;
    }

    public Item getItem() { return item; }
    public boolean isEmpty() { return count <= 0; }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && item.isIn(tag); }
    public boolean isDamageableItem() { return !isEmpty() && item.getMaxDamage() > 0; }
    public int getMaxDamage() { return item.getMaxDamage(); }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int damage) { this.damage = damage; }

    /** Wears the stack; it breaks when the wear reaches its durability. */
    public void hurtAndBreak(int amount) {
        // Unlike Minecraft, Unbreaking is ignored and a broken stack is emptied, not shrunk by
        // one.
        if (isDamageableItem() && (damage += amount) >= getMaxDamage()) count = 0;
    }
}
