/*
 * Turns the current synced lyric position into an animated stack of text and draws it in one of
 * three fixtures: in the world, on the HUD, or in an editor preview. view() takes the active line
 * and its neighbours from PrisafenMedia. The two renderStack methods then detect when the active
 * line changes, restart a 340 ms entrance animation from that moment, and paint each glyph through
 * colorFor. On the game 1.8.9, world drawing paints that stack into a theme frame that is drawn as
 * a camera-facing quad in saved and restored GL state, and the trail placement draws one stack per
 * trail note. The HUD path also draws a media widget whose titles, cover art and scrubber
 * crossfade by the progress PrisafenSongFade reports; both HUD parts draw in one theme frame.
 */
package dev.prisafen.client.media;

import dev.prisafen.client.ui.PrisafenMenuTheme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

/**
 * The single lyrics renderer. Every style decision goes through
 * {@link PrisafenLyricsStyle}; this class only knows how to turn that into
 * pixels, whether inside the world, flat on the HUD, or inside the editor's
 * live preview.
 *
 * The visible line is drawn as a stack (previous lines dim above, next lines
 * dim below) that animates whenever the active line changes.
 */
public final class PrisafenLyricsRenderer {

    private PrisafenLyricsRenderer() {
    }

    /**
     * Unscaled widget card size; widgetPosition and renderWidget multiply it by widgetScale, so at
     * scale 1 the card is 176 by 52.
     */
    public static final float WIDGET_W = 176.0F, WIDGET_H = 52.0F;

    /** Lines shown by the editor preview when nothing is playing. */
    private static final String[] SAMPLE = {
            "Lyrics float around you", "line by line, in sync", "styled the way you like"
    };

    /**
     * Font sizes handed to the theme's text measuring and drawing: the active line at 16, context
     * lines at 10.5.
     */
    private static final float CURRENT_SIZE = 16.0F;
    private static final float CONTEXT_SIZE = 10.5F;

    /** Per-fixture scroll state so the three fixtures never share a scroller. */
    private static final class State {
        /**
         * Last active-line text this fixture saw; a different incoming line resets changedAt.
         */
        String text = "";
        /**
         * Wall-clock milliseconds when text last changed; the entrance animation is timed from
         * here.
         */
        long changedAt;
    }

    /**
     * Each fixture keeps its own State, so drawing the HUD card never restarts the world or
     * preview animation.
     */
    private static final State WORLD = new State();
    private static final State SCREEN = new State();
    private static final State PREVIEW = new State();

    /** Smoothed world-space yaw anchor + render frame timing. */
    private static float anchorYaw = Float.NaN;
    /**
     * NaN anchorYaw means "not yet placed": the first anchored frame snaps the anchor to the body
     * yaw. lastWorldFrame holds the previous frame's time, and 0 marks no frame yet.
     */
    private static long lastWorldFrame;

    /** Whether the live lyrics card should be drawn at all. */
    public static boolean hasLyrics() {
        // All four must hold; an unsynced or empty lyric list hides the live card even when media
        // is connected.
        return PrisafenLyricsStyle.enabled && PrisafenMedia.connected()
                && PrisafenMedia.synced() && !PrisafenMedia.lines().isEmpty();
    }

    // ----------------------------------------------------------------- stack model

    private static final class View {
        /**
         * Lines are empty strings rather than null, so renderStack and drawContext can test
         * isEmpty() without null checks.
         */
        String current = "", previous = "", next = "", nextNext = "", previousPrevious = "";
        /**
         * Fraction of the active line already played, in 0..1; karaoke colouring reads it.
         */
        float progress = 1.0F;
    }

