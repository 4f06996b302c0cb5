// Stand-in for an item type (readable name); it is also its intermediary twin class_1792.
package net.minecraft.world.item;

import net.minecraft.class_1792;

public class Item extends class_1792 {
}
