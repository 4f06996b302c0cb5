// Stand-in for a loaded chunk: block states by position and a surface height per column.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    public final Map<List<Integer>, BlockState> blocks = new HashMap<>();
    public final int[] heights = new int[256];

    public int getHeight(Heightmap.Types type, int x, int z) { return heights[(z & 15) * 16 + (x & 15)]; }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(List.of(pos.getX(), pos.getY(), pos.getZ()), BlockState.AIR); }
}
