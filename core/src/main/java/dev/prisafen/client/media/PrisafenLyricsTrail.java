/*
 * Turns the current lyric line into floating notes placed in world space around the player, with
 * at most SLOTS shown. update runs each frame with the player position and yaw. It resets after a
 * long gap, a large jump or a track change, and it smooths the horizontal velocity. When the lyric
 * index changes, it fades out the old notes and adds a new one that appears once they are gone.
 * add picks, from a grid of turns and heights, the spot farthest from the last REMEMBERED spots.
 * update returns the live internal list.
 */
package dev.prisafen.client.media;

import java.util.ArrayList;
import java.util.List;

public final class PrisafenLyricsTrail {
    public static final int SLOTS = 2;
    private static final long FADE_MS = 220L;
    private static final int REMEMBERED = 4;

    public static final class Note {
        public final String text;
        public final int id, slot;
        public final long bornAt;
        public double x, y, z;
        public volatile long leftAt;

        private Note(String text, int id, long bornAt) {
            this.text = text;
            this.id = id;
            this.bornAt = bornAt;
            // Consecutive ids alternate between slots 0 and 1, so a new note never shares a slot
            // with the one before it.
            this.slot = id % SLOTS;
        }

        /**
         * Fades in over FADE_MS from bornAt until leftAt is set, then fades out over FADE_MS from
         * leftAt; 110 ms after leaving, alpha is 0.5. Before bornAt it is 0, which hides notes
         * scheduled to appear later.
         */
        public float alpha(long now) {
            if (now < bornAt) return 0;
            return leftAt == 0 ? Math.min(1, (now - bornAt) / (float) FADE_MS)
                    : Math.max(0, 1 - (now - leftAt) / (float) FADE_MS);
        }
    }

    private static final List<Note> NOTES = new ArrayList<>();
    private static final double[][] PLACES = new double[REMEMBERED][];
    // Candidate turns (degrees) and height offsets tried when placing a note.
    private static final float[] ANGLES = {0, -24, 24, -12, 12, -34, 34};
    private static final double[] HEIGHTS = {0, 0.65, -0.5};
    private static String track = "";
    private static int lastIndex = -1, count;
    private static double lastX, lastY, lastZ, speedX, speedZ;
    private static long lastFrame;

    public static List<Note> update(double x, double y, double z, float yaw) {
        long now = System.currentTimeMillis();
        double jump = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
        if (now - lastFrame > 2000 || jump > 24 || !track.equals(PrisafenMedia.track())) {
            NOTES.clear();
            lastIndex = -1;
            speedX = speedZ = 0;
            track = PrisafenMedia.track();
        } else if (now > lastFrame) {
            // Exponential smoothing: at about 16 ms per frame, share is about 0.1, so each frame
            // moves the estimate a tenth of the way toward the measured velocity. A gap of 1/6 s
            // or more replaces the estimate outright.
            double seconds = (now - lastFrame) / 1000.0, share = Math.min(1, seconds * 6);
            speedX += ((x - lastX) / seconds - speedX) * share;
            speedZ += ((z - lastZ) / seconds - speedZ) * share;
        }
        // Position is recorded only when the clock has advanced, so movement across calls within
        // the same millisecond is kept for the next speed sample.
        if (now != lastFrame) {
            lastX = x;
            lastY = y;
            lastZ = z;
            lastFrame = now;
        }

        long time = PrisafenMedia.positionMs() + PrisafenLyricsStyle.offsetMs;
        int index = PrisafenMedia.lineIndex(time);
        if (index != lastIndex) {
            lastIndex = index;
            // free ends as the latest moment any old note finishes fading, and the new note is
            // born then. For example, a note that began fading 100 ms ago gives free = now + 120.
            long free = now;
            // Drop notes that have not appeared yet; start fading out the rest.
            for (int i = NOTES.size() - 1; i >= 0; i--) {
                Note note = NOTES.get(i);
                // A note not yet born belongs to a line that is already over, so it is removed
                // instead of faded.
                if (note.bornAt > now) NOTES.remove(i);
                else {
                    if (note.leftAt == 0) note.leftAt = now;
                    free = Math.max(free, note.leftAt + FADE_MS);
                }
            }
            String text = index >= 0 && index < PrisafenMedia.lines().size()
                    ? PrisafenMedia.lines().get(index).text.trim() : "";
            if (!text.isEmpty()) add(text, free, x, y, z, yaw);
        }
        for (int i = NOTES.size() - 1; i >= 0; i--)
            if (NOTES.get(i).leftAt != 0 && NOTES.get(i).alpha(now) <= 0) NOTES.remove(i);
        while (NOTES.size() > SLOTS) NOTES.remove(0);
        return NOTES;
    }

    private static void add(String text, long bornAt, double x, double y, double z, float yaw) {
        Note note = new Note(text, count++, bornAt);
        // Projects the smoothed velocity onto the facing direction, floored at 0; each unit of
        // forward speed then pushes the note 1.1 further out, capped at 10 extra.
        double forward = Math.max(0, -Math.sin(Math.toRadians(yaw)) * speedX + Math.cos(Math.toRadians(yaw)) * speedZ);
        double distance = PrisafenLyricsStyle.distance + Math.min(10, forward * 1.1);
        double best = Double.NEGATIVE_INFINITY;
        // Tries all 21 turn and height pairs. Offsetting the turn index by the id rotates which
        // turn is tried first, and since only a strictly higher score replaces the current pick,
        // ties go to different sides.
        for (int option = 0; option < ANGLES.length * HEIGHTS.length; option++) {
            float turn = ANGLES[(option + note.id) % ANGLES.length];
            double angle = Math.toRadians(yaw + turn);
            double placeX = x - Math.sin(angle) * distance, placeZ = z + Math.cos(angle) * distance;
            double placeY = y + PrisafenLyricsStyle.height + HEIGHTS[option / ANGLES.length];
            // Starting at 9 caps the clearance term, so every spot at least 3 units from all
            // remembered spots scores alike and the smaller turn wins.
            double nearest = 9;
            for (double[] place : PLACES) {
                if (place == null) continue;
                // The vertical gap counts double, so notes stacked on top of each other score as
                // closer than notes side by side.
                double dx = placeX - place[0], dy = (placeY - place[1]) * 2, dz = placeZ - place[2];
                nearest = Math.min(nearest, dx * dx + dy * dy + dz * dz);
            }
            double score = nearest - Math.abs(turn) * 0.01;
            if (!(score <= best)) {
                best = score;
                note.x = placeX;
                note.y = placeY;
                note.z = placeZ;
            }
        }
        // Remember this spot so the next notes keep clear of it.
        PLACES[note.id % REMEMBERED] = new double[]{note.x, note.y, note.z};
        NOTES.add(note);
    }

    private PrisafenLyricsTrail() {
    }
}
