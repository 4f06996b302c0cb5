/*
 * Runs the client's launcher calls against a PrisafenLauncher started in this JVM over a temporary
 * data folder. start() writes the songs, lyrics, cover, cape, look and tags files the launcher
 * serves, starts it, and only then sets the bridge properties, before any client class reads them.
 * Each test drives a client class (PrisafenBridge, PrisafenMedia, PrisafenLook, PrisafenTags,
 * PrisafenScreenshots) and checks what the launcher's replies turn into; background work is polled
 * with await. All tests share one launcher and its data, so each one uses its own skin names and
 * restores what it changes.
 */
package dev.prisafen.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.prisafen.client.media.PrisafenMedia;
import dev.prisafen.client.media.PrisafenScreenshots;
import dev.prisafen.client.mods.PrisafenTags;
import dev.prisafen.client.ui.PrisafenLook;
import dev.prisafen.launcher.PrisafenLauncher;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The client's launcher jobs against the launcher replacement, started in this JVM. */
class LauncherJobsTest {
    private static final String TOKEN = "test-token";
    /**
     * A fresh id each run, so the tags file below names a player no other run has used.
     */
    private static final UUID PLAYER = UUID.randomUUID();

    @TempDir
    static Path data;
    private static PrisafenLauncher launcher;

    @BeforeAll
    static void start() throws IOException {
        // The first line is a header; "3:05" is 3 * 60 + 5 = 185 s, which the media test reads
        // back as 185000 ms.
        Files.writeString(data.resolve("tracks.txt"), "# title | artist | length\nFirst Song | Some Artist | 3:05\nSecond | Other | 3:00\n");
        Files.createDirectories(data.resolve("lyrics"));
        // The second line carries two time stamps, so the song has four lines: Hello at 500 ms,
        // Chorus at 2000, Again at 4000 and Chorus again at 6000.
        Files.writeString(data.resolve("lyrics/First Song.lrc"), "[00:00.50]Hello\n[00:02.00][00:06.00]Chorus\n[00:04.00]Again\n");
        Files.createDirectories(data.resolve("covers"));
        // A one-colour cover, so PrisafenMedia's average colour must come out as exactly this
        // colour.
        Files.write(data.resolve("covers/First Song.png"), png(4, 4, 0xFF804020));
        Files.createDirectories(data.resolve("capes"));
        Files.write(data.resolve("capes/red.png"), png(64, 32, 0xFFCC0000));
        Files.writeString(data.resolve("look.properties"), "accent=#3366FF\nbackground=#101820\nsounds=lofi\n");
        // The player's id appears once with dashes and once without, and a second random id shows
        // that other players' tags are not mixed in.
        Files.writeString(data.resolve("tags.txt"), PLAYER + "=mod\n" + PLAYER.toString().replace("-", "") + "=+\n"
                + PLAYER + "=+3\n" + UUID.randomUUID() + "=vip\n");
        // Port 0 lets the launcher take any free port; the real one is read back with port() just
        // below.
        launcher = PrisafenLauncher.start(0, data, TOKEN);
        // The client classes read these into static finals when they load, so this comes first.
        System.setProperty("prisafen.bridge", "http://localhost:" + launcher.port());
        System.setProperty("prisafen.bridgeToken", TOKEN);
        // Fails at once if PrisafenBridge loaded earlier and kept empty settings, instead of every
        // test timing out.
        assertTrue(PrisafenBridge.isAvailable(), "the bridge was loaded before the properties were set");
    }

    @AfterAll
    static void stop() {
        launcher.stop();
    }

    @Test
    void editedSkinIsUploadedWornAndListed() throws IOException {
        PrisafenBridge.uploadSkin(image(64, 64, 0xFF112233), "slim");
        // The launcher names an uploaded skin "Edited skin" and wears it at once, unlike an
        // import.
        JsonObject skin = skin("Edited skin");
        assertEquals("slim", PrisafenBridge.string(skin, "variant"));
        assertTrue(PrisafenBridge.bool(skin, "selected"));
        // The skin's image comes back as a data URL; one pixel checks that the uploaded colour
        // survived the round trip.
        assertEquals(0xFF112233, picture(PrisafenBridge.string(skin, "image")).getRGB(5, 5));
    }

