/*
 * Drives the map features through a PrisafenGame against the world ForgeWorld builds, with the
 * minimap and world map turned on in the mod config. One test presses and releases M across ticks
 * to open and close the map screen, then runs 200 ticks and polls the config's prisafen-map folder
 * for saved tiles. The others read the world through GAME: mapChunk gives block kinds and plant
 * textures per chunk, mapScene fills a Scene with blips, time, biome and darkness, and mapTexture
 * turns a texture name into a resource path. All tests share one world, so the scene test takes
 * back the roof, dimension and entities it adds.
 */
package dev.prisafen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMap;
import dev.prisafen.client.mods.PrisafenMapKinds;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

/** Job 6 on Forge: the map reader feeds the minimap and world map; the map key opens and closes the map screen. */
class ForgeMapTest {
    /**
     * One game shared by every test, typed as the HUD's Game interface so only its map methods are
     * used.
     */
    private static final PrisafenHud.Game GAME = new PrisafenGame();

    /**
     * An EntityLiving that is also an IMob; in the scene it gets kind 1, where a plain
     * EntityLiving gets kind 2.
     */
    static final class Zombie extends EntityLiving implements IMob {
        Zombie(World world) { super(world); }
    }

    @BeforeAll
    static void start() throws Exception {
        ForgeWorld.start("prisafen-mods.properties", "minimap.enabled=true\nworldmap.enabled=true\n");
    }

    @Test
    void mapKeyOpensTheMapScreenAndScannedTilesAreSavedToDisk() throws Exception {
        // M is held through one tick and then released; the screen is checked after that tick.
        ForgeWorld.key(Keyboard.KEY_M, true);
        ForgeWorld.tick();
        ForgeWorld.key(Keyboard.KEY_M, false);
        assertInstanceOf(PrisafenMapScreen.class, ForgeWorld.mc.field_71462_r);
        assertFalse(ForgeWorld.mc.field_71462_r.func_73868_f(), "the game runs on behind the map");
        // Pressed again with a tick before the next frame, the key closes the map.
        ForgeWorld.tick();
        ForgeWorld.key(Keyboard.KEY_M, true);
        ForgeWorld.tick();
        // The release comes only after this func_73863_a call, so M is still held while it runs.
        ForgeWorld.mc.field_71462_r.func_73863_a(0, 0, 0);
        ForgeWorld.key(Keyboard.KEY_M, false);
        assertNull(ForgeWorld.mc.field_71462_r);
        // Every 200 ticks the scanned tiles go to disk.
        for (int i = 0; i < 200; i++) ForgeWorld.tick();
        Path maps = ForgeWorld.config.toPath().resolve("prisafen-map");
        // The tiles can land after the ticks return, so this polls up to 100 times 50 ms for all
        // four.
        for (int wait = 0; wait < 100 && tiles(maps).size() < 4; wait++) Thread.sleep(50);
        // The floor spans chunks -1 and 0 on both axes, so tiles -1 and 0.
        assertEquals(List.of("-1_-1.map", "-1_0.map", "0_-1.map", "0_0.map"), tiles(maps));
    }

