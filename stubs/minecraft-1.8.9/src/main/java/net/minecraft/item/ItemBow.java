// Stand-in for the game 1.8.9's ItemBow: the bow item kind.
package net.minecraft.item;

public class ItemBow extends Item {
}
