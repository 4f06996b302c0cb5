// Stand-in for the game 1.8.9's IBlockAccess: something blocks can be read from.
package net.minecraft.world;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockPos;

public interface IBlockAccess {
    IBlockState getBlockState(BlockPos pos);
}
