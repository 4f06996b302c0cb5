// Stand-in for the game 1.8.9's IMob: marks hostile mobs.
package net.minecraft.entity.monster;

public interface IMob {
}
