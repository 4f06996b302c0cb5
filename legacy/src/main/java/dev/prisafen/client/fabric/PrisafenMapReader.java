/*
 * Gives a map renderer block-by-block access to one loaded chunk at a time through
 * PrisafenMap.Blocks, and also opens textures and fills a scene snapshot of the local world.
 * chunk() points a single shared reader at a chunk and returns it. After that, at(), plant() and
 * tint() take block offsets inside that chunk and add the chunk's block origin to them. at() turns
 * each block state into a small kind id, which kind() computes once per state object and the cache
 * keeps for the life of the class. scene() does not use the chunk state; it fills a Scene from the
 * player's position and the world's entity list.
 */
package dev.prisafen.client.fabric;

import dev.prisafen.client.mods.PrisafenMap;
import dev.prisafen.client.mods.PrisafenMapKinds;

import java.io.InputStream;
import java.util.IdentityHashMap;

import net.minecraft.class_1161;
import net.minecraft.class_1196;
import net.minecraft.class_1600;
import net.minecraft.class_1653;
import net.minecraft.class_197;
import net.minecraft.class_2232;
import net.minecraft.class_2552;
import net.minecraft.class_478;
import net.minecraft.class_63;
import net.minecraft.class_864;
import net.minecraft.class_871;
import net.minecraft.class_964;
import net.minecraft.class_971;
import net.minecraft.class_988;

/** Reads blocks straight out of the loaded chunks of the client world. */
final class PrisafenMapReader implements PrisafenMap.Blocks {
    /**
     * Every chunk() call returns this one instance, so a second call retargets any reader handed
     * out earlier.
     */
    private static final PrisafenMapReader READER = new PrisafenMapReader();

    /**
     * Keyed by state identity and never cleared; results of 0 are cached too, so each distinct
     * state object passes through kind() only once.
     */
    private final IdentityHashMap<class_2232, Integer> kinds = new IdentityHashMap<class_2232, Integer>();
    private class_1196 chunk;
    private int chunkX;
    private int chunkZ;

    /**
     * Returns null when there is no world, when the lookup finds no chunk, or when method_3914()
     * is true for the chunk; otherwise it repoints READER and returns it.
     */
    static PrisafenMap.Blocks chunk(int chunkXIn, int chunkZIn) {
        class_1600 client = class_1600.method_2965();
        if (client.field_3803 == null) {
            return null;
        }
        class_1196 found = client.field_3803.method_3688(chunkXIn, chunkZIn);
        if (found == null || found.method_3914()) {
            return null;
        }
        READER.chunk = found;
        // Converts a chunk coordinate to a block origin: chunk 3 starts at block 48, and chunk -1
        // at block -16 because the shift keeps the sign.
        READER.chunkX = chunkXIn << 4;
        READER.chunkZ = chunkZIn << 4;
        return READER;
    }

    public int bottom() {
        return 0;
    }

    /**
     * Ignores x and z and gives one height for the whole chunk: method_3916() + 15, capped at 255,
     * so 64 gives 79 and 248 gives 255.
     */
    public int top(int x, int z) {
        return Math.min(255, chunk.method_3916() + 15);
    }

    public int at(int x, int y, int z) {
        // Heights outside 0..255 read as 0 without touching the chunk.
        if (y < 0 || y > 255) {
            return 0;
        }
        class_2552 position = new class_2552(chunkX + x, y, chunkZ + z);
        class_2232 state = chunk.method_9154(position);
        class_197 block = state.method_9028();
        // Blocks of material field_123 return 0 before the cache lookup, so their states never
        // enter kinds.
        if (block.method_6456() == class_63.field_123) {
            return 0;
        }
        Integer cached = kinds.get(state);
        if (cached == null) {
            cached = kind(state, block);
            kinds.put(state, cached);
        }
        return cached;
    }

