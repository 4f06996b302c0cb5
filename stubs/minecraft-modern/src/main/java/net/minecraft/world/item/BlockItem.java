// Stand-in for the block item type.
package net.minecraft.world.item;

public class BlockItem extends Item {
}
