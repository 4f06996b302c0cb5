// Stand-in for a mob.
package net.minecraft.world.entity;

public class Mob extends LivingEntity {
}
