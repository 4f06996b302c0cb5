// Stand-in for the music service the launcher reads: a plain player over the data folder's track list.
package dev.prisafen.launcher;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tracks come from tracks.txt (one "title | artist | m:ss" a line, # starts a comment), synced
 * lyrics from lyrics/TITLE.lrc and covers from covers/TITLE.png. Play, pause, next and previous
 * change the state; the position runs on with the clock while playing and the next track starts
 * when one ends.
 */
final class LauncherPlayer {
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");

    private final Path data;
    private int index;
    private boolean playing;
    /** Position in ms at the moment since (ms clock). */
    private long position, since = System.currentTimeMillis();

    LauncherPlayer(Path data) {
        this.data = data;
    }

    /** full adds the lyric lines and the cover; without it the reply stays small (8 KB readers). */
    synchronized String status(boolean full) throws IOException {
        List<String[]> tracks = tracks();
        if (tracks.isEmpty()) {
            return "{\"connected\":false,\"playing\":false,\"track\":\"\",\"artist\":\"\",\"message\":"
                    + PrisafenLauncher.q("No tracks: add lines \"title | artist | m:ss\" to tracks.txt in the data folder.") + "}";
        }
        advance(tracks);
        String[] track = tracks.get(index);
        // A line may carry several time tags (a repeated chorus); the lines go out sorted by time.
        TreeMap<Long, String> timed = new TreeMap<>();
        Path lrc = data.resolve("lyrics").resolve(track[0] + ".lrc");
        if (Files.isRegularFile(lrc)) {
            for (String line : Files.readAllLines(lrc, StandardCharsets.UTF_8)) {
                Matcher time = TIME.matcher(line);
                String text = line.replaceAll(TIME.pattern(), "").trim();
                while (time.find()) {
                    timed.put(Long.parseLong(time.group(1)) * 60000L + Math.round(Double.parseDouble(time.group(2)) * 1000.0), text);
                }
            }
        }
        StringBuilder lyrics = new StringBuilder();
        for (Map.Entry<Long, String> line : timed.entrySet()) {
            lyrics.append(lyrics.length() == 0 ? "" : ",").append("{\"timeMs\":").append(line.getKey())
                    .append(",\"text\":").append(PrisafenLauncher.q(line.getValue())).append('}');
        }
        Path cover = data.resolve("covers").resolve(track[0] + ".png");
        String artwork = full && Files.isRegularFile(cover)
                ? "data:image/png;base64," + Base64.getEncoder().encodeToString(Files.readAllBytes(cover)) : "";
        boolean synced = lyrics.length() > 0;
        return "{\"connected\":true,\"playing\":" + playing
                + ",\"track\":" + PrisafenLauncher.q(track[0]) + ",\"artist\":" + PrisafenLauncher.q(track[1])
                + ",\"message\":" + PrisafenLauncher.q(playing ? "Playing" : "Paused")
                + ",\"progressMs\":" + position + ",\"durationMs\":" + length(track)
                + ",\"synced\":" + synced
                + ",\"lyricsMessage\":" + PrisafenLauncher.q(synced ? "" : "No synced lyrics for this song.")
                + (full ? ",\"lyrics\":[" + lyrics + "],\"artwork\":" + PrisafenLauncher.q(artwork) : "") + "}";
    }

    /** toggle, next or previous; false when there is nothing to play. */
    synchronized boolean command(String command) throws IOException {
        List<String[]> tracks = tracks();
        if (tracks.isEmpty()) {
            return false;
        }
        advance(tracks);
        if (command.equals("toggle")) {
            playing = !playing;
        } else if (command.equals("next")) {
            index = (index + 1) % tracks.size();
            position = 0L;
        } else if (position > 3000L) {
            // previous restarts the song unless it has only just begun
            position = 0L;
        } else {
            index = (index + tracks.size() - 1) % tracks.size();
            position = 0L;
        }
        return true;
    }

    /** Brings the position up to now, moving on to the following tracks as each one ends. */
    private void advance(List<String[]> tracks) {
        long now = System.currentTimeMillis();
        index = Math.min(index, tracks.size() - 1);
        if (playing) {
            position += now - since;
            for (int guard = 0; guard < tracks.size() && length(tracks.get(index)) > 0
                    && position >= length(tracks.get(index)); guard++) {
                position -= length(tracks.get(index));
                index = (index + 1) % tracks.size();
            }
            position = Math.min(position, Math.max(0L, length(tracks.get(index))));
        }
        since = now;
    }

    private static long length(String[] track) {
        String[] parts = track[2].split(":");
        try {
            return parts.length == 2 ? (Long.parseLong(parts[0].trim()) * 60L + Long.parseLong(parts[1].trim())) * 1000L : 0L;
        } catch (NumberFormatException bad) {
            return 0L;
        }
    }

    private List<String[]> tracks() throws IOException {
        List<String[]> tracks = new ArrayList<>();
        Path file = data.resolve("tracks.txt");
        if (!Files.isRegularFile(file)) {
            return tracks;
        }
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] parts = line.split("\\|");
            if (!line.trim().startsWith("#") && parts.length == 3 && !parts[0].trim().isEmpty()) {
                tracks.add(new String[]{parts[0].trim(), parts[1].trim(), parts[2].trim()});
            }
        }
        return tracks;
    }
}
