/*
 * Turns lyric drawing into textured quads each frame. Each lyric view paints into an
 * PrisafenSurface in the background, and render hands the finished surface to the caller's Blitter.
 * World lyrics project a camera-relative point through point and project, then pick a surface
 * resolution with sharpness. The flat block and the widget paint at the gui scale and snap their
 * position to whole pixels instead. Surfaces sit in static fields, are created on first use and
 * are reused across frames.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.media.PrisafenLyricsRenderer;
import dev.prisafen.client.media.PrisafenLyricsStyle;
import dev.prisafen.client.media.PrisafenLyricsTrail;
import dev.prisafen.client.media.PrisafenMedia;
import dev.prisafen.client.media.PrisafenSongFade;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.ui.PrisafenMenuTheme;

/**
 * Builds the Lyrics HUD layer: one surface per lyric widget, re-rendered in the background when its key or size
 * changes, sharpened to the screen, and drawn through a {@link Blitter}.
 */
public final class PrisafenHudLayer {
    /**
     * Logical size of the lyric stack in surface units. STACK_W also converts projected width into
     * sharpness, and STACK_H sizes the world and screen bands.
     */
    private static final float STACK_W = 400.0f;
    private static final float STACK_H = 190.0f;

    /** Repaint interval, in ms, for the lyric surfaces. */
    private static final long LYRICS_MS = 30;

    /** Repaint interval, in ms, for the widget surface. */
    private static final long WIDGET_MS = 200;

    /** What a caller hands the builder: the eye and camera position and orientation. */
    public static final class View {
        public double eyeX;
        public double eyeY;
        public double eyeZ;
        /**
         * Positions are made camera-relative by subtracting these before projecting.
         */
        public double cameraX;
        public double cameraY;
        public double cameraZ;
        public float playerYaw;
        /**
         * point uses cameraYaw and cameraPitch, in degrees, for the projection; playerYaw instead
         * orients the anchor and the trail.
         */
        public float cameraYaw;
        public float cameraPitch;
        /**
         * Vertical field of view in degrees; point derives its focal length from the target height
         * and this angle.
         */
        public float fov;
    }


    /** Draws one {@link PrisafenSurface} quad; the caller supplies the render types. */
    public interface Blitter {
        void blit(PrisafenSurface surface, float x, float y, float width, float height);
    }

    /** One surface per note slot, so simultaneously visible notes don't share a texture. */
    private static final PrisafenSurface[] NOTES = new PrisafenSurface[2];
    /** Height of one trail note surface. */
    private static final float NOTE_H = 110.0f;

    private static PrisafenSurface worldSurface;
    private static PrisafenSurface screenSurface;
    private static PrisafenSurface widgetSurface;

    /** Build this frame's surfaces and draw every lyric layer through the given blitter. */
    public static void render(int width, int height, float guiScale, View view, boolean flat, Blitter blitter) {
        // World lyrics draw whenever a View is given, even when flat is false; flat gates only the
        // screen block and the widget.
        if (view != null && PrisafenLyricsRenderer.inWorld()) {
            world(width, height, guiScale, view, blitter);
        }
        if (!flat) {
            return;
        }

        if (PrisafenLyricsRenderer.onScreen()) {
            screen(width, height, guiScale, blitter);
        }
        if (PrisafenLyricsRenderer.widgetVisible()) {
            float[] origin = PrisafenLyricsRenderer.widgetPosition(width, height);
            widget(origin[0], origin[1], guiScale, blitter);
        }
    }

