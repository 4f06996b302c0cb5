// Stand-in for the biome tint colours: plain fixed colours.
package net.minecraft.client.renderer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

public class BiomeColors {
    /**
     * Fixed here; the game blends nearby biome tints.
     */
    public static int getAverageGrassColor(ClientLevel level, BlockPos pos) { return 0x91BD59; }
    public static int getAverageFoliageColor(ClientLevel level, BlockPos pos) { return 0x77AB2F; }
    public static int getAverageWaterColor(ClientLevel level, BlockPos pos) { return 0x3F76E4; }
}
