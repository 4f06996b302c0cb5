// Stand-in for the hostile-mob marker.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
