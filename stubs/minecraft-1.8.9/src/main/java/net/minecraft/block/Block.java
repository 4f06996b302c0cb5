// Stand-in for the game 1.8.9's Block: a full cube of one material, named in the block registry.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class Block {
    public static final RegistryNamespaced<ResourceLocation, Block> blockRegistry = new RegistryNamespaced<>();
    private final Material material;
    /** One state per block, as the game hands out one object per state. */
    private final IBlockState defaultState = () -> this;

    public Block(Material material) { this.material = material; }

    public IBlockState getDefaultState() { return defaultState; }

    public Material getMaterial() { return material; }

    public MapColor getMapColor(IBlockState state) { return material.materialMapColor; }

    /** White: no tint. */
    public int colorMultiplier(IBlockAccess world, BlockPos pos, int renderPass) { return 0xFFFFFF; }

    public void setBlockBoundsBasedOnState(IBlockAccess world, BlockPos pos) {
    }

    public AxisAlignedBB getSelectedBoundingBox(World world, BlockPos pos) {
        return new AxisAlignedBB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }
}
