/*
 * Gives the map renderer block-by-block access to one loaded chunk of the client world at a time
 * through PrisafenMap.Blocks, opens textures from the resource packs and fills the map's scene
 * from the local world. chunk() points one shared reader at a chunk; at(), plant() and tint() take
 * block offsets inside that chunk. at() turns each block state into a kind id once per state
 * object. This is the Forge side of the Fabric PrisafenMapReader, in the same game version.
 */
package dev.prisafen.client;

import dev.prisafen.client.mods.PrisafenMap;
import dev.prisafen.client.mods.PrisafenMapKinds;

import java.io.InputStream;
import java.util.IdentityHashMap;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.chunk.Chunk;

/** Reads blocks straight out of the loaded chunks of the client world. */
final class PrisafenMapReader implements PrisafenMap.Blocks {
    /** Every chunk() call returns this one instance, retargeted. */
    private static final PrisafenMapReader READER = new PrisafenMapReader();

    /** Keyed by state identity and never cleared; results of 0 are cached too. */
    private final IdentityHashMap<IBlockState, Integer> kinds = new IdentityHashMap<IBlockState, Integer>();
    private Chunk chunk;
    private int chunkX;
    private int chunkZ;

    /** Null without a world or while the chunk is not loaded (the client gives an empty one). */
    static PrisafenMap.Blocks chunk(int chunkXIn, int chunkZIn) {
        Minecraft client = Minecraft.getMinecraft();
        if (client.theWorld == null) {
            return null;
        }
        Chunk found = client.theWorld.getChunkFromChunkCoords(chunkXIn, chunkZIn);
        if (found == null || found.isEmpty()) {
            return null;
        }
        READER.chunk = found;
        // Block origin of the chunk: chunk 3 starts at block 48, chunk -1 at block -16.
        READER.chunkX = chunkXIn << 4;
        READER.chunkZ = chunkZIn << 4;
        return READER;
    }

    public int bottom() {
        return 0;
    }

    /** One height for the whole chunk: the top of its highest filled section, capped at 255. */
    public int top(int x, int z) {
        return Math.min(255, chunk.getTopFilledSegment() + 15);
    }

    public int at(int x, int y, int z) {
        if (y < 0 || y > 255) {
            return 0;
        }
        IBlockState state = chunk.getBlockState(new BlockPos(chunkX + x, y, chunkZ + z));
        Block block = state.getBlock();
        if (block.getMaterial() == Material.air) {
            return 0;
        }
        Integer cached = kinds.get(state);
        if (cached == null) {
            cached = kind(state, block);
            kinds.put(state, cached);
        }
        return cached;
    }

    private static int kind(IBlockState state, Block block) {
        Material material = block.getMaterial();
        // A state without a map colour has no kind; plants get theirs from plant() instead.
        int base = block.getMapColor(state).colorValue;
        if (base == 0 || material == Material.plants || material == Material.vine) {
            return 0;
        }
        // The block's registry name and its model's texture, so states with other models differ.
        String key = Block.blockRegistry.getNameForObject(block) + "|" + Minecraft.getMinecraft()
                .getBlockRendererDispatcher().getBlockModelShapes().getTexture(state).getIconName();
        return PrisafenMapKinds.id(key, base, material.isLiquid());
    }

    public String plant(int x, int y, int z) {
        IBlockState state = chunk.getBlockState(new BlockPos(chunkX + x, y, chunkZ + z));
        if (state.getBlock().getMaterial() != Material.plants) {
            return null;
        }
        String model = Minecraft.getMinecraft().getBlockRendererDispatcher().getBlockModelShapes()
                .getTexture(state).getIconName();
        return (model.contains("double_plant_grass") || model.contains("double_plant_fern")) ? null : model;
    }

    public int tint(int x, int y, int z, int tintindex) {
        BlockPos position = new BlockPos(chunkX + x, y, chunkZ + z);
        return chunk.getBlockState(position).getBlock().colorMultiplier(
                Minecraft.getMinecraft().theWorld, position, 0);
    }

    /** Opens the PNG texture named namespace:path, e.g. "minecraft:blocks/stone". */
    static InputStream texture(String id) throws Exception {
        int colon = id.indexOf(':');
        String namespace = id.substring(0, colon);
        String path = id.substring(colon + 1);
        return Minecraft.getMinecraft().getResourceManager()
                .getResource(new ResourceLocation(namespace, "textures/" + path + ".png")).getInputStream();
    }

    /** Fills the scene with the local world's light, time, biome and nearby entities. */
    static void scene(PrisafenMap.Scene out) {
        Minecraft client = Minecraft.getMinecraft();
        WorldClient world = client.theWorld;
        if (world == null || client.thePlayer == null) {
            return;
        }
        // Sampled 1.6 blocks above the player's feet.
        BlockPos eye = new BlockPos(client.thePlayer.posX, client.thePlayer.posY + 1.6D, client.thePlayer.posZ);
        out.roofed = client.thePlayer.dimension == -1;
        out.dark = client.thePlayer.dimension == 0 && world.getLightFor(EnumSkyBlock.SKY, eye) == 0;
        out.time = Math.floorMod(world.getWorldTime(), 24000L);
        out.biome = world.getBiomeGenForCoords(eye).biomeName;
        for (Entity entity : world.loadedEntityList) {
            if (entity == client.thePlayer || entity.isInvisible()) {
                continue;
            }
            // Players (not sneaking ones) carry their name; other entities only their kind.
            if (entity instanceof EntityPlayer) {
                if (entity.isSneaking()) {
                    continue;
                }
                out.add(entity.posX, entity.posY, entity.posZ, PrisafenMap.PLAYER,
                        ((EntityPlayer) entity).getGameProfile().getName());
            } else if (entity instanceof IMob) {
                out.add(entity.posX, entity.posY, entity.posZ, PrisafenMap.HOSTILE, "");
            } else if (entity instanceof EntityLiving) {
                out.add(entity.posX, entity.posY, entity.posZ, PrisafenMap.PASSIVE, "");
            } else if (entity instanceof EntityItem) {
                out.add(entity.posX, entity.posY, entity.posZ, PrisafenMap.ITEM, "");
            }
        }
    }
}
