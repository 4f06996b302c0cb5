// Stand-in for the client level (readable name); it is also its intermediary twin class_638.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_638;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.scores.Objective;

public class ClientLevel extends class_638 {
    public final Map<Long, LevelChunk> chunks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public ResourceKey dimension = new ResourceKey(Identifier.fromNamespaceAndPath("minecraft", "overworld"));
    public ResourceKey biome = new ResourceKey(Identifier.fromNamespaceAndPath("minecraft", "plains"));
    public DimensionType dimensionType = new DimensionType(false, true);
    public int minY = -64;
    public int skyLight = 15;
    /** The scoreboard's objective shown in the sidebar, or null. */
    public Objective sidebar;

    public ChunkSource getChunkSource() { return new ChunkSource(); }
    public int getMinY() { return minY; }
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunks.get(key(pos.getX() >> 4, pos.getZ() >> 4));
        return chunk == null ? BlockState.AIR : chunk.getBlockState(pos);
    }
    public Iterable<Entity> entitiesForRendering() { return entities; }
    public DimensionType dimensionType() { return dimensionType; }
    public ResourceKey dimension() { return dimension; }
    /**
     * Gives the same fixed level for any layer and position; the game reads the light at that
     * block.
     */
    public int getBrightness(LightLayer layer, BlockPos pos) { return skyLight; }
    public long getOverworldClockTime() { return clock.totalTicks(); }
    /**
     * Every position gets the one biome here; the game looks up the biome at that position.
     */
    public Biome getBiome(BlockPos pos) { return new Biome(biome); }

    public static long key(int chunkX, int chunkZ) { return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL; }

    public class ChunkSource {
        public Object getChunk(int x, int z, ChunkStatus status, boolean load) { return chunks.get(key(x, z)); }
    }

    public record DimensionType(boolean hasCeiling, boolean hasSkyLight) {
    }

    public record Biome(ResourceKey key) {
        public Optional<ResourceKey> unwrapKey() { return Optional.of(key); }
    }
}
