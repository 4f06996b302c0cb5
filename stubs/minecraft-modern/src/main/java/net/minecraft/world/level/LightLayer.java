// Stand-in for the light layers.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
