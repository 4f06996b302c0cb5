// Stand-in for the trident item type.
package net.minecraft.world.item;

public class TridentItem extends Item {
}
