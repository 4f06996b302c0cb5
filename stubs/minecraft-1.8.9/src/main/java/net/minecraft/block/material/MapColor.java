// Stand-in for the game 1.8.9's MapColor: the colour a block has on maps.
package net.minecraft.block.material;

public class MapColor {
    public final int colorValue;

    public MapColor(int colorValue) { this.colorValue = colorValue; }
}
