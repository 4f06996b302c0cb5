// Stand-in for the game 1.8.9's IProjectile: marks arrows, snowballs and other thrown things.
package net.minecraft.entity;

public interface IProjectile {
}
