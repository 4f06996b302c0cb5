/*
 * Reads block kinds, plant sprites, tints and scene data from the client world for the map mod.
 * chunk() points one shared reader at a loaded chunk and returns it. A caller must therefore
 * finish with one chunk before asking for the next, and every lookup reuses the same mutable
 * position. at() and plant() turn a block state into a kind id or a sprite name and cache the
 * result per state. scene() separately fills a Scene with the time, biome, light and nearby
 * entities.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenMap;
import dev.prisafen.client.mods.PrisafenMapKinds;

import java.io.InputStream;
import java.util.IdentityHashMap;

import net.minecraft.class_1163;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3612;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/**
 * The map mod's reader over the client world's loaded chunks. Blocks are classed by
 * their registry name, their particle sprite and their map colour, cached per block
 * state; plant blocks report their sprite separately.
 */
final class PrisafenMapReader implements PrisafenMap.Blocks {

    /**
     * The only instance; every non-null result of chunk() is this same object.
     */
    private static final PrisafenMapReader READER = new PrisafenMapReader();

    private final class_2338.class_2339 place = new class_2338.class_2339();
    /**
     * Keyed by state identity, so each state of a block is cached on its own. Entries are never
     * removed here.
     */
    private final IdentityHashMap<class_2680, Integer> kinds = new IdentityHashMap<>();
    /**
     * Holds the empty string for states that are not plants, so those states are not classed
     * again.
     */
    private final IdentityHashMap<class_2680, String> plants = new IdentityHashMap<>();
    private class_638 level;
    private class_2818 chunk;
    private int chunkX;
    private int chunkZ;

    /** A reader over one chunk, or null if the chunk is not loaded. */
    static PrisafenMap.Blocks chunk(int x, int z) {
        class_310 minecraft = class_310.method_1551();
        class_638 world = minecraft.field_1687;
        // Asks for the chunk without creating it. Anything not returned as a loaded chunk gives
        // null.
        if (world == null || !(world.method_2935().method_2857(x, z, class_2806.field_12803, false) instanceof class_2818 loaded)) {
            return null;
        }
        READER.level = world;
        READER.chunk = loaded;
        // Converts chunk coordinates to block coordinates: chunk 3 starts at block 48 and chunk -1
        // at block -16. Local x and z from 0 to 15 are added to these.
        READER.chunkX = x << 4;
        READER.chunkZ = z << 4;
        return READER;
    }

    @Override
    public int bottom() {
        return level.method_31607();
    }

    @Override
    public int top(int lx, int lz) {
        return chunk.method_12005(class_2902.class_2903.field_13202, lx, lz);
    }

    @Override
    public int at(int lx, int y, int lz) {
        // The position must be set before kind() runs, because kind() reads the map colour and
        // collision shape at it.
        place.method_10103(chunkX + lx, y, chunkZ + lz);
        class_2680 state = chunk.method_8320(place);
        if (state.method_26215()) {
            return 0;
        }
        Integer known = kinds.get(state);
        if (known == null) {
            kinds.put(state, known = kind(state));
        }
        return known;
    }

    private int kind(class_2680 state) {
        // Blocks holding a fluid read as plain water or lava.
        boolean liquid = !state.method_26227().method_15769()
                && (state.method_45474() || !state.method_26225());
        if (liquid) {
            state = (!state.method_26227().method_39360(class_3612.field_15908)
                    && !state.method_26227().method_39360(class_3612.field_15907) ? class_2246.field_10382
                    : class_2246.field_10164).method_9564();
        }
        int colour = state.method_26205(level, place).field_16011;
        // A state whose map colour is 0 reads as kind 0, the same as air.
        if (colour == 0) {
            return 0;
        }
        // Dry states that pass the first check (except field_10477), or that small() accepts, also
        // give 0. plant() reports the small dry ones instead.
        if (!liquid && ((state.method_45474() && !state.method_27852(class_2246.field_10477)) || small(state))) {
            return 0;
        }
        // The kind's key joins the block's registry id and its sprite with '|'. The colour and the
        // liquid flag are passed alongside that key.
        return PrisafenMapKinds.id(
                class_7923.field_41175.method_10221(state.method_26204()) + "|" + sprite(state), colour, liquid);
    }

    private static String sprite(class_2680 state) {
        class_310 minecraft = class_310.method_1551();
        return minecraft.method_1541().method_3351()
                .method_3339(state).method_45851().method_45816().toString();
    }