    @Test
    void importedSkinIsAppliedAndRefusalsReachTheClient() throws IOException {
        PrisafenBridge.post("/api/skins/import?variant=classic&name=" + PrisafenBridge.encode("Blue one"),
                png(64, 64, 0xFF0000FF), "image/png");
        // An import is only saved; it is worn after apply, and /api/capes then reports its picture
        // and classic arms.
        assertFalse(PrisafenBridge.bool(skin("Blue one"), "selected"));
        PrisafenBridge.post("/api/skins/apply?id=" + PrisafenBridge.encode(PrisafenBridge.string(skin("Blue one"), "id")), null, null);
        assertTrue(PrisafenBridge.bool(skin("Blue one"), "selected"));
        JsonObject wardrobe = PrisafenBridge.json(PrisafenBridge.get("/api/capes"));
        assertEquals(0xFF0000FF, picture(PrisafenBridge.string(wardrobe, "skin")).getRGB(5, 5));
        assertFalse(PrisafenBridge.bool(wardrobe, "slim"));

        // The launcher's refusal text arrives as the IOException message, which is what the client
        // shows.
        assertEquals("There is no saved skin with that id.", assertThrows(IOException.class,
                () -> PrisafenBridge.post("/api/skins/apply?id=nobody", null, null)).getMessage());
        assertEquals("That is not a skin: a skin is a 64x64 or 64x32 PNG.", assertThrows(IOException.class,
                () -> PrisafenBridge.post("/api/skins/import?variant=classic&name=x", png(10, 10, 0xFF000000), "image/png")).getMessage());
        assertTrue(assertThrows(IOException.class, () -> PrisafenBridge.post("/api/skins/import-username?name=Bob", null, null))
                .getMessage().contains("Bob's skin can't be looked up"));
    }

    @Test
    void capeIsWornWithTheWornSkinOnly() throws IOException {
        PrisafenBridge.post("/api/skins/import?variant=classic&name=Spare", png(64, 64, 0xFF00FF00), "image/png");
        String spare = PrisafenBridge.string(skin("Spare"), "id");
        // Clears whatever cape an earlier test left, so the empty active cape below is this test's
        // own state.
        PrisafenBridge.post("/api/capes/wear?id=none", null, null);
        // Kept with a skin that is not worn: not worn yet.
        PrisafenBridge.post("/api/skins/update?id=" + spare + "&variant=slim&cape=red", null, null);
        assertEquals("", activeCape());
        assertEquals("red", PrisafenBridge.string(skin("Spare"), "capeId"));
        PrisafenBridge.post("/api/skins/apply?id=" + spare, null, null);
        assertEquals("red", activeCape());
        PrisafenBridge.post("/api/capes/wear?id=none", null, null);
        assertEquals("", activeCape());
        assertEquals("There is no cape gold.", assertThrows(IOException.class,
                () -> PrisafenBridge.post("/api/capes/wear?id=gold", null, null)).getMessage());
    }

    @Test
    void lookIsReadIntoTheMenuColours() {
        // PrisafenLook saves this file in the working directory; the test removes it afterwards
        // only if it did not exist before, and the folder delete only succeeds when the folder is
        // empty.
        File saved = new File("config", "prisafen-look.properties");
        boolean existed = saved.exists();
        PrisafenLook.refresh();
        await(() -> PrisafenLook.theme(-1)[PrisafenLook.ACCENT] == 0xFF3366FF);
        // color() waits on the lock the refresh holds while it saves, so the file is written after it.
        PrisafenLook.color(PrisafenLook.ACCENT);
        assertEquals(0xFF101820, PrisafenLook.theme(-1)[PrisafenLook.BACKGROUND]);
        if (!existed) {
            saved.delete();
            saved.getParentFile().delete();
        }
    }

    @Test
    void nowPlayingLyricsCoverAndCommandsFollowTheLauncher() throws IOException, InterruptedException {
        // tick fetches at most once a second and on its own thread, so it is called on every poll
        // until a reply has arrived.
        await(() -> {
            PrisafenMedia.tick();
            return PrisafenMedia.connected();
        });
        assertEquals("First Song", PrisafenMedia.track());
        assertEquals("Some Artist", PrisafenMedia.artist());
        // Nothing plays before the toggle command, so positionMs stays put until then.
        assertFalse(PrisafenMedia.playing());
        assertEquals(185000L, PrisafenMedia.durationMs());
        assertTrue(PrisafenMedia.synced());
        List<String> lines = new ArrayList<>();
        PrisafenMedia.lines().forEach(line -> lines.add(line.text));
        assertEquals(List.of("Hello", "Chorus", "Again", "Chorus"), lines);
        // 100 ms comes before the first line at 500 ms, hence -1; 3000 ms falls after Chorus at
        // 2000 and before Again at 4000, hence index 1.
        assertEquals(-1, PrisafenMedia.lineIndex(100L));
        assertEquals(1, PrisafenMedia.lineIndex(3000L));
        // (3000 - 2000) / (4000 - 2000) = 0.5 of the Chorus line's span.
        assertEquals(0.5F, PrisafenMedia.lineProgress(1, 3000L), 0.001F);
        assertNotEquals(0, PrisafenMedia.artworkTexture());
        assertEquals(0xFF804020, PrisafenMedia.artworkColor());
        // The plain reply, read by the Spotify screen within 8 KB, leaves the lines and cover out.
        JsonObject plain = PrisafenBridge.json(PrisafenBridge.spotifySnapshot());
        assertEquals("First Song", PrisafenBridge.string(plain, "track"));
        assertFalse(plain.has("lyrics") || plain.has("artwork"));

        // command resets fetchedAt, so the next tick fetches without waiting out the second.
        PrisafenMedia.command("toggle");
        await(() -> {
            PrisafenMedia.tick();
            return PrisafenMedia.playing();
        });
        long position = PrisafenMedia.positionMs();
        // While playing, positionMs adds the time since the last reply, so 30 ms later it must be
        // larger.
        Thread.sleep(30L);
        assertTrue(PrisafenMedia.positionMs() > position);

        // Kept to check that the cover moves into the old slot for the crossfade when the song
        // changes.
        int cover = PrisafenMedia.artworkTexture();
        PrisafenMedia.command("next");
        await(() -> {
            PrisafenMedia.tick();
            return PrisafenMedia.track().equals("Second");
        });
        assertFalse(PrisafenMedia.synced());
        assertEquals("No synced lyrics for this song.", PrisafenMedia.lyricsMessage());
        // Second has no cover file, so the new texture is 0 and the old one is the First Song
        // cover.
        assertEquals(0, PrisafenMedia.artworkTexture());
        assertEquals(cover, PrisafenMedia.oldArtworkTexture());
    }

