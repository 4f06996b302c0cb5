// Stand-in for the game 1.8.9's Items: the item kinds the HUD counts.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemPotion;

public class Items {
    public static final Item field_151079_bi = new Item();
    public static final Item field_151153_ao = new ItemFood();
    public static final Item field_151068_bn = new ItemPotion();
}
