/*
 * Works out the tick to draw in place of the world's own time, based on the time mod's settings.
 * time returns the real value while counting is set, while the mod is off or the HUD isn't ready,
 * and in the nether or the end. Otherwise it keeps or fixes the day count and adds a tick of day
 * taken from a fixed time, a chosen hour, the computer clock or a moving clock. The moving clock
 * keeps its position between calls in the shared static fields moving and movedAt.
 */
package dev.prisafen.client.mods;

import java.util.Calendar;

/** Decides what time of day each world shows. */
public final class PrisafenTime {
    /** Choices of the time setting, by index. */
    static final String[] TIMES = {
        "Sunrise", "Morning", "Noon", "Sunset", "Night", "Midnight",
        "Chosen hour", "Computer clock", "Moving",
    };

    /** The in-game tick each of the fixed times starts at. */
    private static final int[] TICKS = {23300, 1000, 6000, 12500, 15000, 18000};

    private static boolean counting;
    private static double moving = 6000.0;
    private static long movedAt;

    private PrisafenTime() {
    }

    /** While counting is on, the world's own time is shown. */
    public static void counting(boolean counting) {
        PrisafenTime.counting = counting;
    }

    /** The day and time that should be drawn, whatever the world itself holds. */
    public static long time(long real) {
        PrisafenMods.Mod mod = PrisafenMods.TIME;
        if (counting || !mod.enabled || !PrisafenHud.ready()) {
            return real;
        }
        String dimension = PrisafenHud.data().dimension;
        if (dimension.equals("minecraft:the_nether") || dimension.equals("minecraft:the_end")) {
            return real;
        }

        int moon = mod.get("moon").index();
        // Moon setting 0 keeps the real day, so 50000 gives day 2; any setting n fixes the day at
        // n - 1.
        long day = moon == 0 ? Math.floorDiv(real, 24_000L) : moon - 1;
        return Math.max(0L, day) * 24_000L + ticks(mod);
    }

    /** The tick of the day for the chosen clock setting. */
    private static int ticks(PrisafenMods.Mod mod) {
        int time = mod.get("time").index();
        if (time < TICKS.length) {
            return TICKS[time];
        }
        if (time == 6) {
            return hour(mod.get("hour").decimal());
        }
        if (time == 7) {
            Calendar now = Calendar.getInstance();
            // For example, 14:30:00 gives 14.5 hours, which hour maps to tick 8500.
            return hour(now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0F
                + now.get(Calendar.SECOND) / 3600.0F);
        }

        long now = System.nanoTime();
        // The clock advances 20 ticks per real second, times the speed setting. Elapsed time is
        // capped at half a second, so the first call (movedAt still 0) or a long pause jumps at
        // most 10 ticks times speed, and the result wraps at 24000.
        moving = (moving + Math.min(0.5, (now - movedAt) / 1_000_000_000.0) * 20.0 * mod.get("speed").decimal()) % 24_000.0;
        movedAt = now;
        return (int) moving;
    }

    /** Tick 0 is 6:00 and each hour lasts a thousand ticks. */
    private static int hour(float hour) {
        // floorMod wraps hours before 6, so 3.0 gives -3000, which becomes 21000.
        return Math.floorMod(Math.round((hour - 6.0F) * 1000.0F), 24_000);
    }
}
