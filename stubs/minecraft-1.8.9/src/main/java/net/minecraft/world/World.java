// Stand-in for the game 1.8.9's World: blocks by position (air elsewhere), entities, border and time.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockPos;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.WorldInfo;

public class World implements IBlockAccess {
    private static final Block AIR = new Block(Material.air);
    public final Map<BlockPos, Block> blocks = new HashMap<>();
    public final List<Entity> loadedEntityList = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final WorldInfo worldInfo = new WorldInfo();
    public BiomeGenBase biome = new BiomeGenBase("Plains");

    public IBlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR).getDefaultState();
    }

    public Chunk getChunkFromChunkCoords(int x, int z) { return new Chunk(this, x, z); }

    /** Full sky light unless a block stands anywhere above the position. */
    public int getLightFor(EnumSkyBlock type, BlockPos pos) {
        // Block light is always 0 here, and sky light is only 0 or 15; the game stores both per
        // block as spreading values from 0 to 15.
        if (type == EnumSkyBlock.BLOCK) return 0;
        for (BlockPos block : blocks.keySet())
            if (block.getX() == pos.getX() && block.getZ() == pos.getZ() && block.getY() > pos.getY()) return 0;
        return 15;
    }

    public long getWorldTime() { return worldInfo.getWorldTime(); }

    public BiomeGenBase getBiomeGenForCoords(BlockPos pos) { return biome; }

    public WorldBorder getWorldBorder() { return worldBorder; }

    public WorldInfo getWorldInfo() { return worldInfo; }
}
