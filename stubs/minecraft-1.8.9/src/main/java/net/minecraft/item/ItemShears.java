// Stand-in for the game 1.8.9's ItemShears: the shears item kind.
package net.minecraft.item;

public class ItemShears extends Item {
}
