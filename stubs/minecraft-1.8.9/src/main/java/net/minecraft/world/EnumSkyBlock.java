// Stand-in for the game 1.8.9's EnumSkyBlock: sky light or block light.
package net.minecraft.world;

public enum EnumSkyBlock { SKY, BLOCK }
