// Stand-in for a player-shaped entity (readable name): the living entity the player renderer draws.
package net.minecraft.world.entity;

public class Avatar extends LivingEntity {
}
