/*
 * Checks the guards around saved and typed values, and the HUD's combat and sprint handling.
 * read() takes a map of saved keys and keeps only what fits each setting, limiting or falling back
 * otherwise; waypoint and profile files with bad entries load with only those entries dropped or
 * repaired. Each test starts from Fixture.start, which resets the mods and loads an empty or
 * prepared folder.
 */
package dev.prisafen.client.mods;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules the jobs rest on: saved values checked when read, HUD combat counting, damaged files. */
class RulesTest {
    @Test
    void savedSettingsAreCheckedWhenRead() throws Exception {
        Fixture.start(Fixture.folder());
        Map<String, String> saved = new HashMap<>();
        saved.put("fps.enabled", "true");
        saved.put("fps.x", "7");
        saved.put("fps.scale", "2.5");
        saved.put("fps.color", "GG00ff00");
        saved.put("zoom.key", "");
        saved.put("zoom.amount", "12.5");
        saved.put("crosshair.gap", "250");
        saved.put("ratio.ratio", "16:10");
        saved.put("minimap.shape", "Triangle");
        PrisafenMods.read(saved);
        assertTrue(PrisafenMods.FPS.enabled);
        // The saved x of 7 is not kept and becomes 0.005.
        assertEquals(0.005F, PrisafenMods.FPS.x);
        assertEquals(2.5F, PrisafenMods.FPS.scale);
        // GG is not hex, so the colour stays ffffffff.
        assertEquals("ffffffff", PrisafenMods.FPS.get("color").value());
        // An empty key is not stored; the key stays C.
        assertEquals("C", PrisafenMods.ZOOM.get("key").value());
        assertEquals("12.5x", PrisafenMods.ZOOM.get("amount").value());
        assertEquals(12.5F, PrisafenMods.ZOOM.get("amount").decimal());
        // A gap of 250 is held at 100.
        assertEquals("100", PrisafenMods.CROSSHAIR.get("gap").value());
        assertEquals("16:10", PrisafenMods.RATIO.get("ratio").value());
        // Triangle is not one of the shape choices, so Round stays.
        assertEquals("Round", PrisafenMods.MINIMAP.get("shape").value());

        PrisafenMods.Setting ratio = PrisafenMods.RATIO.get("ratio");
        // 1:9 is refused and 16:10 stays; 2,35:1 is then accepted with its comma read as a point.
        ratio.enter("1:9");
        assertEquals("16:10", ratio.value());
        ratio.enter("2,35:1");
        assertEquals("2.35:1", ratio.value());

        PrisafenMods.Setting friends = PrisafenMods.HITBOXES.get("friends");
        // flip adds a name and returns true; names match without regard to case but only as whole
        // names, so stev is not found.
        assertTrue(friends.flip("Steve"));
        assertTrue(friends.flip("alex_2"));
        assertTrue(friends.contains("steve") && !friends.contains("stev"));
        // Flipping STEVE removes Steve and returns false, leaving alex_2 alone in the list.
        assertFalse(friends.flip("STEVE"));
        assertEquals("alex_2", friends.value());
    }

    @Test
    void hudCountsHitsCombosAndToggles() throws Exception {
        Fixture.Game game = Fixture.start(Fixture.folder());
        PrisafenMods.REACH.enabled = true;
        PrisafenMods.COMBO.enabled = true;
        PrisafenMods.SPRINT.enabled = true;
        PrisafenMods.SPRINT.get("start").set("false");
        // With three digits the reach reads 2.500, and the last hit before the tick, 2.5, is the
        // one shown.
        PrisafenMods.REACH.get("digits").set("3");
        PrisafenHud.tick(true);
        PrisafenHud.hit(3.0712);
        PrisafenHud.hit(2.5);
        PrisafenHud.tick(true);
        Fixture.Canvas canvas = new Fixture.Canvas();
        PrisafenHud.render(canvas, 640, 360);
        // Two hits between ticks make a 2 combo.
        assertTrue(canvas.texts.contains("2.500 blocks") && canvas.texts.contains("2 combo"), canvas.texts.toString());

        // A hit taken ends the combo, which then hides.
        game.hurt = 9;
        // A non-zero hurt time on the tick counts as a hit taken.
        PrisafenHud.tick(true);
        canvas.texts.clear();
        PrisafenHud.render(canvas, 640, 360);
        assertFalse(canvas.texts.toString().contains("combo"), canvas.texts.toString());

        // Toggle sprint flips on the press only, not while the key is held.
        game.down.add("LCONTROL");
        PrisafenHud.tick(true);
        // Two ticks with the key held flip sprint only once, leaving it on.
        PrisafenHud.tick(true);
        assertTrue(game.sprinting);
        game.down.clear();
        // A tick with the key up lets the next press count, which turns sprint off.
        PrisafenHud.tick(true);
        game.down.add("LCONTROL");
        PrisafenHud.tick(true);
        assertFalse(game.sprinting);
    }

    @Test
    void damagedFilesKeepWhatStillReads() throws Exception {
        File dir = Fixture.folder();
        // Entry 1 has an unreadable x and is dropped, 0 and 2 load, and 4 is not loaded since 3 is
        // missing, so two waypoints remain.
        Files.write(new File(dir, "prisafen-waypoints.properties").toPath(), String.join("\n",
                "0.name=Home", "0.x=1", "0.y=2", "0.z=3", "0.icon=-1", "0.size=700",
                "1.name=Broken", "1.x=oops", "1.y=2", "1.z=3",
                "2.name=Mine", "2.x=4", "2.y=5", "2.z=6", "2.color=ff7cfc6b", "2.shown=false",
                "4.name=After a gap", "4.x=0", "4.y=0", "4.z=0").getBytes(StandardCharsets.ISO_8859_1));
        // Profile 0 has an unreadable colour, and active=1 makes PvP the active profile.
        Files.write(new File(dir, "prisafen-profiles.properties").toPath(), String.join("\n",
                "0.name=Main", "0.color=zz", "0.v.fps.enabled=false", "1.name=PvP", "1.color=ff112233", "active=1")
                .getBytes(StandardCharsets.ISO_8859_1));
        Fixture.start(dir);
        assertEquals(2, PrisafenWaypoints.ALL.size());
        PrisafenWaypoints.Waypoint home = PrisafenWaypoints.ALL.get(0), mine = PrisafenWaypoints.ALL.get(1);
        // Icon -1 falls back to the flag, size 700 is held at 500, and the initials are the first
        // letter of the name.
        assertEquals(PrisafenWaypoints.FLAG, home.icon);
        assertEquals(500, home.size);
        assertEquals("H", home.initials());
        assertEquals(0xFF7CFC6B, mine.color);
        assertFalse(mine.shown);

        assertEquals(2, PrisafenProfiles.ALL.size());
        assertEquals("PvP", PrisafenProfiles.active.name);
        assertEquals(0xFF112233, PrisafenProfiles.active.color);
        // The unreadable colour is replaced by the first palette colour.
        assertEquals(PrisafenWaypointEditor.PALETTE[0], PrisafenProfiles.ALL.get(0).color);
    }
}
