// Stand-in for the game 1.8.9's InventoryPlayer: armour slots, main slots and the selected hotbar slot.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {
    public ItemStack[] field_70460_b = new ItemStack[4];
    public ItemStack[] field_70462_a = new ItemStack[36];
    public int currentItem;
}
