/*
 * Turns the Outline mod's settings into the line colour, fill colour and width for the world
 * renderer, reading them on each call. Rainbow hue and pulse strength come from the wall clock, so
 * the results change from frame to frame.
 */
package dev.prisafen.client.mods;

import java.awt.Color;

/** Live values of the Outline mod for the world renderer. */
public final class PrisafenOutline {
    public static boolean on() {
        return PrisafenMods.OUTLINE.enabled;
    }

    /** The chosen colour, replaced by the cycling rainbow while its switch is on. */
    private static int tinted(String color, String rainbow) {
        PrisafenMods.Mod outline = PrisafenMods.OUTLINE;
        // With rainbow off, the stored colour is used with its alpha removed.
        if (!outline.on(rainbow)) return outline.get(color).color() & 0xFFFFFF;
        // One hue lap lasts 4 seconds at speed 100, and 8 seconds at speed 50; the fractional part
        // becomes the hue.
        double laps = System.currentTimeMillis() % 4_000_000L / 4000.0
            * outline.get("speed").decimal() / 100.0;
        return Color.HSBtoRGB((float) (laps - Math.floor(laps)), 0.85F, 1.0F) & 0xFFFFFF;
    }

    /** The outline colour as ARGB, optionally pulsing in strength. */
    public static int lines() {
        PrisafenMods.Mod outline = PrisafenMods.OUTLINE;
        // Scales opacity so that 100 gives full alpha of 255.
        float alpha = outline.get("opacity").decimal() * 2.55F;
        if (outline.on("pulse")) {
            // Pulse scales alpha between 0.3 and 1.0 over each 1.2 second cycle.
            alpha *= 0.65F + 0.35F * (float) Math.sin(System.currentTimeMillis() % 1200L / 1200.0 * Math.PI * 2.0);
        }
        return Math.round(alpha) << 24 | tinted("color", "rainbow");
    }

    /** The outline's line width setting. */
    public static float width() {
        return PrisafenMods.OUTLINE.get("width").decimal();
    }

    /** The translucent fill colour as ARGB, or 0 when it is off. */
    public static int fill() {
        PrisafenMods.Mod outline = PrisafenMods.OUTLINE;
        // Unlike lines, this also checks whether the mod is enabled.
        if (!outline.enabled || !outline.on("fill")) return 0;
        return Math.round(outline.get("fillopacity").decimal() * 2.55F) << 24
            | tinted("fillcolor", "fillrainbow");
    }

    private PrisafenOutline() {
    }
}
