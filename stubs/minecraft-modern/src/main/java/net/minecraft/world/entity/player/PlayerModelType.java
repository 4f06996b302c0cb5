// Stand-in for the player model shapes.
package net.minecraft.world.entity.player;

public enum PlayerModelType { SLIM, WIDE }
