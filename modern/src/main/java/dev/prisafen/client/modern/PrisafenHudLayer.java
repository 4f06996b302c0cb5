/*
 * Draws song lyrics and a media widget onto the HUD by painting each into a lazily created, reused
 * PrisafenSurface and handing it to a caller-supplied Blitter with a screen rectangle. render
 * dispatches to up to three paths: world-anchored lyrics, a screen-space lyric strip, and the
 * widget. The world path projects camera-relative points to screen rectangles with point and
 * project, either for a trail of notes or for one anchored stack. sharpness picks the resolution
 * passed to each surface from its projected width. Note surfaces are kept per slot in a
 * two-element array.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.media.PrisafenLyricsRenderer;
import dev.prisafen.client.media.PrisafenLyricsStyle;
import dev.prisafen.client.media.PrisafenLyricsTrail;
import dev.prisafen.client.media.PrisafenMedia;
import dev.prisafen.client.media.PrisafenSongFade;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.ui.PrisafenMenuTheme;

public final class PrisafenHudLayer {
    /**
     * Receives a surface and its top-left x, y, width and height in GUI units and does the actual
     * drawing.
     */
    public interface Blitter {
        void blit(PrisafenSurface surface, float x, float y, float width, float height);
    }

    /**
     * Eye and camera positions are absolute; the world path subtracts the camera position from
     * them to get camera-relative offsets before projecting.
     */
    public static final class View {
        public double eyeX;
        public double eyeY;
        public double eyeZ;
        public double cameraX;
        public double cameraY;
        public double cameraZ;
        public float playerYaw;
        public float cameraYaw;
        public float cameraPitch;
        public float fov;
    }

    /**
     * Size of the lyric stack in surface units; every projected width is based on STACK_W, notes
     * included.
     */
    private static final float STACK_W = 400.0f;
    private static final float STACK_H = 190.0f;
    /**
     * Repaint intervals in milliseconds, passed to updateInBackground.
     */
    private static final long LYRICS_MS = 30L;
    private static final long WIDGET_MS = 200L;

    private static PrisafenSurface worldSurface;
    private static PrisafenSurface screenSurface;
    private static PrisafenSurface widgetSurface;

    /**
     * gs is the GUI scale that converts surface pixels to GUI units. World lyrics need a non-null
     * view, and when anchorsOnHud is false the screen strip and the widget are skipped even if
     * they would be visible.
     */
    public static void render(int w, int h, float gs, View view, boolean anchorsOnHud, Blitter blitter) {
        if (view != null && PrisafenLyricsRenderer.inWorld()) world(w, h, gs, view, blitter);
        if (!anchorsOnHud) return;
        if (PrisafenLyricsRenderer.onScreen()) screen(w, h, gs, blitter);
        if (PrisafenLyricsRenderer.widgetVisible()) {
            float[] xy = PrisafenLyricsRenderer.widgetPosition(w, h);
            widget(xy[0], xy[1], gs, blitter);
        }
    }

    private static final int NOTE_W = 400;
    private static final float NOTE_H = 110;
    /**
     * Indexed by note.slot, so the trail may only hand out slots 0 and 1.
     */
    private static final PrisafenSurface[] NOTES = new PrisafenSurface[2];

    private static void world(int w, int h, float gs, View v, Blitter blitter) {
        if (PrisafenLyricsRenderer.trail()) {
            long now = System.currentTimeMillis();
            for (PrisafenLyricsTrail.Note note : PrisafenLyricsTrail.update(
                    v.eyeX, v.eyeY, v.eyeZ, v.playerYaw)) {
                float[] p = project(w, h, v, note.x - v.cameraX, note.y - v.cameraY,
                        note.z - v.cameraZ, NOTE_H);
                if (p == null) continue;
                PrisafenSurface surface = NOTES[note.slot];
                if (surface == null) surface = NOTES[note.slot]
                        = new PrisafenSurface("lyrics_note_" + note.slot, true);
                // A note whose leftAt is zero is still current: it gets a sharpness ceiling of 5
                // instead of 4 and repaints every 30 ms instead of every 2000 ms.
                boolean current = note.leftAt == 0L;
                String key = "note" + note.id;
                surface.updateInBackground(-NOTE_W / 2f, -NOTE_H / 2f, NOTE_W, NOTE_H,
                        sharpness(surface, p[2], gs, current ? 5f : 4f),
                        current ? LYRICS_MS : 2000L, key,
                        () -> PrisafenLyricsRenderer.renderNote(note, 1f));
                // The key carries the note id, and the blit is skipped while the slot's surface
                // does not report that key as shown.
                if (!surface.shows(key)) continue;
                surface.opacity = note.alpha(now);
                blitter.blit(surface, p[0], p[1], p[2], p[3]);
            }
            return;
        }
        // worldAnchor takes the eye as an offset from the camera, and its result is already
        // camera-relative, so it goes straight to project.
        double[] anchor = PrisafenLyricsRenderer.worldAnchor(
                v.eyeX - v.cameraX, v.eyeY - v.cameraY, v.eyeZ - v.cameraZ, v.playerYaw);
        float[] p = project(w, h, v, anchor[0], anchor[1], anchor[2], STACK_H);
        if (p == null) return;
        if (worldSurface == null) worldSurface = new PrisafenSurface("lyrics_world", true);
        worldSurface.updateInBackground(-STACK_W / 2f, -STACK_H / 2f, STACK_W, STACK_H,
                sharpness(worldSurface, p[2], gs, 6f), LYRICS_MS, "", PrisafenLyricsRenderer::drawWorldStack);
        blitter.blit(worldSurface, p[0], p[1], p[2], p[3]);
    }

    // keeps the current sharpness while it is close enough, otherwise picks the first step that covers the need
    private static final float[] SHARPNESS = {1.5f, 2f, 3f, 4f, 5f, 6f};
    /**
     * needed is the surface-pixels-per-unit ratio the projected width asks for, and have is the
     * current one. For a 200-unit projection at gs 3, needed is 1.5. A 800-wide surface (have 2)
     * passes all three tests and is kept. A 2400-wide one (have 6) exceeds max(2, 2.7), so the
     * scan returns 1.5. Notes reuse this with NOTE_W, which equals STACK_W.
     */
    private static float sharpness(PrisafenSurface surface, float pixelWidth, float gs, float ceiling) {
        float needed = pixelWidth * gs / STACK_W;
        float have = surface.width / STACK_W;
        if (have >= needed && have <= Math.max(2f, needed * 1.8f) && have <= ceiling) return have;
        for (float step : SHARPNESS) if (step >= needed || step >= ceiling) return Math.min(step, ceiling);
        return ceiling;
    }

    /**
     * The scale is 0.022 × the lyrics style scale × the per-unit factor from point. The result is
     * {left, top, width, height} centred on the projected point, or null when the rectangle lies
     * wholly off screen.
     */
    private static float[] project(int screenW, int screenH, View v,
            double wx, double wy, double wz, float height) {
        float[] at = point(screenW, screenH, v, wx, wy, wz);
        if (at == null) return null;
        float px = at[0];
        float py = at[1];
        float scale = 0.022f * PrisafenLyricsStyle.scale * at[2];
        float pw = STACK_W * scale;
        float ph = height * scale;
        if (px + pw / 2f < 0 || px - pw / 2f > screenW || py + ph / 2f < 0 || py - ph / 2f > screenH) return null;
        return new float[]{px - pw / 2f, py - ph / 2f, pw, ph};
    }

    // projects a camera-relative point to screen x, y and a per-unit scale; null when behind or too close to the camera
    public static float[] point(int screenW, int screenH, View v, double wx, double wy, double wz) {
        // The forward vector is built from yaw and pitch, and depth is the offset's dot product
        // with it. rx and ry are the offset's right and up components in camera space.
        double yaw = Math.toRadians(v.cameraYaw);
        double pitch = Math.toRadians(v.cameraPitch);
        double fx = -Math.sin(yaw) * Math.cos(pitch);
        double fy = -Math.sin(pitch);
        double fz = Math.cos(yaw) * Math.cos(pitch);
        double depth = wx * fx + wy * fy + wz * fz;
        // Points nearer than 0.15 units are dropped before depth is used as a divisor.
        if (depth < 0.15) return null;
        double rx = -wx * Math.cos(yaw) - wz * Math.sin(yaw);
        double ry = -wx * Math.sin(yaw) * Math.sin(pitch) + wy * Math.cos(pitch)
                + wz * Math.cos(yaw) * Math.sin(pitch);
        // The focal length in pixels comes from the vertical fov: at fov 70 on a 1080-high screen
        // it is 540 / tan 35° ≈ 771, so a point at depth 10 gets a factor of about 77. Only x is
        // widened by PrisafenHud.stretch of the aspect ratio.
        double focal = screenH / 2.0 / Math.tan(Math.toRadians(v.fov) / 2.0);
        double stretch = PrisafenHud.stretch((float) screenW / screenH);
        return new float[]{
                (float) (screenW / 2.0 + rx / depth * focal * stretch),
                (float) (screenH / 2.0 - ry / depth * focal),
                (float) (focal / depth)
        };
    }

    private static void screen(int w, int h, float gs, Blitter blitter) {
        // boxW is the screen width minus a 40-unit margin, divided by bs, so drawScreenStack lays
        // text out in unscaled units that fill the margin-reduced width once scaled.
        float bs = 0.72f * PrisafenLyricsStyle.scale;
        float boxW = (w - 40) / bs;
        float boxH = STACK_H * bs;
        if (screenSurface == null) screenSurface = new PrisafenSurface("lyrics_screen", true);
        screenSurface.updateInBackground(-w / 2f, -boxH / 2f, w, boxH, gs, LYRICS_MS, "", () -> {
            PrisafenMenuTheme.push();
            PrisafenMenuTheme.scale(bs, bs);
            PrisafenLyricsRenderer.drawScreenStack(boxW);
            PrisafenMenuTheme.pop();
        });
        // Rounded to whole device pixels. With h 540, gs 2 and bs 0.72, boxH is 136.8 and y =
        // round(399.6 × 2) / 2 = 399.5.
        float y = Math.round((h - 72f - boxH / 2f) * gs) / gs;
        blitter.blit(screenSurface, 0, y, screenSurface.width / gs, screenSurface.height / gs);
    }

    public static void widget(float x, float y, float gs, Blitter blitter) {
        float scale = PrisafenLyricsStyle.widgetScale;
        if (widgetSurface == null) widgetSurface = new PrisafenSurface("widget", true);
        // The key changes whenever the track, artist, play state or widget scale changes; "\0"
        // separates track from artist.
        String key = PrisafenMedia.track() + "\0" + PrisafenMedia.artist()
                + PrisafenMedia.playing() + scale;
        // repaint faster while the song fade is moving
        widgetSurface.updateInBackground(-1f, -1f, PrisafenLyricsRenderer.WIDGET_W * scale + 2f, PrisafenLyricsRenderer.WIDGET_H * scale + 2f, gs,
                PrisafenSongFade.moving() ? 16L : WIDGET_MS, key,
                () -> PrisafenLyricsRenderer.renderWidget(0f, 0f, scale, 1f));
        // Opacity follows the song fade on every call, independent of repaints.
        widgetSurface.opacity = PrisafenSongFade.visible();
        // The surface was given a one-unit border on each side, so the blit starts one unit up and
        // left and is snapped to device pixels.
        float wx = Math.round((x - 1f) * gs) / gs;
        float wy = Math.round((y - 1f) * gs) / gs;
        blitter.blit(widgetSurface, wx, wy, widgetSurface.width / gs, widgetSurface.height / gs);
    }

    private PrisafenHudLayer() {
    }
}