    /** Visible stack for a live or preview lyric source. */
    private static View view(boolean preview) {
        View view = new View();
        List<PrisafenMedia.Line> lines = PrisafenMedia.lines();

        if (PrisafenMedia.synced() && !lines.isEmpty()) {
            long time = PrisafenMedia.positionMs() + PrisafenLyricsStyle.offsetMs;
            // The user offset shifts the lookup time, so a positive offsetMs selects lines earlier
            // than the raw position would.
            int index = PrisafenMedia.lineIndex(time);
            view.current = index >= 0 ? lines.get(index).text : "";
            view.progress = PrisafenMedia.lineProgress(index, time);
            view.previous = index >= 1 ? lines.get(index - 1).text : "";
            view.previousPrevious = index >= 2 ? lines.get(index - 2).text : "";
            // The bounds checks leave the tail slots empty near the end of the song instead of
            // reading past the list.
            view.next = index + 1 < lines.size() ? lines.get(index + 1).text : "";
            view.nextNext = index + 2 < lines.size() ? lines.get(index + 2).text : "";
            return view;
        }

        // Preview cycles through sample lines so the animation can be tuned
        // without a song playing.
        if (!preview) {
            return view;
        }
        // The sample advances every 2400 ms: at 5000 ms since the epoch, step is 2 and the index
        // is 2 % 3 = 2.
        long step = System.currentTimeMillis() / 2400L;
        int index = (int) (step % SAMPLE.length);
        view.current = SAMPLE[index];
        // Adding SAMPLE.length before the modulo keeps the previous index non-negative: index 0
        // wraps to 2. The two outer context slots stay empty here.
        view.previous = SAMPLE[(index + SAMPLE.length - 1) % SAMPLE.length];
        view.next = SAMPLE[(index + 1) % SAMPLE.length];
        // Progress sweeps 0 to 1 across each 2400 ms window, so karaoke colouring can be previewed
        // without playback.
        view.progress = (System.currentTimeMillis() % 2400L) / 2400.0F;
        return view;
    }

    /**
     * Update the fixture scroller, then draw the current line and nearby
     * context lines. {@code alpha} scales the whole stack (screen/preview fade).
     */
    private static void renderStack(State state, float alpha, float maxWidth, boolean preview) {
        // Rebuilds the View every frame; only the State survives between frames.
        renderStack(state, view(preview), alpha, maxWidth);
    }

    /**
     * Render a trail note as a single line. While the note has not left yet,
     * its glyphs follow the playback progress of the current lyric line.
     */
    public static void renderNote(dev.prisafen.client.media.PrisafenLyricsTrail.Note note, float alpha) {
        View view = new View();
        view.current = note.text;
        // A leftAt of 0 marks a note that has not left, so it borrows the live line's progress. A
        // departed note keeps View's default progress of 1, which is fully sung.
        if (note.leftAt == 0L) {
            long time = PrisafenMedia.positionMs() + PrisafenLyricsStyle.offsetMs;
            int index = PrisafenMedia.lineIndex(time);
            view.progress = PrisafenMedia.lineProgress(index, time);
        }
        // A throwaway State pre-filled with the note's text, so renderStack sees no change and
        // keeps changedAt at bornAt.
        State state = new State();
        // Pin the scroller to the note's birth time so the entrance animation
        // is timed from when the note appeared.
        state.text = note.text;
        state.changedAt = note.bornAt;
        renderStack(state, view, alpha, 360.0F);
    }

