// Stand-in for the game 1.8.9's IBlockState: the block at a position.
package net.minecraft.block.state;

import net.minecraft.block.Block;

public interface IBlockState {
    Block getBlock();
}
