// Stand-in for the game 1.8.9's ItemBlock: the block item kind.
package net.minecraft.item;

public class ItemBlock extends Item {
}