    /**
     * Draws around the theme's current origin: the active block is centred on y = 0, with context
     * lines above and below. Callers position and scale it first.
     */
    private static void renderStack(State state, View view, float alpha, float maxWidth) {
        long now = System.currentTimeMillis();
        // The change check runs before the empty check, so going silent also resets the timer, and
        // the next line animates in from its own start.
        if (!view.current.equals(state.text)) {
            state.text = view.current;
            state.changedAt = now;
        }
        // Nothing is drawn only when both the active and the next line are empty; an upcoming line
        // alone is still shown.
        if (view.current.isEmpty() && view.next.isEmpty()) {
            return;
        }

        // t eases the 340 ms entrance. At 170 ms the raw value is 0.5, which ease() turns into
        // 0.875.
        float t = ease(Math.min(1.0F, (now - state.changedAt) / 340.0F));
        int weight = PrisafenLyricsStyle.font;
        // Entrance shift: with the slide animation the incoming line starts
        // 14px lower and settles; pop scales it up instead.
        float rise = PrisafenLyricsStyle.animation == 1 ? (1.0F - t) * 14.0F : 0.0F;
        // Pop mode scales from 0.8 to 1.0 via backOut, which briefly overshoots: about 1.02 near t
        // = 0.6, before settling at 1.
        float scale = PrisafenLyricsStyle.animation == 2 ? 0.8F + 0.2F * backOut(t) : 1.0F;
        // Animation 0 fades the line in from zero. Every other mode starts at 35% opacity and
        // reaches full at t = 0.65.
        float fade = PrisafenLyricsStyle.animation == 0 ? t : Math.min(1.0F, 0.35F + t * 1.0F);

        List<String> current = wrap(view.current, CURRENT_SIZE, weight, maxWidth);
        float gap = CURRENT_SIZE * 1.18F;
        // Centres the wrapped block on y = 0. With gap 18.88 and three lines, currentTop is
        // -18.88, so the lines sit at -18.88, 0 and 18.88.
        float currentTop = -((current.size() - 1) * gap) / 2.0F;

        // The stack is drawn through the theme, so it moves with the theme's transform, which
        // also holds on a painter thread with no GL context.
        PrisafenMenuTheme.push();
        PrisafenMenuTheme.translate(0.0F, rise);

        // Context lines dim with distance, per the contextLines setting.
        int context = PrisafenLyricsStyle.contextLines;
        // Context lines get 42% of the stack alpha. The second ring gets 55% of that, so about
        // 23%.
        float contextAlpha = alpha * 0.42F;
        if (context >= 1) {
            // The outgoing line (now previous) brightens from 60% to full context alpha as t
            // rises. Its offset is measured from the top wrapped line.
            drawContext(view.previous, currentTop - 18.4F, contextAlpha * (0.6F + 0.4F * t), weight, maxWidth);
            // Next is placed below the bottom wrapped line by mirroring currentTop; for one line
            // that is y = +18.4.
            drawContext(view.next, -currentTop + 18.4F, contextAlpha, weight, maxWidth);
        }
        if (context >= 2) {
            drawContext(view.previousPrevious, currentTop - 32.8F, contextAlpha * 0.55F, weight, maxWidth);
            drawContext(view.nextNext, -currentTop + 32.8F, contextAlpha * 0.55F, weight, maxWidth);
        }

        PrisafenMenuTheme.push();
        PrisafenMenuTheme.scale(scale, scale);
        int cursor = 0;
        // Uses at least 1 so an empty line cannot divide by zero when computing u.
        int total = Math.max(1, view.current.length());
        for (int line = 0; line < current.size(); line++) {
            String text = current.get(line);
            final int offset = cursor;
            final float progress = view.progress;
            final float reveal = t * 1.15F;
            PrisafenMenuTheme.GlyphPaint paint = (index, fraction) -> {
                // u is the glyph's centre position across the whole unwrapped line in 0..1, so
                // gradients and sweeps run continuously across wrapped rows.
                float u = (offset + index + 0.5F) / total;
                int color = colorFor(u, progress, now);
                float glyphFade = fade;
                // Letter-sweep: glyphs appear left to right as the line enters.
                if (PrisafenLyricsStyle.animation == 3) {
                    // Letter sweep: at t = 0 a glyph at u = 0.5 gets (0 - 0.5) * 8 + 1 = -3,
                    // clamped to 0. At t = 1, reveal is 1.15, so every glyph is fully shown.
                    glyphFade *= clamp((reveal - u) * 8.0F + 1.0F);
                }
                return withAlpha(color, alpha * glyphFade);
            };
            drawLine(text, currentTop + line * gap, CURRENT_SIZE, weight, paint,
                    alpha * fade, PrisafenLyricsStyle.glow);
            // +1 approximates the whitespace the wrapper consumed.
            cursor += text.length() + 1;
        }
        PrisafenMenuTheme.pop();
        PrisafenMenuTheme.pop();
    }

    /** One dim context line above/below the current one, styled like it. */
    private static void drawContext(String text, float y, float alpha, int weight, float maxWidth) {
        // Skips empty slots and near-invisible ones below 1% alpha.
        if (text.isEmpty() || alpha <= 0.01F) {
            return;
        }
        String line = trim(text, CONTEXT_SIZE, weight, maxWidth);
        int color = withAlpha(PrisafenLyricsStyle.colorMode == 3
                ? PrisafenMedia.artworkColor() : PrisafenLyricsStyle.colorA, alpha);
        // Context lines use one font weight lighter, never below 0, a single flat colour, and no
        // glow.
        drawLine(line, y, CONTEXT_SIZE, Math.max(0, weight - 1),
                (index, total) -> color, alpha, false);
    }

