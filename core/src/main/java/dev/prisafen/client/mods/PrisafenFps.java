/*
 * Groups per-frame FPS readings into 10-second buckets and saves them as JSON to the file named by
 * the prisafen.fpsFile system property; an empty property turns everything off. Each bucket is
 * stored as [seconds since first sample, rounded mean, minimum]. At most 2,160 buckets (six hours)
 * are kept; later ones are still counted but not stored.
 */
package dev.prisafen.client.mods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class PrisafenFps {
    private static final String FILE = System.getProperty("prisafen.fpsFile", "");
    private static final long STEP = 10_000L;
    private static final int MAX_SAMPLES = 2_160;
    private static final StringBuilder SAMPLES = new StringBuilder();
    private static int count;
    private static long startedAt, stepStart;
    private static long sum;
    private static int frames, lowest = Integer.MAX_VALUE;
    private static long lastWrite;

    /**
     * now is in milliseconds, and non-positive readings are ignored. The reading that crosses the
     * 10 s boundary still counts toward the bucket it closes. For example, readings 60, 55 and 65
     * in a bucket that began 20,000 ms after the first sample close as [20,60,55].
     */
    static void sample(int fps, long now) {
        if (FILE.isEmpty() || fps <= 0) return;
        if (startedAt == 0L) { startedAt = now; stepStart = now; }
        sum += fps;
        frames++;
        if (fps < lowest) lowest = fps;
        if (now - stepStart < STEP) return;
        if (count < MAX_SAMPLES) {
            if (count > 0) SAMPLES.append(',');
            SAMPLES.append('[')
                    .append((stepStart - startedAt) / 1_000L).append(',')
                    .append(Math.round((double) sum / frames)).append(',')
                    .append(lowest).append(']');
            count++;
        }
        stepStart = now;
        sum = 0L;
        frames = 0;
        lowest = Integer.MAX_VALUE;
        // lastWrite starts at 0, so the first bucket to close triggers a save once now reaches
        // 30,000; after that, saves happen at most every 30 s.
        if (now - lastWrite >= 30_000L) {
            lastWrite = now;
            write();
        }
    }

    private static void write() {
        // The full document goes to a .part sibling first and is then renamed over the target. If
        // the rename fails, the old target is deleted and the rename is tried again. A failed
        // write returns early and leaves the target as it was.
        File target = new File(FILE), temp = new File(FILE + ".part");
        byte[] body = ("{\"samples\":[" + SAMPLES + "]}").getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(body);
        } catch (IOException ignored) {
            return;
        }
        if (!temp.renameTo(target)) {
            target.delete();
            temp.renameTo(target);
        }
    }

    private PrisafenFps() {}
}
