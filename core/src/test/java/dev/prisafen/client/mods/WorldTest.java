/*
 * Writes and reads back three kinds of data: minimap tiles scanned from the test game's flat stone
 * world, waypoints made by the waypoint key and by deaths, and the FPS log kept in ten-second
 * buckets. Tiles and waypoints are saved off the test thread, so each test waits on the file, the
 * tile's cells or the save thread before checking.
 */
package dev.prisafen.client.mods;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The map tiles, the waypoints and the FPS log, each written to disk and read back. */
class WorldTest {
    @Test
    void mapTilesAreSavedAndReadBack() throws Exception {
        File dir = Fixture.folder();
        Fixture.Game game = Fixture.start(dir);
        PrisafenMods.MINIMAP.enabled = true;
        // The kind id returned here is what the test game reports for every block at or below 63.
        game.stone = PrisafenMapKinds.id("minecraft:stone|block/stone", 0x707070, false);
        // The player's chunk and its neighbours are scanned in turn, one each tick.
        for (int tick = 0; tick < 9; tick++) PrisafenHud.tick(true);
        PrisafenHud.tick(false);
        // The test then waits for a file ending in 0_0.map anywhere under the folder.
        Fixture.until(() -> {
            try (Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
                return files.anyMatch(path -> path.toString().endsWith("0_0.map"));
            } catch (Exception e) {
                return false;
            }
        });

        PrisafenMap.Level level = PrisafenMap.level("Test world", "minecraft:overworld", "surface");
        PrisafenMap.Tile tile = level.tile(0, 0);
        // The tile's cells are filled in the background, so wait until they are set.
        Fixture.until(() -> tile.cells != null);
        // Stone tops out at 63 in this world, so that is the height of column 5, 9.
        assertEquals(63, level.height(5, 9));
        // Cells are indexed as the second coordinate times 256 plus the first, so 5, 9 is 9 * 256
        // + 5 = 2309, and the colour carries full alpha.
        assertEquals(0xFF707070, tile.cells.color[(9 << 8) | 5]);
        assertEquals(game.stone, tile.cells.kind[(9 << 8) | 5]);
    }

    @Test
    void waypointsFromTheKeyAndDeathsAreSavedAndLoaded() throws Exception {
        File dir = Fixture.folder();
        Fixture.Game game = Fixture.start(dir);
        PrisafenMods.WAYPOINTS.enabled = true;
        PrisafenMods.WAYPOINTS.get("form").set("false");
        game.x = -0.5;
        // The player at -0.5, 10.9 gives a waypoint at -1, 10, so both coordinates are rounded
        // down.
        game.z = 10.9;
        PrisafenHud.tick(true);
        game.down.add("B");
        // Holding B on a tick makes the key's waypoint.
        PrisafenHud.tick(true);
        game.down.clear();
        // Two deaths leave one marker.
        for (int death = 0; death < 2; death++) {
            game.health = 0;
            PrisafenHud.tick(true);
            game.health = 20;
            PrisafenHud.tick(true);
        }
        Fixture.saved();
        PrisafenWaypoints.ALL.clear();
        PrisafenWaypoints.load(dir);
        assertEquals(2, PrisafenWaypoints.ALL.size());
        // The death marker comes before the key waypoint in the loaded list.
        PrisafenWaypoints.Waypoint death = PrisafenWaypoints.ALL.get(0), key = PrisafenWaypoints.ALL.get(1);
        assertEquals("Last death", death.name);
        assertTrue(death.death);
        assertEquals(0xFFEF5B72, death.color);
        assertEquals("Waypoint 1", key.name);
        assertEquals(-1, key.x);
        assertEquals(10, key.z);
        assertEquals("minecraft:overworld", key.dimension);
    }

    @Test
    void fpsLogKeepsTenSecondBuckets() throws Exception {
        // The log's path comes from the prisafen.fpsFile system property set for the test run.
        File file = new File(System.getProperty("prisafen.fpsFile"));
        // Far beyond any reading other tests gave, so these close whatever bucket was left open.
        long base = System.currentTimeMillis() + 100_000_000L;
        PrisafenFps.sample(50, base);
        PrisafenFps.sample(50, base + 10_000);
        PrisafenFps.sample(40, base + 11_000);
        PrisafenFps.sample(20, base + 15_000);
        PrisafenFps.sample(0, base + 16_000);
        PrisafenFps.sample(30, base + 20_000);
        PrisafenFps.sample(60, base + 50_000);
        String text = Fixture.read(file);
        // The pattern pins only the last two buckets: the one before ends 30,20 and the final one
        // holds the single 60 reading as 60,60.
        assertTrue(text.matches("\\{\"samples\":\\[.*,30,20],\\[\\d+,60,60]]}"), text);
    }
}
