// Stand-in for the game 1.8.9's ItemSword: the sword item kind.
package net.minecraft.item;

public class ItemSword extends Item {
}
