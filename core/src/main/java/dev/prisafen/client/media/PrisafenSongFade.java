/*
 * Smooths now-playing state from PrisafenMedia for the song widget. update runs once per frame: it
 * fades the widget in or out, keeps the previous title and artist when the song changes, and eases
 * the progress bar toward the real position. Renderers read the results through the synchronized
 * getters, and moving reports whether any of them is still changing.
 */
package dev.prisafen.client.media;

public final class PrisafenSongFade {
    private static final float CROSSFADE_MS = 700;
    private static String title = "", artist = "", oldTitle = "", oldArtist = "";
    private static long changedAt, seenAt, duration, position;
    private static float visible, played;

    public static synchronized void update() {
        long now = System.currentTimeMillis();
        // The frame step is capped at 0.1 s, so after a long pause the animations advance by at
        // most that much.
        float seconds = Math.min(0.1F, (now - seenAt) / 1000F);
        seenAt = now;
        boolean on = PrisafenMedia.connected() && !PrisafenMedia.track().isEmpty();
        // visible moves by two units per second, so a full fade takes half a second.
        visible = Math.max(0, Math.min(1, visible + (on ? seconds : -seconds) / 0.5F));
        if (!on) return;
        String nextTitle = PrisafenMedia.track(), nextArtist = PrisafenMedia.artist();
        if (!nextTitle.equals(title) || !nextArtist.equals(artist)) {
            oldTitle = title;
            oldArtist = artist;
            title = nextTitle;
            artist = nextArtist;
            // Animate the change only if the widget was already showing.
            changedAt = visible > 0.05F ? now : 0;
        }
        duration = PrisafenMedia.durationMs();
        position = PrisafenMedia.positionMs();
        float target = duration <= 0 ? 0 : Math.min(1, position / (float) duration);
        // The easing does not depend on frame rate, since each frame closes 1 - e^(-9t) of the
        // gap; at 60 fps that is about 14%.
        played += (target - played) * (1 - (float) Math.exp(-seconds * 9));
        if (Math.abs(target - played) < 0.003F) played = target;
    }

    /**
     * Smoothstep on input clamped to 0..1: soft(0.5) is 0.5 and soft(0.25) is about 0.16.
     */
    public static float soft(float part) {
        part = Math.max(0, Math.min(1, part));
        return part * part * (3 - 2 * part);
    }

    public static synchronized float part() {
        return soft((System.currentTimeMillis() - changedAt) / CROSSFADE_MS);
    }

    public static synchronized float visible() {
        return soft(visible);
    }

    public static synchronized boolean moving() {
        boolean on = PrisafenMedia.connected() && !PrisafenMedia.track().isEmpty();
        boolean changed = on && (!PrisafenMedia.track().equals(title) || !PrisafenMedia.artist().equals(artist));
        // The 800 ms window outlasts the 700 ms crossfade used by part.
        return changed || System.currentTimeMillis() - changedAt < 800
            || PrisafenMedia.artworkPart() < 1 || (visible > 0 && visible < 1)
            || (duration > 0 && Math.abs(played - Math.min(1, position / (float) duration)) > 0.004F);
    }

    public static synchronized String title() {
        return title;
    }

    public static synchronized String artist() {
        return artist;
    }

    public static synchronized String oldTitle() {
        return oldTitle;
    }

    public static synchronized String oldArtist() {
        return oldArtist;
    }

    public static synchronized long durationMs() {
        return duration;
    }

    public static synchronized long positionMs() {
        return position;
    }

    public static synchronized float played() {
        return played;
    }

    private PrisafenSongFade() {
    }
}
