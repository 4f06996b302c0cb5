/*
 * Reads map data through PrisafenFabricGame. mapChunk turns a loaded chunk of client.field_3803
 * into PrisafenMap.Blocks, which gives a top height per column and a block kind per height.
 * mapScene fills a Scene with light, time, biome and one blip for each entity it shows. The world
 * is built by hand: a stone block is registered under "minecraft:stone" and placed in chunk (1,
 * 0).
 */
package dev.prisafen.client.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prisafen.client.mods.PrisafenMap;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_1196;
import net.minecraft.class_197;
import net.minecraft.class_1600;
import net.minecraft.class_2552;
import net.minecraft.class_519;
import net.minecraft.class_63;
import net.minecraft.class_65;
import net.minecraft.class_871;
import net.minecraft.class_964;
import net.minecraft.class_971;

import org.junit.jupiter.api.Test;

/** The map's chunk scan and scene, read by the adapter from the loaded world. */
class FabricMapTest {
    static final class Zombie extends class_871 implements class_971 {
        Zombie() { super(null); }
    }

    @Test
    void chunksAndSceneComeFromTheLoadedWorld() throws Exception {
        class_1600 client = FabricWorld.client();
        PrisafenFabricGame game = new PrisafenFabricGame();
        class_197 stone = new class_197(new class_63(false), new class_65(0x707070));
        class_197.field_9283.put("minecraft:stone", stone);
        class_1196 chunk = new class_1196();
        // World x 16 + 3 lies in chunk 1 at local x 3, which is the x the Blocks lookups use.
        chunk.set(new class_2552(16 + 3, 70, 5), () -> stone);
        client.field_3803.put(1, 0, chunk);

        PrisafenMap.Blocks blocks = game.mapChunk(1, 0);
        assertEquals(79, blocks.top(3, 5));                  // the 64..79 section
        int kind = blocks.at(3, 70, 5);
        assertNotEquals(0, kind);
        assertEquals(0, blocks.at(3, 71, 5), "air");
        // A height of 256 is outside the world and gives 0 rather than failing.
        assertEquals(0, blocks.at(3, 256, 5), "above the world");
        assertNull(game.mapChunk(4, 4), "not loaded");

        client.field_10310.field_5323 = 0;
        client.field_3803.skyLight = 0;
        // Three whole cycles of 24000 plus 600: the scene reports 600, so the time is taken within
        // one cycle.
        client.field_3803.method_3588().method_212(24000L * 3 + 600);
        class_519 alex = new class_519(client.field_3803, new GameProfile(UUID.randomUUID(), "Alex"));
        class_519 sneaking = new class_519(client.field_3803, new GameProfile(UUID.randomUUID(), "Sneaky"));
        sneaking.sneaking = true;
        class_871 pig = new class_871(null) { };
        Zombie hidden = new Zombie();
        hidden.invisible = true;
        // The local player Steve, already in this list from FabricWorld, gets no blip, and neither
        // do the sneaking player or the invisible Zombie.
        client.field_3803.field_4541.addAll(java.util.List.of(alex, sneaking, new Zombie(), pig, new class_964(null), hidden));
        PrisafenMap.Scene scene = new PrisafenMap.Scene();
        game.mapScene(scene);
        assertTrue(scene.dark && !scene.roofed);
        assertEquals(600, scene.time);
        assertEquals("Plains", scene.biome);
        StringBuilder kinds = new StringBuilder();
        for (PrisafenMap.Blip blip : scene.blips) kinds.append(blip.kind).append(blip.name);
        // The remaining entities keep their list order: Alex as kind 0 with a name, then the
        // Zombie, the pig and the class_964 as kinds 1, 2 and 3 with empty names.
        assertEquals("0Alex123", kinds.toString());
    }
}