    private static void world(int width, int height, float guiScale, View view, Blitter blitter) {
        if (PrisafenLyricsRenderer.trail()) {
            long now = System.currentTimeMillis();
            for (PrisafenLyricsTrail.Note note : PrisafenLyricsTrail.update(view.eyeX, view.eyeY, view.eyeZ, view.playerYaw)) {
                float[] spot = project(width, height, view, note.x - view.cameraX, note.y - view.cameraY,
                        note.z - view.cameraZ, NOTE_H);
                if (spot == null) {
                    continue;
                }
                // note.slot must be 0 or 1 to index NOTES. Each slot's surface is created once and
                // reused by whichever note takes that slot.
                PrisafenSurface surface = NOTES[note.slot];
                if (surface == null) {
                    surface = NOTES[note.slot] = new PrisafenSurface("lyrics_note_" + note.slot, true);
                }
                // A note with leftAt 0 is current and repaints every LYRICS_MS at sharpness up to
                // 5. A note that has left repaints every 2000 ms, capped at 4.
                boolean live = note.leftAt == 0L;
                // The key carries the note id, so a new note in a reused slot is not drawn with
                // the previous note's paint.
                String key = "note" + note.id;
                surface.updateInBackground(-STACK_W / 2, -NOTE_H / 2, STACK_W, NOTE_H,
                        sharpness(surface, spot[2], guiScale, live ? 5.0f : 4.0f), live ? LYRICS_MS : 2000, key,
                        () -> PrisafenLyricsRenderer.renderNote(note, 1.0f));
                if (!surface.shows(key)) {
                    continue; // the background paint for this note hasn't landed yet
                }
                surface.opacity = note.alpha(now);
                blitter.blit(surface, spot[0], spot[1], spot[2], spot[3]);
            }
            return;
        }
        // The anchor is computed from the eye position already made camera-relative, so its result
        // passes straight to project without a further subtraction.
        double[] anchor = PrisafenLyricsRenderer.worldAnchor(view.eyeX - view.cameraX, view.eyeY - view.cameraY, view.eyeZ - view.cameraZ, view.playerYaw);
        float[] spot = project(width, height, view, anchor[0], anchor[1], anchor[2], STACK_H);
        if (spot == null) {
            return;
        }

        if (worldSurface == null) {
            worldSurface = new PrisafenSurface("lyrics_world", true);
        }
        // The key is the constant empty string, so repaints here are driven only by size and
        // interval.
        worldSurface.updateInBackground(-STACK_W / 2, -STACK_H / 2, STACK_W, STACK_H,
                sharpness(worldSurface, spot[2], guiScale, 6.0f), LYRICS_MS, "",
                PrisafenLyricsRenderer::drawWorldStack);
        blitter.blit(worldSurface, spot[0], spot[1], spot[2], spot[3]);
    }

    /** Coarse repaint steps (px per block): without them a size change re-renders about every frame. */
    private static final float[] SHARPNESS = {1.5f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f};

    /**
     * Sharpness for the next surface rebuild: the projected width times the gui scale, capped at {@code maximum}.
     */
    private static float sharpness(PrisafenSurface surface, float guiWidth, float guiScale, float maximum) {
        // The surface pixels per unit that the projected width needs. For example, a 600-wide spot
        // at gui scale 2 gives 600*2/400 = 3.0.
        float wanted = guiWidth * guiScale / STACK_W;
        // The current resolution per unit, read from the surface's width. With wanted 2.5 and
        // maximum 6, a current 3.0 is kept (3.0 ≤ max(2, 4.5)), while a current 5.0 fails the
        // upper bound and the loop returns 3.0.
        float now = surface.width / STACK_W;

        // Keep the current sharpness while it covers the spot without overpainting too far; otherwise snap to the
        // smallest step that covers it
        if (now >= wanted && now <= Math.max(2.0f, wanted * 1.8f) && now <= maximum) {
            return now;
        }
        for (float step : SHARPNESS) {
            if (step >= wanted || step >= maximum) {
                return Math.min(step, maximum);
            }
        }
        // Reached only when both wanted and maximum exceed the largest step, 6.
        return maximum;
    }

    /** Project a band center, with its height, onto the render target, or null when behind the eye/offscreen. */
    private static float[] project(int width, int height, View view, double x, double y, double z, float tall) {
        float[] point = point(width, height, view, x, y, z);
        if (point == null) {
            return null;
        }
        float centerX = point[0];
        float centerY = point[1];
        // Converts stack units to pixels as 0.022 times the style scale times point's focal/depth
        // factor, so the box shrinks with distance.
        float scale = 0.022f * PrisafenLyricsStyle.scale * point[2];
        float w = STACK_W * scale;
        float h = tall * scale;
        // Returns null only when the whole box lies outside the target; partly visible boxes are
        // kept.
        if (centerX + w / 2 < 0 || centerX - w / 2 > width || centerY + h / 2 < 0 || centerY - h / 2 > height) {
            return null;
        }
        return new float[]{centerX - w / 2, centerY - h / 2, w, h};
    }

