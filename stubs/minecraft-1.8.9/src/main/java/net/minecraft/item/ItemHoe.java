// Stand-in for the game 1.8.9's ItemHoe: the hoe item kind.
package net.minecraft.item;

public class ItemHoe extends Item {
}
