// Stand-in for a block: its name and its one state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final String name;
    private final BlockState state;

    public Block(String name, int mapColor) {
        this.name = name;
        state = new BlockState(this, mapColor);
    }

    public BlockState defaultBlockState() { return state; }
}
