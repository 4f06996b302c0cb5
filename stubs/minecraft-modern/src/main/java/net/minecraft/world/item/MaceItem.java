// Stand-in for the mace item type.
package net.minecraft.world.item;

public class MaceItem extends Item {
}
