/*
 * Queues the UUIDs of players as they are looked up, posts them in throttled batches on a
 * background thread to the bridge, and parses the reply into three maps: group tags, badges and
 * badge levels. Each successful fetch builds fresh maps and swaps them into volatile fields, so
 * readers on the render thread only ever see a complete map from a single response. SEEN,
 * `newPlayers` and `lastRequest` are guarded by the SEEN lock. `busy` keeps a second worker from
 * starting while one runs.
 */
package dev.prisafen.client.mods;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Community group tags for players, plus badges and badge levels, fetched in batches from the bridge.
 */
public final class PrisafenTags {
    /** Bridge endpoint and token, read from system properties. */
    private static final String BASE_URL = System.getProperty("prisafen.bridge", "");
    /**
     * An empty token disables tagging, because seen() then queues nobody.
     */
    private static final String TOKEN = System.getProperty("prisafen.bridgeToken", "");
    private static final long REFRESH_MS = 60_000L;
    /** Newly seen players are sent after a short wait; the background refresh stays slower. */
    private static final long NEW_PLAYER_MS = 3_000L;

    /**
     * Keys are player UUIDs, and values are display prefixes of the form "[TAG] ".
     */
    private static volatile Map<UUID, String> tags = new HashMap<>();
    /** Players with a badge; true marks the plus badge. */
    private static volatile Map<UUID, Boolean> badges = new HashMap<>();
    /** Badge levels 0..6 from the community API. */
    private static volatile Map<UUID, Integer> years = new HashMap<>();
    /**
     * Indexed by badge level 0..6, parallel to PLUS_RGB. level() clamps to this string's length -
     * 1.
     */
    private static final String PLUS_CODES = "a9ce6d5";
    private static final int[] PLUS_RGB = {0x55FF55, 0x5555FF, 0xFF5555, 0xFFFF55,
            0xFFAA00, 0xFF55FF, 0xAA00AA};
    /** Players to send with the next request, capped at 300. */
    private static final Set<UUID> SEEN = new LinkedHashSet<>();
    private static boolean newPlayers;
    private static long lastRequest;
    private static volatile boolean busy;

    private PrisafenTags() {}

    /** The player's tag, or null when the group toggle is off or they have none. Safe on the render thread. */
    public static String of(UUID uuid) {
        seen(uuid);
        // The player is queued even while the toggle is off, so tags are ready as soon as it is
        // turned on.
        return uuid != null && PrisafenMods.GROUP_TAGS.enabled ? tags.get(uuid) : null;
    }

    /** Queue a player with a version 4 UUID for the next tag request. */
    public static void seen(UUID uuid) {
        if (uuid == null || TOKEN.isEmpty() || uuid.version() != 4) return;
        synchronized (SEEN) {
            // `newPlayers` is set only when the UUID was not already queued. Once 300 are queued,
            // further players wait until a refresh clears the set.
            if (SEEN.size() < 300 && SEEN.add(uuid)) newPlayers = true;
        }
        // Every lookup, including each render-time of() call, tries a request. The time gate
        // inside request() keeps this to at most one every 3 or 60 seconds.
        request();
    }

    /** True when the server reported a badge for this player. */
    public static boolean prisafen(UUID uuid) {
        return uuid != null && badges.containsKey(uuid);
    }

    /** True when the server reported the plus badge for this player. */
    public static boolean plus(UUID uuid) {
        return uuid != null && Boolean.TRUE.equals(badges.get(uuid));
    }

    /** Badge level for {@code uuid}, clamped to 0..6. Zero means unknown. */
    private static int level(UUID uuid) {
        Integer y = uuid == null ? null : years.get(uuid);
        return y == null ? 0 : Math.max(0, Math.min(PLUS_CODES.length() - 1, y));
    }
    /** Badge level 0..6 for {@code uuid}, or zero when unknown. */
    public static int years(UUID uuid) { return level(uuid); }
    public static char plusCode(UUID uuid) { return PLUS_CODES.charAt(level(uuid)); }
    public static int plusRgb(UUID uuid) { return PLUS_RGB[level(uuid)]; }

