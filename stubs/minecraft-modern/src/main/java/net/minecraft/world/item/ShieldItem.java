// Stand-in for the shield item type.
package net.minecraft.world.item;

public class ShieldItem extends Item {
}
