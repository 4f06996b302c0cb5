// Stand-in for the game 1.8.9's WorldBorder: a square around the origin.
package net.minecraft.world.border;

import net.minecraft.util.BlockPos;

public class WorldBorder {
    public double size = 6.0E7D;

    public boolean contains(BlockPos pos) {
        return Math.abs(pos.getX() + 0.5) < size / 2 && Math.abs(pos.getZ() + 0.5) < size / 2;
    }
}
