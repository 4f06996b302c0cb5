/*
 * Adapts a loaded client chunk to PrisafenMap.Blocks, so the map can read surface heights, block
 * kinds, small plants and biome tints. chunk() points one shared reader at the requested chunk, so
 * each call redirects every reference it returned before. Kinds and plant sprites are computed
 * once per block state and cached by identity. texture opens a sprite's image from the resource
 * manager. scene fills a Scene with the dimension, time, biome name and nearby entities.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenMap;
import dev.prisafen.client.mods.PrisafenMapKinds;

import java.io.InputStream;
import java.util.IdentityHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;

final class PrisafenMapReader implements PrisafenMap.Blocks {

    private static final PrisafenMapReader READER = new PrisafenMapReader();

    /**
     * Reused by every query; each query overwrites it with the block it reads.
     */
    private final BlockPos.MutableBlockPos place = new BlockPos.MutableBlockPos();
    /**
     * Caches keyed by state identity, including zero and empty results; nothing here clears them.
     */
    private final IdentityHashMap<BlockState, Integer> kinds = new IdentityHashMap<>();
    private final IdentityHashMap<BlockState, String> plants = new IdentityHashMap<>();
    private ClientLevel level;
    private LevelChunk chunk;
    private int chunkX;
    private int chunkZ;

    /**
     * Returns null when no level exists or the chunk is not already loaded at FULL status; the
     * false argument keeps the lookup from loading it. Chunk indexes become block origins, so cx 3
     * gives 48.
     */
    static PrisafenMap.Blocks chunk(int cx, int cz) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null
            || !(level.getChunkSource().getChunk(cx, cz, ChunkStatus.FULL, false) instanceof LevelChunk chunk)) {
            return null;
        }
        PrisafenMapReader.READER.level = level;
        PrisafenMapReader.READER.chunk = chunk;
        PrisafenMapReader.READER.chunkX = cx << 4;
        PrisafenMapReader.READER.chunkZ = cz << 4;
        return PrisafenMapReader.READER;
    }

    @Override
    public int bottom() {
        return level.getMinY();
    }

    @Override
    public int top(int x, int z) {
        // x and z are local to the chunk.
        return chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
    }

    @Override
    public int at(int x, int y, int z) {
        place.set(chunkX + x, y, chunkZ + z);
        BlockState state = chunk.getBlockState(place);
        if (state.isAir()) {
            return 0;
        }
        // The cached value reflects the position where the state was first read, because kind uses
        // place for its map colour.
        Integer known = kinds.get(state);
        if (known == null) {
            kinds.put(state, known = kind(state));
        }
        return known;
    }

    private int kind(BlockState state) {
        // A block counts as cutout when it holds fluid and is either replaceable or does not
        // occlude.
        boolean cutout = !state.getFluidState().isEmpty() && (state.canBeReplaced() || !state.canOcclude());
        if (cutout) {
            // fluid-holding blocks are read as plain water or lava
            state = (state.getFluidState().is(Fluids.LAVA) || state.getFluidState().is(Fluids.FLOWING_LAVA)
                ? Blocks.LAVA
                : Blocks.WATER).defaultBlockState();
        }
        int color = state.getMapColor(level, place).col;
        // A zero map colour means the block is not drawn, and the zero is cached like any other
        // kind.
        if (color == 0) {
            return 0;
        }
        // replaceable and small blocks are left out of the terrain; small ones are drawn by plant()
        if (!cutout && (state.canBeReplaced() && !state.is(Blocks.SNOW) || small(state))) {
            return 0;
        }
        String sprite = sprite(state);
        // The kind id is keyed by the block's registry name, "|" and its sprite name.
        return PrisafenMapKinds.id(BuiltInRegistries.BLOCK.getKey(state.getBlock()) + "|" + sprite, color, cutout);
    }

    private static String sprite(BlockState state) {
        return Minecraft.getInstance().getModelManager().getBlockStateModelSet().getParticleMaterial(state)
                .sprite().contents().name().toString();
    }

    /**
     * Lily pads are always small and snow or powder snow never are; otherwise a block is small
     * when its collision shape is empty.
     */
    private boolean small(BlockState state) {
        if (state.is(Blocks.LILY_PAD)) return true;
        if (state.is(Blocks.POWDER_SNOW) || state.is(Blocks.SNOW)) return false;
        return state.getCollisionShape(level, place).isEmpty();
    }

    @Override
    public String plant(int x, int y, int z) {
        place.set(chunkX + x, y, chunkZ + z);
        BlockState state = chunk.getBlockState(place);
        if (state.isAir()) return null;
        String known = plants.get(state);
        if (known == null) {
            boolean flora = state.getFluidState().isEmpty() && !state.canBeReplaced()
                    && small(state) && state.getMapColor(level, place).col != 0;
            plants.put(state, known = flora ? sprite(state) : "");
        }
        return known.isEmpty() ? null : known;
    }

    @Override
    public int tint(int x, int y, int z, int kind) {
        place.set(chunkX + x, y, chunkZ + z);
        // Kind 1 gives grass colour, kind 2 foliage colour, and any other value water colour.
        return kind == 1 ? BiomeColors.getAverageGrassColor(level, place)
                : kind == 2 ? BiomeColors.getAverageFoliageColor(level, place)
                : BiomeColors.getAverageWaterColor(level, place);
    }

    static InputStream texture(String sprite) throws Exception {
        // "minecraft:block/stone" opens minecraft:textures/block/stone.png. A name with no colon
        // makes substring throw StringIndexOutOfBoundsException.
        int colon = sprite.indexOf(':');
        return Minecraft.getInstance().getResourceManager().open(Identifier.fromNamespaceAndPath(
                sprite.substring(0, colon), "textures/" + sprite.substring(colon + 1) + ".png"));
    }

    static void scene(PrisafenMap.Scene scene) {
        Minecraft client = Minecraft.getInstance();
        ClientLevel world = client.level;
        // Without a level or player, the scene is left unchanged.
        if (world == null || client.player == null) return;
        BlockPos eye = BlockPos.containing(client.player.getEyePosition());
        scene.roofed = world.dimensionType().hasCeiling();
        // Dark only in sky-lit dimensions whose sky light at the eye block is zero.
        scene.dark = world.dimensionType().hasSkyLight()
                && world.getBrightness(LightLayer.SKY, eye) == 0;
        // floorMod keeps the time of day in 0 to 23999, even for a negative clock.
        scene.time = Math.floorMod(world.getOverworldClockTime(), 24000L);
        String id = world.getBiome(eye).unwrapKey().map(k -> k.identifier().getPath()).orElse("");
        StringBuilder name = new StringBuilder();
        // A biome path such as "dark_forest" becomes "Dark Forest"; empty pieces from repeated
        // underscores are skipped.
        for (String word : id.split("_")) {
            if (!word.isEmpty()) {
                name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0)))
                        .append(word, 1, word.length());
            }
        }
        scene.biome = name.toString();
        for (Entity entity : world.entitiesForRendering()) {
            // Entities farther than 160 blocks are left out, as are the local player and invisible
            // entities.
            if (entity == client.player
                    || entity.isInvisible()
                    || entity.distanceTo(client.player) > 160f) {
                continue;
            }
            // Types are 0 for players that are neither crouching nor spectating, 1 for enemies, 2
            // for other mobs and 3 for dropped items. Enemy is tested before Mob, so hostile mobs
            // get type 1.
            if (entity instanceof Player player) {
                if (!player.isCrouching() && !player.isSpectator()) {
                    scene.add(entity.getX(), entity.getY(), entity.getZ(), 0, player.getGameProfile().name());
                }
            } else if (entity instanceof Enemy) {
                scene.add(entity.getX(), entity.getY(), entity.getZ(), 1, "");
            } else if (entity instanceof Mob) {
                scene.add(entity.getX(), entity.getY(), entity.getZ(), 2, "");
            } else if (entity instanceof ItemEntity) {
                scene.add(entity.getX(), entity.getY(), entity.getZ(), 3, "");
            }
        }
    }

}
