// Stand-in for the game 1.8.9's ItemTool: the tool item kind.
package net.minecraft.item;

public class ItemTool extends Item {
}