    /** Who sent this chat line: the last known player name before one of the first separators. */
    public static UUID sender(String message, java.util.function.Function<String, UUID> resolver) {
        if (message == null) return null;
        // Each § and the character after it are removed before scanning.
        String plain = message.replaceAll("\u00A7.", "");
        int sought = 0;
        for (int i = 1; i < plain.length() && i < 80 && sought < 4; i++) {
            // Scans positions 1..79 and stops after four separator characters from this set.
            if (":>\u00BB\u203A\u27A4\u279C\u2192".indexOf(plain.charAt(i)) < 0) continue;
            sought++;
            // Walk back word by word, because what precedes the name is itself arbitrary: a rank prefix, a
            // faction tag, or both, and either can be bracketed up to look like a name.
            String[] words = plain.substring(0, i).split("[^A-Za-z0-9_]+");
            for (int w = words.length - 1; w >= 0; w--) {
                // Single-character words are skipped. For "[VIP] Player_1: hi", the prefix splits
                // into "", "VIP" and "Player_1", so Player_1 is tried first.
                java.util.UUID by = words[w].length() < 2 ? null : resolver.apply(words[w]);
                if (by != null) return by;
            }
        }
        return null;
    }

    private static void request() {
        if (busy) return;
        long now = System.currentTimeMillis();
        StringBuilder body = new StringBuilder();
        synchronized (SEEN) {
            // With new players waiting, 3 s must pass since the last request; otherwise 60 s.
            if (now - lastRequest < (newPlayers ? NEW_PLAYER_MS : REFRESH_MS)) return;
            for (UUID uuid : SEEN) body.append(uuid.toString().replace("-", "")).append('\n');
            // Without new players, this batch is sent once and the set starts over.
            if (!newPlayers) SEEN.clear();
            newPlayers = false;
            lastRequest = now;
        }
        // `busy` is cleared in the worker's finally block, so a failed fetch never blocks later
        // requests.
        busy = true;
        String players = body.toString();
        Thread worker = new Thread(() -> {
            try { fetch(players); } catch (Exception ignored) {
                // Offline or down: the badges already shown stay exactly as they were.
            } finally {
                busy = false;
            }
        }, "PRISAFEN group tags");
        worker.setDaemon(true);
        worker.start();
    }

    private static void fetch(String players) throws Exception {
        java.net.HttpURLConnection link = (java.net.HttpURLConnection)
                new java.net.URL(BASE_URL + "/api/community/tags").openConnection();
        try {
            link.setRequestMethod("POST");
            link.setConnectTimeout(2_000);
            link.setReadTimeout(20_000);
            link.setRequestProperty("Authorization", "Bearer " + TOKEN);
            link.setRequestProperty("Content-Type", "text/plain");
            link.setDoOutput(true);
            try (java.io.OutputStream out = link.getOutputStream()) {
                // The body is one dashless 32-hex UUID per line, possibly empty when nothing is
                // queued.
                out.write(players.getBytes("UTF-8"));
            }
            if (link.getResponseCode() != 200) throw new java.io.IOException("HTTP " + link.getResponseCode());
            Map<UUID, String> fresh = new HashMap<>();
            Map<UUID, Boolean> freshBadges = new HashMap<>();
            Map<UUID, Integer> freshYears = new HashMap<>();
            try (java.io.BufferedReader in = new java.io.BufferedReader(
                    new java.io.InputStreamReader(link.getInputStream(), "UTF-8"))) {
                for (String row; (row = in.readLine()) != null; ) {
                    // Each reply line is lowercased and split on "="; malformed lines are skipped.
                    String[] tab = row.trim().toLowerCase(Locale.ROOT).split("=");
                    if (tab.length != 2 || !tab[0].matches("[0-9a-f]{32}")
                            || !tab[1].matches("[a-z0-9]{2,4}|[*+]|[+][0-6]")) continue;
                    // Two 16-hex halves are parsed as unsigned values, so halves with the top bit
                    // set do not overflow.
                    UUID who = new UUID(Long.parseUnsignedLong(tab[0].substring(0, 16), 16),
                            Long.parseUnsignedLong(tab[0].substring(16), 16));
                    // "+digit" sets a level, a lone "*" or "+" sets a badge (plus only for "+"),
                    // and 2 to 4 alphanumerics become a tag shown in upper case.
                    if (tab[1].startsWith("+") && tab[1].length() == 2) freshYears.put(who, tab[1].charAt(1) - '0');
                    else if (tab[1].length() == 1) freshBadges.put(who, tab[1].equals("+"));
                    else fresh.put(who, "[" + tab[1].toUpperCase(Locale.ROOT) + "] ");
                }
            }
            // The maps are replaced whole, so any player missing from this reply loses their tag,
            // badge and level.
            tags = fresh;
            badges = freshBadges;
            years = freshYears;
        } finally {
            link.disconnect();
        }
    }
}
