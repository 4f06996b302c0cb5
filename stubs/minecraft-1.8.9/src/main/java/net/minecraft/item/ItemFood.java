// Stand-in for the game 1.8.9's ItemFood: the food item kind.
package net.minecraft.item;

public class ItemFood extends Item {
}
