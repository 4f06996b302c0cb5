/*
 * Now-playing state for the lyrics HUD, the song widget and the lyrics page. Its only source is the
 * local launcher's /api/spotify/status reply, asked with full=1 so it carries the lyric lines and
 * the cover, and read through PrisafenBridge.get, which has no 8 KB cap. tick starts at most one
 * fetch at a time, about once a second, on a daemon thread, so the game thread never waits. The
 * fetch publishes the track, the time-stamped lyric lines and the cover through volatile fields,
 * and positionMs runs the position on between replies while playing. Covers become PrisafenMenuTheme
 * images; the previous one stays for the crossfade. Without a launcher nothing is fetched, nothing
 * is playing and message says why.
 */
package dev.prisafen.client.media;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.prisafen.client.PrisafenBridge;
import dev.prisafen.client.ui.PrisafenMenuTheme;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public final class PrisafenMedia {
    /** One lyric line and the playback time it starts at. */
    public static final class Line {
        public final long timeMs;
        public final String text;

        public Line(long timeMs, String text) {
            this.timeMs = timeMs;
            this.text = text;
        }
    }

    private static final long POLL_MS = 1000L;
    /** Cover crossfade length. */
    private static final float FADE_MS = 700.0F;
    /** Accent used when there is no cover. */
    private static final int NO_COVER = 0xFF55B8F5;

    private static volatile boolean connected, playing, synced, fetching;
    private static volatile String track = "", artist = "", message = "", lyricsMessage = "", cover = "";
    private static volatile List<Line> lines = Collections.emptyList();
    /** position is the reply's progressMs, taken at sampledAt. */
    private static volatile long position, duration, sampledAt, fetchedAt, coverAt;
    private static volatile int artwork, oldArtwork, artworkColor = NO_COVER;

    /** Game thread, every client tick. */
    public static void tick() {
        if (!PrisafenBridge.isAvailable() || fetching
                || System.currentTimeMillis() - fetchedAt < POLL_MS) {
            return;
        }
        fetching = true;
        fetchedAt = System.currentTimeMillis();
        Thread thread = new Thread(PrisafenMedia::fetch, "PRISAFEN media status");
        thread.setDaemon(true);
        thread.start();
    }

    private static void fetch() {
        try {
            JsonObject status = PrisafenBridge.json(PrisafenBridge.get("/api/spotify/status?full=1"));
            List<Line> read = new ArrayList<>();
            if (status.has("lyrics") && status.get("lyrics").isJsonArray()) {
                for (JsonElement element : status.getAsJsonArray("lyrics")) {
                    JsonObject line = element.getAsJsonObject();
                    read.add(new Line(number(line, "timeMs"), PrisafenBridge.string(line, "text")));
                }
            }
            String url = PrisafenBridge.string(status, "artwork");
            if (!url.equals(cover)) {
                artwork(url);
            }
            track = PrisafenBridge.string(status, "track");
            artist = PrisafenBridge.string(status, "artist");
            message = PrisafenBridge.string(status, "message");
            lyricsMessage = PrisafenBridge.string(status, "lyricsMessage");
            lines = Collections.unmodifiableList(read);
            synced = PrisafenBridge.bool(status, "synced");
            duration = number(status, "durationMs");
            position = number(status, "progressMs");
            sampledAt = System.currentTimeMillis();
            playing = PrisafenBridge.bool(status, "playing");
            connected = PrisafenBridge.bool(status, "connected");
        } catch (Exception error) {
            connected = false;
            playing = false;
            message = error.getMessage() == null ? "The launcher is unavailable." : error.getMessage();
        } finally {
            fetching = false;
        }
    }

    private static long number(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsLong() : 0L;
    }

    /** Swaps in the cover from a data URL; "" or an unreadable picture means no cover. */
    private static void artwork(String url) {
        cover = url;
        BufferedImage image = null;
        try {
            int comma = url.indexOf(',');
            if (comma >= 0) {
                image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(url.substring(comma + 1))));
            }
        } catch (Exception unreadable) {
            image = null;
        }
        PrisafenMenuTheme.deleteTexture(oldArtwork);
        oldArtwork = artwork;
        artwork = image == null ? 0 : PrisafenMenuTheme.uploadImage(image);
        artworkColor = image == null ? NO_COVER : average(image);
        coverAt = System.currentTimeMillis();
    }

    private static int average(BufferedImage image) {
        long red = 0, green = 0, blue = 0;
        int count = image.getWidth() * image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                red += rgb >> 16 & 0xFF;
                green += rgb >> 8 & 0xFF;
                blue += rgb & 0xFF;
            }
        }
        return 0xFF000000 | (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
    }

    /** Sends previous, toggle or next off the render thread; the next tick fetches again. */
    public static void command(String command) {
        Thread thread = new Thread(() -> {
            try {
                PrisafenBridge.spotifyCommand(command);
            } catch (Exception error) {
                message = error.getMessage() == null ? "The launcher is unavailable." : error.getMessage();
            } finally {
                fetchedAt = 0L;
            }
        }, "PRISAFEN media control");
        thread.setDaemon(true);
        thread.start();
    }

    public static boolean available() {
        return PrisafenBridge.isAvailable();
    }

    public static boolean connected() {
        return available() && connected;
    }

    public static boolean playing() {
        return connected() && playing;
    }

    public static String track() {
        return connected() ? track : "";
    }

    public static String artist() {
        return connected() ? artist : "";
    }

    public static String message() {
        return available() ? message : "Start the game from the launcher to see what is playing.";
    }

    public static String lyricsMessage() {
        return lyricsMessage;
    }

    public static boolean synced() {
        return synced;
    }

    public static List<Line> lines() {
        return lines;
    }

    /** The last reply's position, run on by the time since while playing, capped at the length. */
    public static long positionMs() {
        long at = playing() ? position + System.currentTimeMillis() - sampledAt : position;
        return duration > 0L ? Math.min(at, duration) : at;
    }

    public static long durationMs() {
        return duration;
    }

    /** The last line starting at or before timeMs; -1 before the first. */
    public static int lineIndex(long timeMs) {
        List<Line> list = lines;
        int index = -1;
        while (index + 1 < list.size() && list.get(index + 1).timeMs <= timeMs) {
            index++;
        }
        return index;
    }

    /** Share of the line's span, up to the next line (or the song's end), that timeMs has passed. */
    public static float lineProgress(int index, long timeMs) {
        List<Line> list = lines;
        if (index < 0 || index >= list.size()) {
            return 0.0F;
        }
        long start = list.get(index).timeMs;
        long end = index + 1 < list.size() ? list.get(index + 1).timeMs
                : duration > start ? duration : start + 5000L;
        return end <= start ? 1.0F : Math.max(0.0F, Math.min(1.0F, (timeMs - start) / (float) (end - start)));
    }

    public static int artworkTexture() {
        return artwork;
    }

    public static int oldArtworkTexture() {
        return oldArtwork;
    }

    public static float artworkPart() {
        return coverAt == 0L ? 1.0F : Math.min(1.0F, (System.currentTimeMillis() - coverAt) / FADE_MS);
    }

    public static int artworkColor() {
        return artworkColor;
    }

    private PrisafenMedia() {
    }
}
