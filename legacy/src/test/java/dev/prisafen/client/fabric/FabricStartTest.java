/*
 * Starts the mod as Fabric would: start writes an optional settings file, points prisafen.config
 * at it, loads FabricLoaderImpl with the sample mod's folder and runs the single client
 * entrypoint. That entrypoint reads the file into PrisafenFabricClient's static fields. The tests
 * then check how each value is cleaned: keys upper-cased, numbers clamped, defaults kept for
 * unparsable text, colours parsed. They also check that save writes a file the next start reads
 * back. Because the fields are static, a value a file does not set keeps whatever it held before
 * the start.
 */
package dev.prisafen.client.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenYourMods;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1600;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start as Fabric makes it: fabric.mod.json read, the client entrypoint loaded by name and run. */
class FabricStartTest {
    @TempDir
    Path dir;

    private void start(String settings) throws Exception {
        Path file = dir.resolve("prisafen-client.properties");
        if (settings != null) Files.writeString(file, settings);
        System.setProperty("prisafen.config", file.toString());
        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        loader.load(getClass().getClassLoader());
        loader.addMod(Paths.get(getClass().getResource("/fabric-sample-mod/fabric.mod.json").toURI()).getParent());
        new class_1600();
        List<EntrypointContainer<ClientModInitializer>> starts = loader.getEntrypointContainers("client", ClientModInitializer.class);
        // Exactly one client entrypoint is expected across the loaded mods.
        assertEquals(1, starts.size());
        starts.get(0).getEntrypoint().onInitializeClient();
    }

    @Test
    void startReadsSettingsInstallsTheGameAndListsOtherMods() throws Exception {
        start("menuKey=f6\nfreelookKey=NONE\nmusicHudPreset=player\nmusicHudScale=5\nlyricsPreviousLines=-1\n"
                + "lyricsHudWidth=abc\nlyricsColor=FFDDE8F0\naccentColor=#102030\nfreelookSensitivity=0.1\n");
        // Key names are upper-cased, so "f6" becomes "F6".
        assertEquals("F6", PrisafenFabricClient.menuKey);
        assertEquals("NONE", PrisafenFabricClient.freelookKey);
        assertEquals("PLAYER", PrisafenFabricClient.musicHudPreset);      // the allow-list is case-sensitive
        // Out-of-range numbers are clamped: scale 5 drops to 2, previous lines −1 rise to 0, and
        // sensitivity 0.1 rises to 0.25 further down.
        assertEquals(2f, PrisafenFabricClient.musicHudScale);
        assertEquals(0, PrisafenFabricClient.lyricsPreviousLines);
        // "abc" cannot be parsed, so lyricsHudWidth is 420.
        assertEquals(420, PrisafenFabricClient.lyricsHudWidth);
        // A colour of eight hex digits keeps its own FF alpha, while "#102030" with six digits
        // gets FF added in front.
        assertEquals(0xFFDDE8F0, PrisafenFabricClient.lyricsColor);
        assertEquals(0xFF102030, PrisafenFabricClient.accentColor);
        assertEquals(0.25f, PrisafenFabricClient.freelookSensitivity);
        // The game adapter answers key labels; Your Mods lists the sample mod but not this one.
        assertEquals("Left Alt", PrisafenHud.keyLabel("LMENU"));
        Method list = PrisafenYourMods.class.getDeclaredMethod("list");
        list.setAccessible(true);
        List<?> mods = (List<?>) list.invoke(null);
        assertEquals(1, mods.size());
        PrisafenYourMods.Entry sample = (PrisafenYourMods.Entry) mods.get(0);
        assertEquals("samplemod 2.1.0 Sample Mod", sample.id + " " + sample.version + " " + sample.name);
    }

    @Test
    void unknownKeysKeepDefaultsAndABadAccentResetsOnlyTheAccent() throws Exception {
        PrisafenFabricClient.menuKey = "RSHIFT";
        PrisafenFabricClient.freelookKey = "LMENU";
        // "NOPE" and "WHAT" are not key names, so both fields keep the values set just above, and
        // the lines after the bad colour are still read.
        start("menuKey=NOPE\nfreelookKey=WHAT\naccentColor=#12GG34\nbadgeEnabled=false\n");
        assertEquals("RSHIFT", PrisafenFabricClient.menuKey);
        assertEquals("LMENU", PrisafenFabricClient.freelookKey);
        // "#12GG34" is not hex, so accentColor falls back to 0xFF38E7F2 while the other fields are
        // unaffected.
        assertEquals(0xFF38E7F2, PrisafenFabricClient.accentColor);
        assertFalse(PrisafenFabricClient.badgeEnabled, "fields after the bad colour are still read");
    }

    @Test
    void saveWritesWhatTheNextStartReads() throws Exception {
        start(null);
        PrisafenFabricClient.freelookKey = "V";
        PrisafenFabricClient.freelookHold = false;
        PrisafenFabricClient.lyricsHighlightColor = 0x80123456;
        PrisafenFabricClient.save();
        Properties saved = new Properties();
        // The file may appear after save returns, so it is polled every 10 ms, for up to 300
        // rounds, until it holds at least 36 keys, and it is reloaded from scratch each round.
        for (int i = 0; i < 300 && saved.size() < 36; i++) {
            Thread.sleep(10);
            Path file = dir.resolve("prisafen-client.properties");
            if (Files.exists(file)) try (var in = Files.newInputStream(file)) { saved.clear(); saved.load(in); }
        }
        // The alpha byte 0x80 is not written; only the six RGB digits are.
        assertEquals("#123456", saved.getProperty("lyricsHighlightColor"));
        // The fields are set back before the second start, so the asserts below can pass only from
        // the saved file.
        PrisafenFabricClient.freelookKey = "LMENU";
        PrisafenFabricClient.freelookHold = true;
        start(null);
        assertEquals("V", PrisafenFabricClient.freelookKey);
        assertEquals(false, PrisafenFabricClient.freelookHold);
        // Reading "#123456" back adds an opaque FF alpha, so 0x80123456 returns as 0xFF123456.
        assertEquals(0xFF123456, PrisafenFabricClient.lyricsHighlightColor);
    }
}