    /**
     * Lists the names of files ending in .map anywhere under root, sorted as strings: '-' sorts
     * before '0', giving -1_-1, -1_0, 0_-1, 0_0.
     */
    private static List<String> tiles(Path root) throws Exception {
        List<String> names = new ArrayList<>();
        // A folder not yet made gives an empty list instead of letting Files.walk throw.
        if (!Files.isDirectory(root)) return names;
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(file -> file.toString().endsWith(".map")).forEach(file -> names.add(file.getFileName().toString()));
            names.sort(null);
        }
        return names;
    }

    @Test
    void readerGivesKindsOfLoadedChunksAtTheirBlockOrigin() {
        WorldClient world = ForgeWorld.mc.theWorld;
        // Both blocks use Material.plants; the registry names are what plant() later maps to a
        // texture or not.
        Block grass = new Block(Material.plants), tall = new Block(Material.plants);
        Block.blockRegistry.register(new ResourceLocation("tallgrass"), grass);
        Block.blockRegistry.register(new ResourceLocation("double_plant_grass"), tall);
        world.blocks.put(new BlockPos(4, 64, 4), grass);
        world.blocks.put(new BlockPos(5, 64, 5), tall);

        assertNull(GAME.mapChunk(5, 5), "a chunk the client has not loaded");
        PrisafenMap.Blocks blocks = GAME.mapChunk(0, 0);
        assertEquals(79, blocks.top(3, 3), "the plants at y 64 fill the section up to 79");
        int stone = blocks.at(1, 63, 1);
        // The expected kind is built from the block and texture names joined by '|', a colour and
        // a flag; the reader must give that same id for stone.
        assertEquals(PrisafenMapKinds.id("minecraft:stone|minecraft:blocks/stone", 0x707070, false), stone);
        assertEquals(stone, blocks.at(2, 63, 2));
        assertEquals(0, blocks.at(1, 64, 1), "air");
        // y 300 lies above every section and reads as 0, like air, instead of failing.
        assertEquals(0, blocks.at(1, 300, 1));
        // Plants have no kind of their own; plant() names them, but not the double grass.
        assertEquals(0, blocks.at(4, 64, 4));
        assertEquals("minecraft:blocks/tallgrass", blocks.plant(4, 64, 4));
        assertNull(blocks.plant(5, 64, 5));
        assertNull(blocks.plant(1, 63, 1));
        // Chunk -1 starts at block -16, so its x 15 is block -1.
        PrisafenMap.Blocks west = GAME.mapChunk(-1, -1);
        assertEquals(stone, west.at(15, 63, 15));
        // x 0 in chunk -1 is block -16, outside the floor that spans -8 to 7, so it reads as air.
        assertEquals(0, west.at(0, 63, 0));
        // With no world, mapChunk gives null; the world is put back at once for the other tests.
        ForgeWorld.mc.theWorld = null;
        assertNull(GAME.mapChunk(0, 0));
        ForgeWorld.mc.theWorld = world;
    }

    @Test
    void sceneHoldsNearbyEntitiesByKindAndTheLightTimeAndBiome() {
        WorldClient world = ForgeWorld.mc.theWorld;
        // The sneaking player and the invisible ghost are the cases the scene must drop; the
        // zombie at x 3 is checked by position below.
        EntityPlayer sneaking = new EntityPlayer(world, new GameProfile(UUID.randomUUID(), "Sneaky"));
        sneaking.sneaking = true;
        Zombie zombie = new Zombie(world), ghost = new Zombie(world);
        ghost.invisible = true;
        ForgeWorld.place(zombie, 3, 64, 3);
        for (Entity entity : new Entity[]{sneaking, zombie, ghost, new EntityLiving(world), new EntityItem(world), new Entity(world)})
            world.loadedEntityList.add(entity);
        // -1000 is read back as 23000, that is -1000 modulo 24000.
        world.getWorldInfo().setWorldTime(-1000);
        PrisafenMap.Scene scene = new PrisafenMap.Scene();
        GAME.mapScene(scene);
        StringBuilder blips = new StringBuilder();
        // Each blip prints as its kind then its name; here only Alex has a name, so the zombie,
        // the plain living entity and the item show their kind alone.
        for (PrisafenMap.Blip blip : scene.blips) blips.append(blip.kind).append(blip.name).append(' ');
        // The local player, sneaking players, invisible entities and other entities are left out.
        assertEquals("0Alex 1 2 3 ", blips.toString());
        // Blip 1 is the zombie, placed at x 3.
        assertEquals(3.0, scene.blips.get(1).x);
        assertEquals(23_000, scene.time);
        assertEquals("Plains", scene.biome);
        assertFalse(scene.dark || scene.roofed);
        // A roof over the player's head makes the overworld dark; the nether is roofed.
        world.blocks.put(new BlockPos(0, 90, 0), ForgeWorld.STONE);
        GAME.mapScene(scene);
        assertTrue(scene.dark);
        // In dimension -1 the same roofed check sets roofed and leaves dark false, even with the
        // stone still overhead.
        ForgeWorld.player.dimension = -1;
        GAME.mapScene(scene);
        assertTrue(scene.roofed && !scene.dark);
        ForgeWorld.player.dimension = 0;
        world.blocks.remove(new BlockPos(0, 90, 0));
        // Indexes 0 and 1 are Steve and Alex; clearing from 2 drops the six entities this test
        // added.
        world.loadedEntityList.subList(2, world.loadedEntityList.size()).clear();
    }

    @Test
    void texturesAreOpenedFromTheResourcePacksByName() {
        // No resource pack holds the file, so the call throws, and its message shows the path the
        // name became: namespace, then textures/, the rest, and .png.
        assertEquals("minecraft:textures/blocks/stone.png",
                assertThrows(FileNotFoundException.class, () -> GAME.mapTexture("minecraft:blocks/stone")).getMessage());
    }
}