    @Test
    void tagsAreFetchedForSeenPlayers() {
        // Marking the player as seen starts the tag fetch in the background; await waits until it
        // has landed.
        PrisafenTags.seen(PLAYER);
        await(() -> PrisafenTags.prisafen(PLAYER));
        assertTrue(PrisafenTags.plus(PLAYER));
        assertEquals(3, PrisafenTags.years(PLAYER));
        assertEquals("[MOD] ", PrisafenTags.of(PLAYER));
    }

    @Test
    void screenshotOpenActsOnTheFileItNames() throws IOException {
        File shot = data.resolve("shot.png").toFile();
        Files.write(shot.toPath(), png(8, 8, 0xFF000000));
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Copies System.out into log as well, since the launcher in this JVM reports the
        // screenshot it acts on there; write is synchronized because several threads may print.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
        List<String> shown = new CopyOnWriteArrayList<>();
        try {
            PrisafenScreenshots.handle(PrisafenScreenshots.openCommand(PrisafenScreenshots.register(shot)), shown::add);
            // Waits for the launcher to report the very path registered, which shows the command
            // named the right file.
            await(() -> log.toString(StandardCharsets.UTF_8).contains(shot.getPath() + " is there"));
            // The second file does not exist, so the callback must be given the client's error
            // text instead.
            PrisafenScreenshots.handle(PrisafenScreenshots.openCommand(PrisafenScreenshots.register(new File(data.toFile(), "gone.png"))), shown::add);
            await(() -> !shown.isEmpty());
            assertEquals(List.of("Could not reach the launcher for this screenshot."), shown);
        } finally {
            // Restores the real System.out even when an assertion fails.
            System.setOut(out);
        }
    }

    @Test
    void wrongTokenIsRefusedWithTheTextTheClientShows() throws IOException {
        int port = launcher.port();
        // Restarts the launcher on the same port with another token; the bridge keeps the token it
        // read at start, so every request is refused.
        launcher.stop();
        launcher = PrisafenLauncher.start(port, data, "another-token");
        try {
            String refused = "The launcher did not accept this game's token. Start the game from the launcher again.";
            assertEquals(refused, assertThrows(IOException.class, () -> PrisafenBridge.get("/api/skins")).getMessage());
            assertEquals(refused, assertThrows(IOException.class, () -> PrisafenBridge.spotifyCommand("next")).getMessage());
        } finally {
            launcher.stop();
            // Puts back a launcher with the test token, so tests that run later still reach it.
            launcher = PrisafenLauncher.start(port, data, TOKEN);
        }
    }

    /**
     * Looks the skin up by name in the launcher's list; with duplicates the last one wins, and a
     * missing name fails the test.
     */
    private static JsonObject skin(String name) throws IOException {
        JsonObject found = null;
        for (JsonElement skin : PrisafenBridge.json(PrisafenBridge.get("/api/skins")).getAsJsonArray("skins")) {
            if (PrisafenBridge.string(skin.getAsJsonObject(), "name").equals(name)) {
                found = skin.getAsJsonObject();
            }
        }
        assertNotNull(found, name);
        return found;
    }

    private static String activeCape() throws IOException {
        return PrisafenBridge.string(PrisafenBridge.json(PrisafenBridge.get("/api/capes")), "active");
    }

    /**
     * Polls every 20 ms and fails once 10 s have passed without done becoming true.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000L;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            try {
                Thread.sleep(20L);
            } catch (InterruptedException stop) {
                throw new AssertionError(stop);
            }
        }
    }

    private static BufferedImage image(int width, int height, int argb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        return image;
    }

    private static byte[] png(int width, int height, int argb) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image(width, height, argb), "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * Decodes the Base64 after the comma of a data URL into an image.
     */
    private static BufferedImage picture(String url) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(url.substring(url.indexOf(',') + 1))));
    }
}
