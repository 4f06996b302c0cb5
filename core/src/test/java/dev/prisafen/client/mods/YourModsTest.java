/*
 * Checks editing of other mods' config files. The first test searches the Your Mods page, opens
 * Other Mod's values from othermod.toml, shows that a refused value leaves the file alone while an
 * accepted one rewrites only that value, then runs PrisafenOverrides.restore to bring back the
 * original text. The second test reads a JSON and a cfg file found by mod id through
 * PrisafenConfigFile.of and checks which entries are offered, what each accepts, that the rest of
 * the file keeps its bytes, and that a file changed since reading is not written.
 */
package dev.prisafen.client.mods;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static dev.prisafen.client.mods.Fixture.MENU;
import static dev.prisafen.client.mods.Fixture.x;
import static dev.prisafen.client.mods.Fixture.y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class YourModsTest {
    private static void type(PrisafenYourModsPage page, String text) {
        for (char c : text.toCharArray()) page.typed(c);
    }

    @Test
    void anotherModsConfigIsEditedThenRolledBackAtExit() throws Exception {
        File dir = Fixture.folder();
        Fixture.start(dir);
        Path file = dir.toPath().resolve("othermod.toml");
        Files.write(file, "[general]\nspeed = 5\n# how fast\nname = \"fast\"\n".getBytes(StandardCharsets.UTF_8));
        PrisafenYourMods.install(list -> {
            list.add(new PrisafenYourMods.Entry("othermod", "Other Mod", "1.0", "", null));
            list.add(new PrisafenYourMods.Entry("alpha", "Alpha", "1.0", "", () -> { }));
        });
        PrisafenYourModsPage page = new PrisafenYourModsPage();
        page.opened();

        // Searching leaves one tile; a right click opens its config values.
        assertTrue(page.click(MENU, x(600), y(18), false));
        type(page, "other");
        page.key(false, true, false);
        // A right click on the one tile left opens its values, titled with the entry's display
        // name.
        assertTrue(page.click(MENU, x(160), y(85), true));
        assertEquals("Other Mod", page.title());

        // The first value row is speed, the first value in the file.
        page.click(MENU, x(160), y(82), false);
        page.key(false, false, true);
        type(page, "8.5");
        page.key(false, true, false);
        // 8.5 does not replace the whole number 5, so the file is unchanged.
        assertTrue(Files.readString(file).contains("speed = 5\n"));
        page.click(MENU, x(160), y(82), false);
        page.key(false, false, true);
        type(page, "12");
        page.key(false, true, false);
        // 12 is written in place; the comment and the other lines stay as they were.
        assertEquals("[general]\nspeed = 12\n# how fast\nname = \"fast\"\n", Files.readString(file));

        // back leaves the values for the list and returns true; on the list it returns false.
        assertTrue(page.back());
        assertEquals("Your Mods", page.title());
        assertFalse(page.back());

        // What the shutdown hook runs.
        Method restore = PrisafenOverrides.class.getDeclaredMethod("restore");
        restore.setAccessible(true);
        restore.invoke(null);
        // The file is back to its text from before the edits.
        assertEquals("[general]\nspeed = 5\n# how fast\nname = \"fast\"\n", Files.readString(file));
    }

    @Test
    void configFilesChangeOnlyTheValue() throws Exception {
        File dir = Fixture.folder();
        Path json = dir.toPath().resolve("mymod-client.json");
        Files.write(json, "{\r\n  \"ui\": {\r\n    \"scale\": 1.5, // size\r\n    \"on\": true\r\n  },\r\n  \"title\": \"a\\\"b\"\r\n}\r\n".getBytes(StandardCharsets.UTF_8));
        // my_mod.cfg is picked up for mymod too, while other.properties is not, so two files are
        // found.
        Files.write(dir.toPath().resolve("my_mod.cfg"), "general {\n    B:fast=true\n    I:\"max count\"=3\n}\n".getBytes(StandardCharsets.UTF_8));
        Files.write(dir.toPath().resolve("other.properties"), "a=1\n".getBytes(StandardCharsets.UTF_8));

        List<PrisafenConfigFile> files = PrisafenConfigFile.of(dir, "mymod");
        assertEquals(2, files.size());
        // The test does not rely on the order of the two files, so each is picked by its
        // extension.
        PrisafenConfigFile config = files.get(0).name.endsWith(".json") ? files.get(0) : files.get(1);
        PrisafenConfigFile cfg = config == files.get(0) ? files.get(1) : files.get(0);
        // The escaped string is left out.
        assertEquals(2, config.entries.size());
        PrisafenConfigFile.Entry scale = config.entries.get(0);
        assertEquals("ui", scale.group);
        assertEquals("scale", scale.label);
        // The number entry refuses a word and the boolean refuses yes.
        assertFalse(scale.set("big"));
        assertFalse(config.entries.get(1).set("yes"));
        assertTrue(scale.set("2.25"));
        // Only the number changes; the CRLF line ends and the trailing // comment stay.
        assertEquals("{\r\n  \"ui\": {\r\n    \"scale\": 2.25, // size\r\n    \"on\": true\r\n  },\r\n  \"title\": \"a\\\"b\"\r\n}\r\n", Files.readString(json));

        // Entry 1 of the cfg is the quoted name max count in group general, a whole number that
        // refuses 3.5.
        assertEquals("general", cfg.entries.get(1).group);
        assertEquals("max count", cfg.entries.get(1).label);
        assertFalse(cfg.entries.get(1).set("3.5"));

        // A file changed by someone else since it was read is left alone.
        assertTrue(json.toFile().setLastModified(json.toFile().lastModified() - 5000));
        assertFalse(scale.set("3"));
        assertTrue(Files.readString(json).contains("2.25"));
    }
}
