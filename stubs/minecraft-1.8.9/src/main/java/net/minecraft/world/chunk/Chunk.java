// Stand-in for the game 1.8.9's Chunk: a 16 x 16 column of its world's blocks.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

public class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    private boolean inside(BlockPos pos) { return pos.getX() >> 4 == x && pos.getZ() >> 4 == z; }

    public boolean isEmpty() {
        for (BlockPos pos : world.blocks.keySet()) if (inside(pos)) return false;
        return true;
    }

    /** The bottom of the highest 16-block section holding a block. */
    public int getTopFilledSegment() {
        int top = 0;
        for (BlockPos pos : world.blocks.keySet()) if (inside(pos)) top = Math.max(top, pos.getY() >> 4 << 4);
        return top;
    }

    public IBlockState getBlockState(BlockPos pos) { return world.getBlockState(pos); }
}