    /** One line: shadow, optional glow ring, then the painted glyphs. */
    private static void drawLine(String text, float centerY, float size, int weight,
                                 PrisafenMenuTheme.GlyphPaint paint, float alpha, boolean glow) {
        // Measures at unit scale because any scaling is already on the theme's transform. left
        // then centres the text on x = 0.
        float width = PrisafenMenuTheme.measureStyled(text, 1.0F, size, weight);
        float left = -width / 2.0F;
        // centerY is the visual middle; top sits 0.7 of a size above it, which is -11.2 for size
        // 16.
        float top = centerY - size * 0.7F;

        // Cheap drop shadow for legibility over busy worlds/menus.
        int shadow = withAlpha(0xFF020812, alpha * 0.55F);
        // The shadow is offset by 0.06 and 0.07 of the size (0.96 and 1.12 at 16). Its alpha is
        // 55% of the line alpha.
        PrisafenMenuTheme.drawPainted(text, left + size * 0.06F, top + size * 0.07F, 1.0F, size, weight,
                (index, total) -> shadow);

        if (glow) {
            float glowSize = size * 0.09F;
            // Six copies at 60 degree steps, at a radius of 0.09 of the size (1.44 at 16), each
            // drawn at 16% of the paint's per-glyph alpha.
            for (int ring = 0; ring < 6; ring++) {
                double angle = ring * Math.PI / 3.0;
                // Drawn before the main pass so the crisp glyphs land on top of the halo.
                PrisafenMenuTheme.drawPainted(text, left + (float) Math.cos(angle) * glowSize,
                        top + (float) Math.sin(angle) * glowSize, 1.0F, size, weight,
                        (index, total) -> scaleAlpha(paint.color(index, total), 0.16F));
            }
        }

        PrisafenMenuTheme.drawPainted(text, left, top, 1.0F, size, weight, paint);
    }

    /** Resolve the per-glyph color for the active color mode. */
    private static int colorFor(float u, float lineProgress, long now) {
        switch (PrisafenLyricsStyle.colorMode) {
            case 1: // gradient
                return mix(PrisafenLyricsStyle.colorA, PrisafenLyricsStyle.colorB, u);
            case 2: { // rainbow
                // Hue cycles once every 6 s and spreads 0.55 of the wheel across the line.
                // Subtracting the floor keeps it in 0..1.
                float hue = (now % 6000L) / 6000.0F + u * 0.55F;
                // The low 24 bits of HSBtoRGB are masked and given a fixed opaque alpha.
                return 0xFF000000 | Color.HSBtoRGB(hue - (float) Math.floor(hue), 0.5F, 1.0F) & 0xFFFFFF;
            }
            case 3: // album color
                // Blends from white toward the artwork colour: the first glyph is about 35% of the
                // way, the last is fully the artwork colour.
                return mix(0xFFFFFFFF, PrisafenMedia.artworkColor(), 0.35F + 0.65F * u);
            case 4: { // karaoke: sung glyphs light up with playback progress
                // A glyph is half lit exactly when progress reaches its u, and the change spans
                // 1/25 of the line. With progress 0.5, a glyph at u = 0.52 gives 0.5 - 0.5 = 0, so
                // it is unsung.
                float sung = clamp((lineProgress - u) * 25.0F + 0.5F);
                return mix(withAlpha(PrisafenLyricsStyle.colorA, 0.55F), PrisafenLyricsStyle.colorB, sung);
            }
            default: // solid
                return PrisafenLyricsStyle.colorA;
        }
    }

    // ----------------------------------------------------------------- world

    /**
     * Draw the lyrics in the world. The trail placement draws every trail
     * note; the anchored placement puts the label {@code distance} ahead of a
     * lagging yaw anchor; any other non-HUD placement floats it above the eye.
     * Positions are camera-relative, {@code origin} being the camera position.
     */
    public static void renderWorld(double eyeX, double eyeY, double eyeZ,
                                   float playerYaw, float yaw, float pitch,
                                   boolean frontView, double originX, double originY, double originZ) {
        // Placement 2 is the HUD card, which renderHud draws instead.
        if (!hasLyrics() || PrisafenLyricsStyle.placement == 2) {
            return;
        }
        // Trail drifts and fades at the emitter instead of riding one anchor.
        if (PrisafenLyricsStyle.placement == 3) {
            // The trail update receives the absolute eye position. Each note's absolute position
            // is turned back into camera-relative coordinates by subtracting the origin.
            for (dev.prisafen.client.media.PrisafenLyricsTrail.Note note
                    : dev.prisafen.client.media.PrisafenLyricsTrail.update(
                            eyeX + originX, eyeY + originY, eyeZ + originZ, playerYaw)) {
                draw(note, note.x - originX, note.y - originY, note.z - originZ, yaw, pitch, frontView);
            }
            return;
        }

        double[] at = worldAnchor(eyeX, eyeY, eyeZ, playerYaw);
        draw(null, at[0], at[1], at[2], yaw, pitch, frontView);
    }

