// Stand-in for the game 1.8.9's BiomeGenBase: a biome's name.
package net.minecraft.world.biome;

public class BiomeGenBase {
    public final String biomeName;

    public BiomeGenBase(String name) { biomeName = name; }
}
