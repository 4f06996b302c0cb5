/*
 * The hover turn of the skin cards. Each card's figure turns while the card is hovered, at a speed
 * scaled by its eased hover level, and settles back to its rest angle the shorter way round once
 * the hover fades. Time-based like PrisafenCapesPage.turn(), so it does not depend on frame rate.
 */
package dev.prisafen.client.ui;

import java.util.Arrays;

final class PrisafenSpin {
    private static final float SPEED = 120.0F; // degrees per second at full hover

    /** Per card, in degrees from the rest angle, kept within -180..180. */
    private float[] angles = new float[0];
    private long last;

    /**
     * Called once per frame with the cards' hover levels (0..1); the list may have changed length
     * since the last frame.
     */
    void update(float[] hover) {
        long now = System.nanoTime();
        // Capped at 0.1 s, so a stalled frame moves the figures by at most a tenth of a second.
        float dt = last == 0L ? 0.0F : Math.min(0.1F, (now - last) / 1.0E9F);
        last = now;
        if (angles.length != hover.length) {
            angles = Arrays.copyOf(angles, hover.length);
        }
        for (int index = 0; index < hover.length; index++) {
            float level = Math.max(0.0F, Math.min(1.0F, hover[index]));
            float angle = angles[index] + SPEED * level * dt;
            if (angle > 180.0F) {
                angle -= 360.0F;
            }
            // What the hover leaves unused pulls the figure back, with a time constant of ~0.2 s.
            angle -= angle * (1.0F - level) * (1.0F - (float) Math.exp(-dt * 5.0F));
            angles[index] = Math.abs(angle) < 0.05F && level == 0.0F ? 0.0F : angle;
        }
    }

    /** Degrees to add to the card's rest angle; 0 for a card it has not seen. */
    float angle(int index) {
        return index >= 0 && index < angles.length ? angles[index] : 0.0F;
    }
}