    /**
     * The raw world-to-screen projection: a camera-relative point to pixels plus its scale (focal length over depth),
     * null when behind the near plane. {@link #project} wraps it with cropping and the band's world scale.
     */
    public static float[] point(int width, int height, View view, double x, double y, double z) {
        // Minecraft's look vector = (-sin yaw * cos pitch, -sin pitch, cos yaw * cos pitch)
        double yaw = Math.toRadians(view.cameraYaw);
        double pitch = Math.toRadians(view.cameraPitch);
        double forwardX = -Math.sin(yaw) * Math.cos(pitch);
        double forwardY = -Math.sin(pitch);
        double forwardZ = Math.cos(yaw) * Math.cos(pitch);

        double depth = x * forwardX + y * forwardY + z * forwardZ; // distance along the gaze: the perspective divide
        // Points nearer than 0.15 along the gaze, or behind it, are dropped before the divide by
        // depth.
        if (depth < 0.15) {
            return null;
        }
        double right = -x * Math.cos(yaw) - z * Math.sin(yaw); // right = (-cos yaw, 0, -sin yaw)
        // Component along the camera's up axis, which tilts with pitch.
        double up = -x * Math.sin(yaw) * Math.sin(pitch) + y * Math.cos(pitch) + z * Math.cos(yaw) * Math.sin(pitch);

        // Focal length in pixels; at 70 degrees on a 1080-high target it is 540 / tan(35°) ≈ 771.
        double focal = (height / 2.0) / Math.tan(Math.toRadians(view.fov) / 2.0);
        // Match the horizontal stretch of the HUD projection (see PrisafenHud.stretch)
        double stretch = PrisafenHud.stretch((float) width / height);
        // Screen y grows downward, hence the subtraction. The third value is the pixels-per-unit
        // scale at this depth.
        return new float[]{(float) (width / 2.0 + right / depth * focal * stretch),
                (float) (height / 2.0 - up / depth * focal),
                (float) (focal / depth)};
    }

    /** Paint the flat block at the same content scale and anchor the renderer draws with. */
    private static void screen(int width, int height, float guiScale, Blitter blitter) {
        // maxWidth is the width less 40 pixels, divided by scale so the stack fits that width once
        // scaled.
        float scale = 0.72f * PrisafenLyricsStyle.scale;
        float maxWidth = (width - 40) / scale;
        float boxHeight = STACK_H * scale;

        if (screenSurface == null) {
            screenSurface = new PrisafenSurface("lyrics_screen", true);
        }
        // Painted at the plain gui scale rather than through sharpness, because this block has no
        // perspective scaling.
        screenSurface.updateInBackground(-width / 2f, -boxHeight / 2f, width, boxHeight, guiScale,
                LYRICS_MS, "", () -> {
                    PrisafenMenuTheme.push();
                    PrisafenMenuTheme.scale(scale, scale);
                    PrisafenLyricsRenderer.drawScreenStack(maxWidth);
                    PrisafenMenuTheme.pop();
                });

        // Top edge snapped to whole screen pixels
        float left = 0;
        // Centred 72 units above the bottom edge. At height 540, boxHeight 136.8 and guiScale 2:
        // (540-72-68.4)*2 = 799.2 rounds to 799, giving top 399.5.
        float top = Math.round((height - 72.0f
                - boxHeight / 2f) * guiScale) / guiScale;
        // Dividing the surface's pixel size by guiScale turns it back into gui units.
        blitter.blit(screenSurface, left, top, screenSurface.width / guiScale, screenSurface.height / guiScale);
    }

    /** The detachable widget, as a shared surface sized by the widget scale - rebuilt on size or text change only. */
    public static void widget(float x, float y, float guiScale, Blitter blitter) {
        float scale = PrisafenLyricsStyle.widgetScale;
        if (widgetSurface == null) {
            widgetSurface = new PrisafenSurface("widget", true);
        }
        // The key joins track, a NUL separator, artist, playing state and scale, so a change in
        // any of them forces a repaint.
        String key = PrisafenMedia.track() + '\0' + PrisafenMedia.artist() + PrisafenMedia.playing() + scale;
        // Adds one unit of padding on every side (origin -1, size +2); left and top below subtract
        // 1 so the content still lands at x, y.
        widgetSurface.updateInBackground(-1, -1, 176.0f * scale + 2,
                52.0f * scale + 2, guiScale,
                PrisafenSongFade.moving() ? 16 : WIDGET_MS, key,
                () -> PrisafenLyricsRenderer.renderWidget(0.0f, 0.0f, scale, 1.0f));
        // Opacity follows PrisafenSongFade.visible() on every frame, independent of repaints.
        widgetSurface.opacity = PrisafenSongFade.visible();
        // Snapped to whole screen pixels
        float left = Math.round((x - 1) * guiScale) / guiScale;
        float top = Math.round((y - 1) * guiScale) / guiScale;
        blitter.blit(widgetSurface, left, top, widgetSurface.width / guiScale, widgetSurface.height / guiScale);
    }


    private PrisafenHudLayer() { }
}
