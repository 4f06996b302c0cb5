/*
 * Draws an animated loading screen made of a logo split into three separately moving pieces, a
 * breathing glow, drifting dust, a title sprite and a progress bar. prepare builds every picture
 * on the CPU once, on the first draw. If it fails, broken turns off the pictures and only the bar
 * is drawn. Animation time comes from the wall clock and restarts whenever draw has not run for
 * more than two seconds.
 */
package dev.prisafen.client.mods;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Collections;

import javax.imageio.ImageIO;

public final class PrisafenLoading {
    public static final int BACKGROUND = 0xFF07111D;
    private static final int LOGO = 320;
    private static final PrisafenMap.Picture[] BARS = new PrisafenMap.Picture[3];
    private static PrisafenMap.Picture name, glow;
    private static boolean ready, broken;
    private static long startedAt, lastAt;

    private static void prepare() {
        // ready is set before loading starts, so a failed attempt is never repeated.
        ready = true;
        try (InputStream input = PrisafenLoading.class.getResourceAsStream(
                "/assets/prisafen/textures/gui/icemedia-logo.png")) {
            BufferedImage image = ImageIO.read(input);
            BufferedImage crisp = new BufferedImage(
                    LOGO, LOGO, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = crisp.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.drawImage(image, 0, 0, LOGO, LOGO, null);
            g.dispose();
            int[] pixels = crisp.getRGB(0, 0, LOGO, LOGO, null, 0, LOGO);
            int found = 0;
            // Scans column by column, left to right, for pixels with alpha of at least 60. Each
            // hit flood-fills its connected shape into its own picture, so BARS holds up to three
            // shapes ordered by their leftmost column. Filled pixels are zeroed, so later scans
            // skip them.
            for (int x = 0; x < LOGO && found < 3; x++) {
                for (int y = 0; y < LOGO && found < 3; y++) {
                    if (pixels[y * LOGO + x] >>> 24 < 60) continue;
                    BARS[found] = picture("loading_bar" + found, LOGO, LOGO);
                    take(pixels, x, y, BARS[found++].argb);
                }
            }
            glow = picture("loading_glow", 128, 128);
            // Builds a radial falloff with x = i & 127 and y = i >> 7, with distance scaled so the
            // edge is 1. Alpha is (1 − d)^2.2 × 150, which gives 146 at the centre and 0 at or
            // beyond the edge.
            for (int i = 0; i < glow.argb.length; i++) {
                double distance = Math.hypot(
                        (i & 127) - 63.5, (i >> 7) - 63.5) / 63.5;
                glow.argb[i] = (int) (Math.pow(Math.max(0, 1 - distance),
                        2.2) * 150) << 24 | 0x4FB9F5;
            }
            name = picture("loading_name", 640, 96);
            BufferedImage sprite = new BufferedImage(
                    640, 96, BufferedImage.TYPE_INT_ARGB);
            g = sprite.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            try (InputStream font = PrisafenLoading.class.getResourceAsStream(
                    "/assets/prisafen/fonts/Poppins-SemiBold.ttf")) {
                g.setFont(Font.createFont(Font.TRUETYPE_FONT, font).deriveFont(64f)
                        .deriveFont(Collections.singletonMap(
                                TextAttribute.TRACKING, .28f)));
            }
            g.setColor(Color.WHITE);
            g.drawString("PRISAFEN", (640 - g.getFontMetrics()
                    .stringWidth("PRISAFEN") + 18) / 2, 71);
            g.dispose();
            sprite.getRGB(0, 0, 640, 96, name.argb, 0, 640);
        } catch (Throwable error) {
            System.out.println("[PRISAFEN] Loading screen failed: " + error);
            broken = true;
        }
    }

    private static PrisafenMap.Picture picture(
            String name, int width, int height) {
        PrisafenMap.Picture picture = new PrisafenMap.Picture(name);
        picture.argb = new int[width * height];
        picture.width = width;
        picture.height = height;
        picture.dirty = true;
        picture.smooth = true;
        return picture;
    }

    /**
     * Runs a four-way flood fill from the seed, copying every pixel with nonzero alpha into out
     * and clearing it in source. A pixel queued twice is dropped by the alpha-zero check. Checking
     * x stops the fill from wrapping onto the next row.
     */
    private static void take(int[] source, int start, int startY, int[] out) {
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(startY * LOGO + start);
        while (!queue.isEmpty()) {
            int point = queue.poll();
            if (source[point] >>> 24 == 0) continue;
            out[point] = source[point];
            source[point] = 0;
            int x = point % LOGO;
            if (x > 0) queue.add(point - 1);
            if (x < LOGO - 1) queue.add(point + 1);
            if (point >= LOGO) queue.add(point - LOGO);
            if (point < source.length - LOGO) queue.add(point + LOGO);
        }
    }

    /**
     * Cubic ease-out of value clamped to 0..1; for example, 0.5 gives 1 − 0.5³ = 0.875.
     */
    private static float soft(double value) {
        value = Math.max(0, Math.min(1, value));
        return (float) (1 - Math.pow(1 - value, 3));
    }

    public static void draw(PrisafenHud.Canvas canvas, int width, int height,
                            float progress, float alpha, boolean still) {
        if (!ready) prepare();
        long now = System.currentTimeMillis();
        // A gap of more than two seconds replays the intro. still pins time at 10 s, where every
        // fade has finished and the waves are zero.
        if (now - lastAt > 2000L) startedAt = now;
        lastAt = now;
        double time = still ? 10 : (now - startedAt) / 1000.0;
        if (alpha <= .01f) return;
        // The logo box is 34% of the shorter side; for example, 1920×1080 gives size 367.2 at x
        // 776.4 and y 262.2.
        float size = Math.min(width, height) * .34f;
        float x = (width - size) / 2f;
        float y = height * .44f - size * .58f;
        if (!broken) {
            for (int i = 0; i < 46; i++) {
                double speed = .03 + (i % 7) * .011;
                double rise = (i * .618034 + time * speed) % 1;
                double drift = i * .7548777 % 1 + Math.sin(time * .6 + i) * .012;
                // Each of the 46 specks cycles vertically at its own speed. Its opacity peaks
                // mid-screen through sin(rise·π) and fades in with the intro, and specks at 2 or
                // below are skipped.
                int dust = (int) (alpha * soft(time) * (26 + i % 5 * 14)
                        * Math.sin(rise * Math.PI));
                if (dust > 2) {
                    canvas.begin((float) (drift * width), (float) (rise * height),
                            .5f + i % 3 * .35f);
                    canvas.rect(-1, -1, 1, 1, dust << 24 | 0xCDEFFF);
                    canvas.end();
                }
            }
            float breathe = 1 + .07f * (float) Math.sin(time * 2.1);
            float glowSize = size * 2.1f * breathe;
            canvas.picture(glow, (width - glowSize) / 2f,
                    y + size / 2f - glowSize / 2f, glowSize, glowSize,
                    alpha * soft(time) * .85f);
            for (int i = 0; i < 3; i++) {
                if (BARS[i] == null) continue;
                // Pieces start 0.13 s apart and fade in over 0.8 s while sliding in from an offset
                // of 0.35 × size. After that they bob by up to 3.5% of size.
                float fade = soft((time - i * .13) / .8);
                float wave = still ? 0
                        : (float) Math.sin(time * 3 - i * .85) * .035f * fade;
                float move = (1 - fade) * .35f + wave;
                canvas.picture(BARS[i], x - move * size * .34f, y + move * size,
                        size, size, alpha * fade);
            }
            float nameHeight = size * .23f;
            float nameWidth = nameHeight * 640f / 96f;
            // The name fades in from 0.45 s, rising from 8% of size below its resting place; its
            // width keeps the sprite's 640:96 ratio.
            canvas.picture(name, (width - nameWidth) / 2f,
                    y + size * 1.08f + (1 - soft((time - .45) / .8)) * size * .08f,
                    nameWidth, nameHeight, alpha * soft((time - .45) / .8));
        }
        if (progress < 0) return;
        float barWidth = Math.max(80f, width * .26f);
        y += size * 1.46f;
        float scale = .5f;
        // At half scale, half in local units equals the full on-screen width. For example, a
        // 1920-wide screen gives barWidth 499.2 and half 499, and progress 0.5 fills done = 499.
        int half = Math.round(barWidth / 2 / scale);
        int done = Math.round(half * 2 * Math.max(0, Math.min(1, progress)));
        canvas.begin(width / 2f, y, scale);
        line(canvas, -half, half, alpha(0xFF16283A, alpha));
        if (done > 2) line(canvas, -half, -half + done, alpha(0xFF6CC8FF, alpha));
        // A 20-segment shine sweeps the track plus 20 units on each side about every 1.8 s.
        // Segments outside the filled part are skipped, and segment alpha follows a sine that
        // peaks at 150.
        int highlight = -half + (int) (time * .55 % 1
                * (half * 2 + 40)) - 20;
        for (int i = 0; i < 20; i++) {
            int highlightX = highlight + i * 2;
            if (highlightX <= -half || highlightX + 2 >= -half + done - 1) {
                continue;
            }
            canvas.rect(highlightX, -2, highlightX + 2, 2,
                    alpha((int) (150 * Math.sin(i / 19.0 * Math.PI)) << 24
                            | 0xFFFFFF, alpha));
        }
        canvas.end();
    }

    private static void line(PrisafenHud.Canvas canvas,
                             int x1, int x2, int color) {
        // Draws a core 4 units tall with 1-unit strips above and below it, the strips inset by one
        // unit at each end.
        canvas.rect(x1 + 1, -3, x2 - 1, -2, color);
        canvas.rect(x1, -2, x2, 2, color);
        canvas.rect(x1 + 1, 2, x2 - 1, 3, color);
    }

    private static int alpha(int color, float alpha) {
        // Scales only the alpha byte and keeps the RGB bits; for example, 0xFF at 0.5 becomes 128.
        return Math.round((color >>> 24) * alpha) << 24 | color & 0xFFFFFF;
    }

    private PrisafenLoading() {}
}
