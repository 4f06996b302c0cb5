// Stand-in for the game 1.8.9's Item: an item kind and its durability.
package net.minecraft.item;

public class Item {
    public int maxDamage;
}
