// Stand-in for the ranged weapon item type.
package net.minecraft.world.item;

public class ProjectileWeaponItem extends Item {
}
