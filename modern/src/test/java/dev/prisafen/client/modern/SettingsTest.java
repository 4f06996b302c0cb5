/*
 * Checks that the client reads its settings at start from config/prisafen-client.properties under
 * a fixture folder, and that save writes them back. settings() writes the given text to that file
 * in a fresh folder before starting the client on it, and read() parses a file back into
 * Properties. After save the test polls, because it only reads the other values once the new menu
 * key has reached the file.
 */
package dev.prisafen.client.modern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class SettingsTest {
    /**
     * The file has to be on disk before Fixture.start, since start is what reads it. The file is
     * returned so the test can check what save writes later.
     */
    private static Path settings(String name, String text) throws Exception {
        Path folder = Fixture.folder("settings-" + name);
        Path file = Files.createDirectories(folder.resolve("config")).resolve("prisafen-client.properties");
        Files.writeString(file, text);
        Fixture.start(folder);
        return file;
    }

    private static Properties read(Path file) throws Exception {
        Properties values = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            values.load(in);
        }
        return values;
    }

    @Test
    void startLoadsCheckedSettingsAndSaveWritesThemBack() throws Exception {
        // The asserts expect an out-of-range sensitivity to be pulled in: 5 reads back as 3.0
        // here, and 0.1 reads back as 0.25 in the other test.
        Path file = settings("load", "menuKey=nope\nfreelookKey=none\nfreelookSensitivity=5\nclipsEnabled=false\n"
                + "badgeEnabled=false\naccentColor=#102030\nfreelookHold=false\n");
        // An unknown menu key keeps Right Shift; NONE is allowed for the free look and never pressed.
        assertEquals("RSHIFT", PrisafenModernClient.menuKey);
        assertEquals(229, PrisafenModernClient.menuKeyCode());
        assertEquals("NONE", PrisafenModernClient.freelookKey);
        assertEquals(PrisafenKeys.UNKNOWN, PrisafenModernClient.freelookKeyCode());
        assertEquals(3.0f, PrisafenModernClient.freelookSensitivity);
        assertFalse(PrisafenModernClient.clipsEnabled);
        assertFalse(PrisafenModernClient.badgeEnabled);
        assertFalse(PrisafenModernClient.freelookHold);
        // A six-digit colour gains a full alpha byte on load, so #102030 becomes 0xFF102030, and
        // save writes it back without the alpha as #102030.
        assertEquals(0xFF102030, PrisafenModernClient.accentColor);

        PrisafenModernClient.menuKey = "MOUSE4";
        PrisafenModernClient.clipsEnabled = true;
        PrisafenModernClient.freelookSensitivity = 0.5f;
        PrisafenModernClient.save();
        // Save may finish after it returns. The test therefore polls until the new menu key is on
        // disk, and a read that fails on a half-written file counts as not yet.
        assertTrue(Fixture.eventually(() -> {
            try {
                return "MOUSE4".equals(read(file).getProperty("menuKey"));
            } catch (Exception notYet) {
                return false;
            }
        }));
        Properties saved = read(file);
        assertEquals("true", saved.getProperty("clipsEnabled"));
        assertEquals("0.5", saved.getProperty("freelookSensitivity"));
        assertEquals("#102030", saved.getProperty("accentColor"));
        // Setting the key name also moves the code: MOUSE4 gives 1004, as RSHIFT gave 229.
        assertEquals(1004, PrisafenModernClient.menuKeyCode());
    }

    @Test
    void aBrokenAccentColourResetsOnlyItself() throws Exception {
        // The badge is written as the opposite of its current value, so the check can only pass if
        // this file was read and not left over from an earlier start.
        boolean badge = PrisafenModernClient.badgeEnabled;
        settings("broken", "menuAnimation=false\naccentColor=#12GG34\nbadgeEnabled=" + !badge + "\nfreelookSensitivity=0.1\n");
        assertFalse(PrisafenModernClient.menuAnimation);
        assertEquals(0xFF38E7F2, PrisafenModernClient.accentColor);
        assertEquals(!badge, PrisafenModernClient.badgeEnabled);
        assertEquals(0.25f, PrisafenModernClient.freelookSensitivity);
    }
}
