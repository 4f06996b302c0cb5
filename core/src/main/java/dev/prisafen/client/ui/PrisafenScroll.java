/*
 * Eases a fractional scroll position toward an integer row target, independent of frame rate; jump
 * snaps instantly.
 */
package dev.prisafen.client.ui;

public final class PrisafenScroll {
    private float value;
    private long at;

    public float follow(int target) {
        long now = System.nanoTime();
        float seconds = Math.min(0.1F, (now - at) / 1000000000.0F);
        at = now;
        // Each step closes 1 − e^(−11t) of the gap, so a capped 0.1 s frame closes about 67%.
        value += (target - value) * (1.0F - (float) Math.exp(-seconds * 11.0F));
        if (Math.abs(target - value) < 0.002F) {
            value = target;
        }
        return value;
    }

    public void jump(int target) {
        value = target;
        at = System.nanoTime();
    }
}