    /** Blocks without a collision shape, with a few blocks decided by name. */
    private boolean small(class_2680 state) {
        // field_10588 is always small and field_27879 and field_10477 never are. Any other block
        // is small when its collision shape at the current position is empty.
        return state.method_27852(class_2246.field_10588) || !state.method_27852(class_2246.field_27879)
                && !state.method_27852(class_2246.field_10477) && state.method_26220(level, place).method_1110();
    }

    @Override
    public String plant(int lx, int y, int lz) {
        place.method_10103(chunkX + lx, y, chunkZ + lz);
        class_2680 state = chunk.method_8320(place);
        if (state.method_26215()) {
            return null;
        }
        String known = plants.get(state);
        if (known == null) {
            // Only dry, small blocks with a map colour count as plants.
            boolean stamp = state.method_26227().method_15769() && !state.method_45474()
                    && small(state) && state.method_26205(level, place).field_16011 != 0;
            // The empty string marks a non-plant in the cache and is returned as null.
            plants.put(state, known = stamp ? sprite(state) : "");
        }
        return known.isEmpty() ? null : known;
    }

    @Override
    public int tint(int lx, int y, int lz, int which) {
        place.method_10103(chunkX + lx, y, chunkZ + lz);
        // The which argument picks one of three biome colour lookups at the position: 1, 2, or any
        // other value for the third.
        return which == 1 ? class_1163.method_4962(level, place)
                : which == 2 ? class_1163.method_4966(level, place)
                : class_1163.method_4961(level, place);
    }

    /** "namespace:full/path" to the stream of namespace/textures/full/path.png. */
    static InputStream texture(String id) throws Exception {
        // Splits the id at its first colon, so minecraft:block/stone opens
        // textures/block/stone.png in the minecraft namespace. Any failure from the open reaches
        // the caller.
        int colon = id.indexOf(':');
        return class_310.method_1551().method_1478().open(
                class_2960.method_60655(id.substring(0, colon),
                        "textures/" + id.substring(colon + 1) + ".png"));
    }

    /** The world's state for the scene pass. */
    static void scene(PrisafenMap.Scene scene) {
        class_310 minecraft = class_310.method_1551();
        class_638 world = minecraft.field_1687;
        // Without a world or a player, the scene is left as it was.
        if (world == null || minecraft.field_1724 == null) {
            return;
        }
        class_2338 eyes = class_2338.method_49638(minecraft.field_1724.method_33571());
        scene.roofed = world.method_8597().comp_643();
        // The scene is dark only when the dimension flag is set and the checked light type reads 0
        // at the eye block.
        scene.dark = world.method_8597().comp_642() && world.method_8314(class_1944.field_9284, eyes) == 0;
        // floorMod keeps the time in 0 to 23999 even when the world time is negative: 30500 gives
        // 6500 and -1000 gives 23000.
        scene.time = Math.floorMod(world.method_8532(), 24000L);
        // Uses the path of the biome's key, or an empty name when the biome has no key.
        String biome = world.method_23753(eyes).method_40230()
                .map(key -> key.method_29177().method_12832()).orElse("");
        StringBuilder name = new StringBuilder();
        // For example, snowy_plains becomes Snowy Plains. Empty parts left by doubled underscores
        // are skipped.
        for (String word : biome.split("_")) {
            if (!word.isEmpty()) {
                name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0)))
                        .append(word, 1, word.length());
            }
        }
        scene.biome = name.toString();
        for (class_1297 entity : world.method_18112()) {
            if (entity == minecraft.field_1724 || entity.method_5767()) {
                continue;
            }
            // Distance is measured to the local player, and anything farther than 160 is left out.
            if (entity.method_5739(minecraft.field_1724) > 160f) {
                continue;
            }
            // Kinds are assigned as follows. Kind 0 is a player, named by its profile and added
            // only when both player checks are false. Kinds 1 and 2 come from type tests made in
            // that order, so an entity that is both a class_1569 and a class_1308 gets 1. Kind 3
            // is a class_1542, and any other entity is not added.
            if (entity instanceof class_1657 player) {
                if (!player.method_18276() && !player.method_7325()) {
                    scene.add(entity.method_23317(), entity.method_23318(), entity.method_23321(), 0,
                            player.method_7334().getName());
                }
            } else if (entity instanceof class_1569) {
                scene.add(entity.method_23317(), entity.method_23318(), entity.method_23321(), 1, "");
            } else if (entity instanceof class_1308) {
                scene.add(entity.method_23317(), entity.method_23318(), entity.method_23321(), 2, "");
            } else if (entity instanceof class_1542) {
                scene.add(entity.method_23317(), entity.method_23318(), entity.method_23321(), 3, "");
            }
        }
    }
}
