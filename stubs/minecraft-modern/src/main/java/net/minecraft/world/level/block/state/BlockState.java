// Stand-in for a block state: the block, its map colour and its shape.
package net.minecraft.world.level.block.state;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Every block except air, water and lava gets a full-cube shape and collision here, so a lily pad
 * is a whole cube, unlike the game's thin pad; the map colour ignores level and position.
 */
public class BlockState {
    public static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private final Block block;
    private final MapColor color;

    public BlockState(Block block, int mapColor) {
        this.block = block;
        color = new MapColor(mapColor);
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block.name.equals("air"); }
    public boolean canBeReplaced() { return isAir() || block == Blocks.WATER || block == Blocks.LAVA; }
    public boolean canOcclude() { return !canBeReplaced(); }
    public Fluids.State getFluidState() { return new Fluids.State(block == Blocks.WATER ? Fluids.WATER : block == Blocks.LAVA ? Fluids.LAVA : null); }
    public MapColor getMapColor(ClientLevel level, BlockPos pos) { return color; }
    public VoxelShape getShape(ClientLevel level, BlockPos pos) { return isAir() ? VoxelShape.EMPTY : VoxelShape.BLOCK; }
    public VoxelShape getCollisionShape(ClientLevel level, BlockPos pos) { return canBeReplaced() ? VoxelShape.EMPTY : VoxelShape.BLOCK; }

    public static class MapColor {
        public final int col;

        public MapColor(int col) { this.col = col; }
    }
}
