// Stand-in for the game's blocks.
package net.minecraft.world.level.block;

/**
 * Only six of the game's blocks exist here.
 */
public class Blocks {
    public static final Block AIR = new Block("air", 0);
    public static final Block LAVA = new Block("lava", 0xFF0000);
    public static final Block WATER = new Block("water", 0x4040FF);
    public static final Block SNOW = new Block("snow", 0xFFFFFF);
    public static final Block LILY_PAD = new Block("lily_pad", 0x007C00);
    public static final Block POWDER_SNOW = new Block("powder_snow", 0xFFFFFF);
}