    private static int kind(class_2232 state, class_197 block) {
        class_63 material = block.method_6456();
        // base is a per-state value from method_8680; when it is 0 the state has no kind, whatever
        // its material.
        int base = block.method_8680(state).field_164;
        if (base == 0) {
            return 0;
        }
        // These two materials get no kind of their own.
        if (material == class_63.field_132 || material == class_63.field_133) {
            return 0;
        }
        // The key joins what class_197.field_9283 gives for the block with the state's model id,
        // separated by "|", so two states of one block with different models get separate kinds;
        // PrisafenMapKinds.id also receives base and the material's method_126() value.
        String key = class_197.field_9283.method_10555(block) + "|"
                + class_1600.method_2965().method_9389().method_9947().method_9941(state).method_5348();
        return PrisafenMapKinds.id(key, base, material.method_126());
    }

    public String plant(int x, int y, int z) {
        // Unlike at(), this has no 0..255 check on y.
        class_2232 state = chunk.method_9154(new class_2552(chunkX + x, y, chunkZ + z));
        // Only material field_132, which kind() maps to 0, yields a model here; every other
        // material gives null.
        if (state.method_9028().method_6456() != class_63.field_132) {
            return null;
        }
        String model = class_1600.method_2965().method_9389().method_9947().method_9941(state).method_5348();
        // Model ids containing double_plant_grass or double_plant_fern also give null.
        return (model.contains("double_plant_grass") || model.contains("double_plant_fern")) ? null : model;
    }

    public int tint(int x, int y, int z, int tintindex) {
        class_2552 position = new class_2552(chunkX + x, y, chunkZ + z);
        // tintindex is not used; the color comes from the block at the world position, with a
        // fixed 0 as the last argument.
        return chunk.method_9154(position).method_9028().method_438(
                class_1600.method_2965().field_3803, position, 0);
    }

    /** Opens the PNG texture named namespace:path from the loaded resource packs. */
    static InputStream texture(String id) throws Exception {
        // Splits at the first colon, so "minecraft:blocks/stone" opens textures/blocks/stone.png
        // in namespace minecraft; an id without a colon makes substring throw
        // StringIndexOutOfBoundsException.
        int colon = id.indexOf(':');
        String namespace = id.substring(0, colon);
        String path = id.substring(colon + 1);
        return class_1600.method_2965().method_5571()
                .method_5893(new class_1653(namespace, "textures/" + path + ".png")).method_5888();
    }

    /** Fills the scene with the local world's light, time, biome and nearby entities. */
    static void scene(PrisafenMap.Scene out) {
        class_1600 client = class_1600.method_2965();
        class_478 world = client.field_3803;
        // Without a world or a local player, the Scene is left unchanged.
        if (world == null || client.field_10310 == null) {
            return;
        }
        // Sample point 1.6 blocks above the player's position, used for both the light check and
        // the biome.
        class_2552 eye = new class_2552(client.field_10310.field_3252, client.field_10310.field_3253 + 1.6D,
                client.field_10310.field_3254);
        out.roofed = client.field_10310.field_5323 == -1;
        // dark needs field_5323 to be 0 and method_8529 to report 0 at the eye position.
        out.dark = client.field_10310.field_5323 == 0 && world.method_8529(class_1161.field_9219, eye) == 0;
        // floorMod keeps the value in 0..23999 even when world time is negative: -1000 becomes
        // 23000 and 30000 becomes 6000.
        out.time = Math.floorMod(world.method_3583(), 24000L);
        out.biome = world.method_8577(eye).field_4660;
        for (class_864 entity : world.field_4541) {
            // The local player and entities whose method_4446() is true are never added.
            if (entity == client.field_10310 || entity.method_4446()) {
                continue;
            }
            // The fourth argument of add is a type code from 0 to 3, and only class_988 entities
            // also get a name, taken from their profile; entities of none of the four classes are
            // skipped.
            if (entity instanceof class_988) {
                if (entity.method_2513()) {
                    continue;
                }
                out.add(entity.field_3252, entity.field_3253, entity.field_3254, PrisafenMap.PLAYER,
                        ((class_988) entity).method_8429().getName());
            } else if (entity instanceof class_971) {
                out.add(entity.field_3252, entity.field_3253, entity.field_3254, PrisafenMap.HOSTILE, "");
            } else if (entity instanceof class_871) {
                out.add(entity.field_3252, entity.field_3253, entity.field_3254, PrisafenMap.PASSIVE, "");
            } else if (entity instanceof class_964) {
                out.add(entity.field_3252, entity.field_3253, entity.field_3254, PrisafenMap.ITEM, "");
            }
        }
    }
}
