// Stand-in for the game 1.8.9's ItemPotion: the potion item kind.
package net.minecraft.item;

public class ItemPotion extends Item {
}