    /**
     * Where the live stack floats for a non-trail placement, as {x, y, z} in the same
     * camera-relative space as the eye offset passed in. Anchored placement eases its yaw anchor
     * a little on every call, so it is called once per frame.
     */
    public static double[] worldAnchor(double eyeX, double eyeY, double eyeZ, float playerYaw) {
        long now = System.currentTimeMillis();
        // Catch-up factor is 3.2 per second of elapsed time, capped at 1. A 16 ms frame gives
        // about 0.051; the first frame, or a long gap, snaps fully.
        float frame = lastWorldFrame == 0L ? 1.0F : Math.min(1.0F, (now - lastWorldFrame) / 1000.0F * 3.2F);
        lastWorldFrame = now;

        double x = eyeX, y = eyeY, z = eyeZ;
        // Placements other than 0, 2 and 3 float the card 0.75 plus height above the eye.
        if (PrisafenLyricsStyle.placement != 0) {
            y += 0.75D + PrisafenLyricsStyle.height;
        } else {
            // Anchored: the anchor yaw lags behind the body yaw and only
            // catches up once the turn exceeds 24 degrees.
            if (Float.isNaN(anchorYaw)) {
                anchorYaw = playerYaw;
            }
            // wrapDegrees keeps the turn within [-180, 180), so crossing the ±180 seam takes the
            // short way round.
            float turn = wrapDegrees(playerYaw - anchorYaw);
            if (Math.abs(turn) > 24.0F) {
                // Only turns past 24 degrees move the anchor, by turn * frame. A 30 degree turn at
                // factor 0.051 moves it about 1.5 degrees, and it stops once within 24.
                anchorYaw += turn * frame;
            }
            double angle = Math.toRadians(anchorYaw);
            // Moves distance blocks along the anchor's forward direction on the horizontal plane,
            // using -sin for x and cos for z.
            x += -Math.sin(angle) * PrisafenLyricsStyle.distance;
            z += Math.cos(angle) * PrisafenLyricsStyle.distance;
            y += PrisafenLyricsStyle.height;
        }
        return new double[]{x, y, z};
    }

    /** Whether live lyrics float in the world: every placement but the HUD card (2). */
    public static boolean inWorld() {
        return hasLyrics() && PrisafenLyricsStyle.placement != 2;
    }

    /** Whether the trail placement (3) is chosen, which draws notes instead of one stack. */
    public static boolean trail() {
        return PrisafenLyricsStyle.placement == 3;
    }

    /**
     * Paints the live stack for the world fixture around the painter's origin; the caller places
     * and scales the picture.
     */
    public static void drawWorldStack() {
        renderStack(WORLD, 1.0F, 360.0F, false);
    }

