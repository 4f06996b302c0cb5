// Stand-in for the potion item type.
package net.minecraft.world.item;

public class PotionItem extends Item {
}