    /**
     * The one world-space draw. With no {@code note} it renders the live
     * lyric stack; with a note it renders that trail note.
     */
    private static void draw(dev.prisafen.client.media.PrisafenLyricsTrail.Note note,
                             double x, double y, double z, float yaw, float pitch,
                             boolean frontView) {
        // 0.022 world units per text unit, times the user scale.
        float scale = 0.022F * PrisafenLyricsStyle.scale;
        // Pushes the state the disables below change, so glPopAttrib in the finally block restores
        // it even if drawing throws.
        GL11.glPushAttrib(GL11.GL_TEXTURE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT
                | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_FOG_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
        GL11.glPushMatrix();
        try {
            GL11.glTranslated(x, y, z);
            GL11.glRotatef(-yaw, 0.0F, 1.0F, 0.0F);
            GL11.glRotatef(frontView ? -pitch : pitch, 1.0F, 0.0F, 0.0F);
            // Negative x and y flip the text so it reads upright and unmirrored once rotated to
            // face the camera.
            GL11.glScalef(-scale, -scale, scale);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_FOG);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            // Turn off the lightmap texture unit while drawing text.
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            // Reads the second texture unit's 2D enable, so it can be re-enabled afterwards only
            // if it had been on.
            boolean lightmap = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            // Switches back to the first unit before drawing, so the frame texture binds there.
            GL13.glActiveTexture(GL13.GL_TEXTURE0);

            // The stack is painted centred in a 400 by 190 unit frame, drawn as a quad centred on
            // the anchor in the transform above.
            PrisafenMenuTheme.beginFrame(400, 190);
            PrisafenMenuTheme.translate(200.0F, 95.0F);
            if (note == null) {
                renderStack(WORLD, 1.0F, 360.0F, false);
            } else {
                renderNote(note, note.alpha(System.currentTimeMillis()));
            }
            PrisafenMenuTheme.endFrame(-200.0F, -95.0F);

            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            // Selects the second unit again before restoring, then returns to unit 0 to leave the
            // active unit as it was found.
            if (lightmap) {
                GL11.glEnable(GL11.GL_TEXTURE_2D);
            }
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
        } finally {
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    // ----------------------------------------------------------------- hud

    /** Lyrics card + mini widget, in 2D screen space. */
    public static void renderHud(int width, int height) {
        // widgetVisible advances the song fade each HUD frame whether or not anything is drawn; a
        // frame is only painted and uploaded when the card or the widget shows.
        boolean card = onScreen(), widget = widgetVisible();
        if (!card && !widget) {
            return;
        }
        PrisafenMenuTheme.beginFrame(width, height);
        if (card) {
            PrisafenMenuTheme.push();
            // Anchors the card's centre 72 px above the bottom edge, horizontally centred.
            PrisafenMenuTheme.translate(width / 2.0F, height - 72.0F);
            float scale = 0.72F * PrisafenLyricsStyle.scale;
            PrisafenMenuTheme.scale(scale, scale);
            // Divides by the scale so the wrap width is width - 40 real pixels: a 480-wide screen
            // at scale 0.72 wraps at about 611 text units.
            renderStack(SCREEN, 1.0F, (width - 40) / scale, false);
            PrisafenMenuTheme.pop();
        }
        if (widget) {
            float[] pos = widgetPosition(width, height);
            renderWidget(pos[0], pos[1], PrisafenLyricsStyle.widgetScale, PrisafenSongFade.visible());
        }
        PrisafenMenuTheme.endFrame();
    }

    /** Whether the HUD card placement (2) shows live lyrics. */
    public static boolean onScreen() {
        return hasLyrics() && PrisafenLyricsStyle.placement == 2;
    }

    /**
     * Paints the HUD card's stack around the painter's origin, wrapping at maxWidth text units;
     * the caller scales it.
     */
    public static void drawScreenStack(float maxWidth) {
        renderStack(SCREEN, 1.0F, maxWidth, false);
    }

    /**
     * Whether the corner widget shows. Like renderHud, it advances the song fade first, so it is
     * called once per HUD frame whether or not the widget is drawn.
     */
    public static boolean widgetVisible() {
        PrisafenSongFade.update();
        return PrisafenLyricsStyle.widget != 0 && PrisafenSongFade.visible() > 0.02F;
    }

    /** Screen position of the corner widget for the current placement and scale. */
    public static float[] widgetPosition(int width, int height) {
        // A widget value of 0 is treated as corner 1, so callers still get a position while it is
        // off. Corners 2 and 4 are on the right; 3 and 4 are at the bottom.
        int corner = Math.max(1, PrisafenLyricsStyle.widget);
        float scale = PrisafenLyricsStyle.widgetScale;
        // Keeps an 8 px margin. On a 480-wide screen at scale 1, a right corner gives x = 480 -
        // 176 - 8 = 296.
        float x = (corner == 2 || corner == 4) ? width - WIDGET_W * scale - 8.0F : 8.0F;
        float y = corner >= 3 ? height - WIDGET_H * scale - 8.0F : 8.0F;
        return new float[]{x, y};
    }

    /** Preview fixture centered at a point, for the editor viewport. */
    public static void renderPreview(float centerX, float centerY, float scale, float maxWidth, float alpha) {
        // The page draws through the theme, so the preview is placed with the theme's transform.
        PrisafenMenuTheme.push();
        PrisafenMenuTheme.translate(centerX, centerY);
        PrisafenMenuTheme.scale(scale, scale);
        // Passes true so an idle preview cycles sample lines; maxWidth is divided by scale for the
        // same reason as the HUD card.
        renderStack(PREVIEW, alpha, maxWidth / scale, true);
        PrisafenMenuTheme.pop();
    }

    /**
     * The media widget: glass card with cover art, crossfaded song names and
     * a playback scrubber.
     */
    public static void renderWidget(float x, float y, float scale, float opacity) {
        float w = WIDGET_W * scale, h = WIDGET_H * scale;
        // Integer 0..255 alpha for the texture and logo draws, which take alpha as an int.
        int alpha = (int) (255 * opacity);

        // Card: rounded glass with a hairline outline and a subtle gradient.
        PrisafenMenuTheme.roundedRect(x - 0.5F, y - 0.5F, x + w + 0.5F, y + h + 0.5F, 10.5F * scale,
                withAlpha(0x4031566A, opacity));
        PrisafenMenuTheme.gradientRect(x, y, x + w, y + h, 10.0F * scale,
                withAlpha(0xE60A1624, opacity), withAlpha(0xEB07111D, opacity), true);

        // Cover art (or the logo fallback).
        float art = 40.0F * scale;
        float artX = x + 6.0F * scale, artY = y + 6.0F * scale;
        PrisafenSongFade.update();
        int texture = PrisafenMedia.artworkTexture();
        float partArt = PrisafenMedia.artworkPart();
        // Cover crossfade: the old art stays underneath while the new one
        // fades in over it.
        if (partArt < 1.0F) {
            // The old cover is drawn only while the swap is in progress, underneath the new one.
            cover(PrisafenMedia.oldArtworkTexture(), artX, artY, art, scale, opacity, alpha);
        }
        // Both the float opacity and the int alpha are scaled by partArt, so the new cover fades
        // from nothing to full.
        cover(texture, artX, artY, art, scale, opacity * partArt, (int) (alpha * partArt));

        float textX = artX + art + 7.0F * scale;
        float maxText = x + w - 8.0F * scale - textX;
        // Song names slide and crossfade: the old pair fades out during the
        // first half of the swap, the new pair fades in during the second.
        float part = PrisafenSongFade.part();
        if (part < 1.0F) {
            // The old names slide left by up to 8 units and vanish by the halfway point: at part
            // 0.5 their opacity is 0.
            names(PrisafenSongFade.oldTitle(), PrisafenSongFade.oldArtist(),
                    textX - part * 8.0F * scale, y, maxText, scale,
                    opacity * Math.max(0.0F, 1.0F - part * 2.0F));
        }
        // The new names slide in from 8 units right and only appear after halfway. At part 0.75
        // their opacity is 0.5 and the offset is 2 * scale.
        names(PrisafenSongFade.title(), PrisafenSongFade.artist(),
                textX + (1.0F - part) * 8.0F * scale, y, maxText, scale,
                opacity * Math.max(0.0F, part * 2.0F - 1.0F));

        // Scrubber.
        long duration = PrisafenSongFade.durationMs();
        long position = PrisafenSongFade.positionMs();
        float barY = y + 37.0F * scale;
        PrisafenMenuTheme.roundedRect(textX, barY, textX + maxText, barY + 3.0F * scale, 1.5F * scale, withAlpha(0x2EFFFFFF, opacity));
        if (duration > 0L) {
            // Fill width follows the played fraction from PrisafenSongFade; the bar is skipped when
            // the duration is unknown (0 or less).
            float fill = maxText * PrisafenSongFade.played();
            int accentA = PrisafenLyricsStyle.colorMode == 3 ? mix(0xFFFFFFFF, PrisafenMedia.artworkColor(), 0.4F) : 0xFFA5EAFF;
            int accentB = PrisafenLyricsStyle.colorMode == 3 ? PrisafenMedia.artworkColor() : 0xFF55B8F5;
            // Fills narrower than 1 px are not drawn.
            if (fill > 1.0F) {
                PrisafenMenuTheme.gradientRect(textX, barY, textX + fill, barY + 3.0F * scale,
                        1.5F * scale, withAlpha(accentA, opacity), withAlpha(accentB, opacity), false);
            }
        }

        // While paused, the left label shows "Paused" instead of the elapsed time.
        String left = PrisafenMedia.playing() ? format(position) : "Paused";
        String right = format(duration);
        PrisafenMenuTheme.drawStyled(left, textX, barY + 4.5F * scale, withAlpha(0xFF92A7B9, opacity), scale, 5.5F, 1);
        float rightWidth = PrisafenMenuTheme.measureStyled(right, scale, 5.5F, 1);
        PrisafenMenuTheme.drawStyled(right, textX + maxText - rightWidth, barY + 4.5F * scale, withAlpha(0xFF92A7B9, opacity), scale, 5.5F, 1);
    }

    /** Cover tile: real artwork if present, else the theme's logo fallback. */
    private static void cover(int texture, float artX, float artY, float art, float scale, float opacity, int alpha) {
        // Alpha 2 or below is invisible, so the tile is skipped.
        if (alpha <= 2) {
            return;
        }
        // A texture id of 0 means no artwork, so the gradient tile with the logo is drawn instead.
        if (texture != 0) {
            PrisafenMenuTheme.drawImage(texture, artX, artY, artX + art, artY + art, alpha);
        } else {
            PrisafenMenuTheme.gradientRect(artX, artY, artX + art, artY + art, 7.0F * scale,
                    withAlpha(0xFF2A5F86, opacity), withAlpha(0xFF123049, opacity), true);
            // The logo is inset 20% on each side and fills the middle 60% of the tile.
            PrisafenMenuTheme.drawLogo(artX + art * 0.2F, artY + art * 0.2F, art * 0.6F, alpha);
        }
    }

    /** Title + artist pair at a horizontal offset; skipped under 2% opacity. */
    private static void names(String title, String artist, float textX, float y, float maxText, float scale, float opacity) {
        if (opacity <= 0.02F) {
            return;
        }
        // Trim widths are divided by scale because drawStyled applies the scale itself.
        title = trim(title, 7.5F, 2, maxText / scale);
        artist = trim(artist, 6.5F, 0, maxText / scale);
        PrisafenMenuTheme.drawStyled(title, textX, y + 7.5F * scale, withAlpha(0xFFF3F8FF, opacity), scale, 7.5F, 2);
        PrisafenMenuTheme.drawStyled(artist, textX, y + 18.5F * scale, withAlpha(0xFF92A7B9, opacity), scale, 6.5F, 0);
    }

    // ----------------------------------------------------------------- helpers

    private static List<String> wrap(String text, float size, int weight, float maxWidth) {
        List<String> result = new ArrayList<>();
        // Always returns at least one entry, so currentTop and the draw loop work for an empty
        // line.
        if (text.isEmpty()) {
            result.add("");
            return result;
        }
        // Fast path: text that already fits is returned whole without splitting.
        if (PrisafenMenuTheme.measureStyled(text, 1.0F, size, weight) <= maxWidth) {
            result.add(text);
            return result;
        }
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            // Greedy wrap: a word goes to a new line only when the current line is non-empty and
            // adding it would overflow. A single over-wide word therefore stays unbroken on its
            // own line.
            if (line.length() > 0 && PrisafenMenuTheme.measureStyled(candidate, 1.0F, size, weight) > maxWidth) {
                result.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        // Flushes the last partial line, which the loop never adds itself.
        if (line.length() > 0) {
            result.add(line.toString());
        }
        return result;
    }

    private static String trim(String text, float size, int weight, float maxWidth) {
        if (PrisafenMenuTheme.measureStyled(text, 1.0F, size, weight) <= maxWidth) {
            return text;
        }
        String result = text;
        // Drops one character at a time until text plus the ellipsis fits, stopping at one
        // character even if that still overflows.
        while (result.length() > 1 && PrisafenMenuTheme.measureStyled(result + "...", 1.0F, size, weight) > maxWidth) {
            result = result.substring(0, result.length() - 1);
        }
        // Text that was too wide always ends with "...", even when a single character remains.
        return result + "...";
    }

    private static String format(long milliseconds) {
        // Whole seconds, never below 0: 125000 ms becomes "2:05".
        long seconds = Math.max(0L, milliseconds / 1000L);
        return String.format("%d:%02d", seconds / 60L, seconds % 60L);
    }

    private static float wrapDegrees(float value) {
        // Java's % keeps the sign, so both corrections are needed. 350 becomes -10 and -190
        // becomes 170, giving the range [-180, 180).
        float result = value % 360.0F;
        if (result >= 180.0F) {
            result -= 360.0F;
        }
        if (result < -180.0F) {
            result += 360.0F;
        }
        return result;
    }

    private static float ease(float value) {
        // Cubic ease-out: 0 maps to 0, 1 maps to 1, 0.5 maps to 0.875.
        return 1.0F - (float) Math.pow(1.0F - value, 3.0D);
    }

    private static float backOut(float value) {
        float c = 1.70158F;
        float shifted = value - 1.0F;
        // Back-out curve: 0 at the start, 1 at the end, and above 1 in between, for example about
        // 1.099 at 0.6.
        return 1.0F + (c + 1.0F) * shifted * shifted * shifted + c * shifted * shifted;
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static int withAlpha(int color, float opacity) {
        // Multiplies the colour's own alpha rather than replacing it. An opaque colour at 0.5 gets
        // round(127.5) = 128, and a colour with alpha 0 stays invisible.
        int alpha = Math.max(0, Math.min(255, Math.round(((color >>> 24) & 0xFF) * opacity)));
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    private static int scaleAlpha(int color, float factor) {
        return withAlpha(color, factor);
    }

    private static int mix(int from, int to, float amount) {
        float t = clamp(amount);
        // Linear blend per channel, alpha included, truncated to int. Amounts outside 0..1 are
        // clamped first.
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * t);
        int r = (int) (((from >>> 16) & 0xFF) + (((to >>> 16) & 0xFF) - ((from >>> 16) & 0xFF)) * t);
        int g = (int) (((from >>> 8) & 0xFF) + (((to >>> 8) & 0xFF) - ((from >>> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
