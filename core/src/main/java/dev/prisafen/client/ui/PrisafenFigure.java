/*
 * Renders a skinned figure, with an optional cape, by software rasterisation and gives the render
 * thread a GL texture of the result. Each texture() call does two things under the figure's lock:
 * it collects any finished picture, and it queues a new paint on a shared two-thread pool if the
 * inputs changed, no paint is running and FRAME has passed. The painter runs draw(), which sets
 * each part with part() and sends its boxes through box(), face(), corner() and triangle() into a
 * sample grid of twice the card size per axis. smooth() then averages that grid down to the card.
 */
package dev.prisafen.client.ui;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A player figure wearing its skin and cape, rasterised in software.
 *
 * <p>Painting happens off the render thread: a worker paints a frame when
 * something about the figure has changed, at most one at a time and no more
 * often than every {@link #FRAME} nanoseconds. The finished picture arrives
 * as one texture upload.</p>
 */
final class PrisafenFigure {
    /** Card size in gui pixels. */
    static final int WIDTH = 440;
    static final int HEIGHT = 520;
    /** Samples per card pixel along each axis. */
    private static final int FINE = 2;
    /** Eye distance from the figure's origin, in model pixels. */
    private static final float DISTANCE = 92f;
    /** Height the view centres on, in model pixels. */
    private static final float MIDDLE = 16.6f;
    /** Light that the faces shade against (from above and ahead-left). */
    private static final float[] LIGHT = {-0.36f, 0.52f, 0.775f};
    /** Shortest interval between two frames, in nanoseconds. */
    private static final long FRAME = 22_000_000L;

    /** Painting threads shared by all figures. */
    private static final ExecutorService PAINTERS = Executors.newFixedThreadPool(2, task -> {
        // Daemon, so an unfinished paint never keeps the process from exiting.
        Thread thread = new Thread(task, "PRISAFEN player preview");
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY - 1); // the game first
        return thread;
    });

    /**
     * wide and tall are the card in gui pixels; W and H are the sample grid, two samples per card
     * pixel along each axis.
     */
    private final int wide, tall, W, H;
    private final float ZOOM;

    /**
     * Inputs of the most recently started paint, compared with each call's inputs in texture();
     * these fields, ready, drawing and started are only touched under the figure's lock.
     */
    private Pixels lastSkin, lastCape;
    private boolean lastSlim;
    private float lastYaw, lastPitch, lastSeconds = -1f;
    /**
     * GL texture name of the last upload; only texture() and forget() touch it, on the caller's
     * thread.
     */
    private int texture;
    private BufferedImage ready;
    /**
     * True from queueing a paint until its painter finishes or fails, so at most one painter per
     * figure uses the scratch fields.
     */
    private boolean drawing;
    /**
     * The FRAME throttle measures from when a paint was queued, not from when it finished.
     */
    private long started;

    // The painter's scratch space; only ever touched by one thread at a time.
    private final int[] colors;
    /**
     * colors holds packed ARGB per sample, 0 meaning empty; depths holds the nearest 1/(DISTANCE -
     * z) so far, 0 meaning empty.
     */
    private final float[] depths;
    private final float[] px = new float[4], py = new float[4], pz = new float[4];

    /**
     * Set by part() and read by every box, face and corner until the next part() call.
     */
    private float pivotX, pivotY, pivotZ;
    private float sinX, cosX, sinZ, cosZ, sinYaw, cosYaw, sinPitch, cosPitch;
    /**
     * Set for the cape: its x and z are negated, turning it half round the vertical axis, and
     * corner() measures x and z from the model origin instead of the pivot.
     */
    private boolean turned;
    private Pixels pixels;

    /** Texture pixels, held as plain ints so the painter reads them lock-free. */
    static final class Pixels {
        final int width, height;
        final int[] argb;

        Pixels(BufferedImage image) {
            width = image.getWidth();
            height = image.getHeight();
            argb = image.getRGB(0, 0, width, height, null, 0, width);
        }
    }

    PrisafenFigure(int width, int height) {
        wide = width;
        tall = height;
        W = width * FINE;
        H = height * FINE;
        // With a 440 by 520 card, H is 1040 and ZOOM about 2558, so near the origin one model unit
        // is about 27.8 samples: the head top, 15.4 above MIDDLE, lands near row 92 and the feet,
        // 16.6 below, near row 982.
        ZOOM = H * 2.46f; // keeps the whole body on this card
        colors = new int[W * H];
        depths = new float[W * H];
    }

    /**
     * The figure as it stands at that moment.
     *
     * @param skin  the player's skin
     * @param slim  slim arms (Alex)
     * @param cape  the player's cape, or null for none
     * @param yaw   cursor direction the body turns toward, degrees
     * @param pitch cursor height the figure tilts toward, degrees
     * @param seconds animation time in seconds
     */
    int texture(Pixels skin, boolean slim, Pixels cape, float yaw, float pitch, float seconds) {
        BufferedImage fresh;
        boolean start;
        // Collecting the picture and deciding on a new paint is one locked step, so a painter
        // finishing in between is neither missed nor doubled.
        synchronized (this) {
            fresh = ready;
            ready = null;
            // Skin and cape compare by reference, so a new Pixels of the same image counts as a
            // change; while seconds advances the throttle sets the pace, at most about 45 paints a
            // second.
            boolean same = skin == lastSkin && cape == lastCape && slim == lastSlim
                    && yaw == lastYaw && pitch == lastPitch && seconds == lastSeconds;
            // Paint only when something changed and the last frame is done and old enough.
            start = !same && !drawing && System.nanoTime() - started >= FRAME;
            // Inputs are recorded only when a paint starts, so a change held back by the throttle
            // is still seen on a later call.
            if (start) {
                lastSkin = skin;
                lastCape = cape;
                lastSlim = slim;
                lastYaw = yaw;
                lastPitch = pitch;
                lastSeconds = seconds;
                drawing = true;
                started = System.nanoTime();
            }
        }
        // Upload and deletion run outside the lock, on the caller's thread, which must own the GL
        // context.
        if (fresh != null) {
            PrisafenMenuTheme.deleteTexture(texture);
            texture = PrisafenMenuTheme.uploadImage(fresh);
        }
        if (start) {
            // The lambda draws from the arguments captured here, so later calls cannot alter a
            // paint in progress.
            PAINTERS.execute(() -> {
                BufferedImage picture = null;
                try {
                    picture = draw(skin, slim, cape, yaw, pitch, seconds);
                } catch (RuntimeException ignored) {
                    // the frame is skipped
                }
                synchronized (this) {
                    if (picture != null) {
                        ready = picture;
                    }
                    // Cleared even after a failed paint, so the next changed call can start
                    // another.
                    drawing = false;
                }
            });
        }
        return texture;
    }

    /** Called with the GL context current. */
    void forget() {
        // After this, texture() returns 0 until the next finished picture is uploaded.
        PrisafenMenuTheme.deleteTexture(texture);
        texture = 0;
    }

    private BufferedImage draw(Pixels skin, boolean slim, Pixels cape,
                               float yaw, float pitch, float seconds) {
        // Without clearing, every sample would be depth-tested against the previous paint.
        Arrays.fill(colors, 0);
        Arrays.fill(depths, 0f);
        sinYaw = sin(yaw);
        cosYaw = cos(yaw);
        sinPitch = sin(pitch);
        cosPitch = cos(pitch);

        // stride runs from -1 to 1, so swing runs from 2.5 to 7.5 degrees; stride 0.4 gives 6
        // degrees of arm pitch and a 0.48 degree nod.
        float stride = (float) Math.sin(seconds * 1.7f);
        float swing = 5f + stride * 2.5f;
        int arms = slim ? 3 : 4;
        // A texture twice as wide as tall, such as 64 by 32, uses the single-layer layout.
        boolean old = skin.height * 2 == skin.width;

        pixels = skin;
        // Layer 1 boxes are padded by 0.25 (0.5 for the head), so where opaque they sit nearer
        // than the base and win the depth test.
        for (int layer = 0; layer < 2; layer++) {
            boolean outer = layer == 1;
            float pad = outer ? 0.25f : 0f;
            // Head: the base box first, the outer layer slightly larger.
            part(0, 24, 0, stride * 1.2f, 0, false);
            box(-4, 24, -4, 8, 8, 8, outer ? 32 : 0, 0, outer ? 0.5f : 0f, false, outer);
            if (outer && old) {
                break; // 64x32 skins carry no second layer for the body
            }
            part(0, 24, 0, 0, 0, false);
            box(-4, 12, -2, 8, 12, 4, 16, outer ? 32 : 16, pad, false, outer);
            // Arms swing opposite; on old skins the second arm mirrors the first.
            part(-5, 22, 0, -swing, -3 - stride, false);
            // The first arm extends left from x -4 by its width, so a slim arm stays against the
            // body.
            box(-4 - arms, 12, -2, arms, 12, 4, 40, outer ? 32 : 16, pad, false, outer);
            part(5, 22, 0, swing, 3 + stride, false);
            // A mirrored box reuses the first limb's texture reversed; layer is false because old
            // skins never reach the outer pass here.
            if (old) {
                box(4, 12, -2, arms, 12, 4, 40, 16, pad, true, false);
            } else {
                box(4, 12, -2, arms, 12, 4, outer ? 48 : 32, 48, pad, false, outer);
            }
            // Legs angle against each other; on old skins the second leg mirrors the first.
            part(-2, 12, 0, 6, 0, false);
            box(-4, 0, -2, 4, 12, 4, 0, outer ? 32 : 16, pad, false, outer);
            part(2, 12, 0, -6, 0, false);
            if (old) {
                box(0, 0, -2, 4, 12, 4, 0, 16, pad, true, false);
            } else {
                box(0, 0, -2, 4, 12, 4, outer ? 0 : 16, 48, pad, false, outer);
            }
        }

        // Drawn after both body layers; at rest the turned part places its z 0..1 at -2.3..-3.3,
        // behind the body's back at -2.
        if (cape != null) {
            pixels = cape;
            // Behind the body; drifts slowly.
            float drift = 12f + (float) (Math.sin(seconds * 1.15f) * 2.6f
                    + Math.sin(seconds * 2.3f + 1f) * 1.2f);
            // drift stays between about 8.2 and 15.8 degrees; since the cape hangs below its
            // pivot, more pitch moves the hem further back.
            part(0, 24, -2.3f, drift, (float) Math.sin(seconds * 0.8f) * 0.8f, true);
            // 10 wide, 16 tall, 1 deep, hanging from the shoulders.
            box(-5, 8, 0, 10, 16, 1, 0, 0, 0f, false, false);
        }
        return smooth();
    }

    /** Starts a part at its pivot, turned by roll and pitch; a turned-back part faces away. */
    private void part(float x, float y, float z, float pitch, float roll, boolean turnedBack) {
        pivotX = x;
        pivotY = y;
        pivotZ = z;
        sinX = sin(pitch);
        cosX = cos(pitch);
        sinZ = sin(roll);
        cosZ = cos(roll);
        turned = turnedBack;
    }

    /** A box of (w,h,d) at (x,y,z), grown by pad on every side: its six faces, textured from (u,v). */
    private void box(float x, float y, float z, int w, int h, int d, int u, int v,
                     float pad, boolean mirrored, boolean layer) {
        // Padding grows the box but not its texture rectangle, so an outer layer stretches the
        // same texels over a larger face.
        float x1 = x - pad, x2 = x + w + pad;
        float y1 = y - pad, y2 = y + h + pad;
        float z1 = z - pad, z2 = z + d + pad;
        // Sides, front and back read from row v + d, below the top and bottom; the head, 8 deep at
        // (0, 0), takes its front from u 8..16, v 8..16.
        int sv = v + d;
        face(x1, y2, z2, x2, y2, z2, x2, y1, z2, x1, y1, z2, u + d, sv, w, h, mirrored, layer, 0, 0, 1);
        face(x2, y2, z1, x1, y2, z1, x1, y1, z1, x2, y1, z1, u + 2 * d + w, sv, w, h, mirrored, layer, 0, 0, -1);
        // Mirroring swaps which side face gets which strip.
        int leftU = mirrored ? u + d + w : u;
        int rightU = mirrored ? u : u + d + w;
        face(x1, y2, z1, x1, y2, z2, x1, y1, z2, x1, y1, z1, leftU, sv, d, h, mirrored, layer, -1, 0, 0);
        face(x2, y2, z2, x2, y2, z1, x2, y1, z1, x2, y1, z2, rightU, sv, d, h, mirrored, layer, 1, 0, 0);
        // The bottom lists its corners in the same order as the top though it faces the other way;
        // face() flips its visibility test by ny.
        face(x1, y2, z1, x2, y2, z1, x2, y2, z2, x1, y2, z2, u + d, v, w, d, mirrored, layer, 0, 1, 0);
        face(x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, u + d + w, v, w, d, mirrored, layer, 0, -1, 0);
    }

    /** One quad of a part: corners upper-left, upper-right, lower-right, lower-left;
     *  (nx,ny,nz) points where the face looks. */
    private void face(float X0, float Y0, float Z0, float X1, float Y1, float Z1,
                      float X2, float Y2, float Z2, float X3, float Y3, float Z3,
                      int u0, int v0, int uw, int vh, boolean mirrored, boolean layer,
                      float nx, float ny, float nz) {
        corner(0, X0, Y0, Z0);
        corner(1, X1, Y1, Z1);
        corner(2, X2, Y2, Z2);
        corner(3, X3, Y3, Z3);
        // Twice the signed screen area of corners 0, 1, 2; a visible front face gives a positive
        // value, a visible bottom a negative one.
        float screen = (px[1] - px[0]) * (py[2] - py[0]) - (px[2] - px[0]) * (py[1] - py[0]);
        boolean looksAway = ny < 0 ? screen >= 0 : screen <= 0;
        if (looksAway && !layer) {
            return; // hidden by the box's front
        }
        // The normal takes the same rotations as the corners, without translation, so shading
        // follows both the part's swing and the view.
        float[] light = turn(nx, ny, nz);
        // LIGHT is about unit length and rotations keep length, so sun is a cosine from about -1
        // to 1.
        float sun = light[0] * LIGHT[0] + light[1] * LIGHT[1] + light[2] * LIGHT[2];
        if (looksAway) {
            // An outer layer's inside is lit from the other side, and more weakly
            sun = -sun * 0.6f;
        }
        // sun 1 gives 1.12, sun 0 gives 0.72 and sun -1 gives 0.67, so shadowed faces darken only
        // slightly.
        float lit = 0.72f + 0.4f * Math.max(0, sun) + 0.05f * Math.min(0, sun);
        float leftU = mirrored ? u0 + uw : u0, rightU = mirrored ? u0 : u0 + uw;
        // The quad is split along its 0-2 diagonal.
        triangle(0, 1, 2, leftU, v0, rightU, v0, rightU, v0 + vh, u0, v0, uw, vh, lit, layer);
        triangle(0, 2, 3, leftU, v0, rightU, v0 + vh, leftU, v0 + vh, u0, v0, uw, vh, lit, layer);
    }

    /** The current part's orientation, rolled (z) then pitched (x), then the view's yaw and pitch. */
    private float[] turn(float x, float y, float z) {
        if (turned) {
            x = -x;
            z = -z;
        }
        // Roll about z, pitch about x, then the view's yaw and pitch, the same order corner()
        // uses.
        float x1 = x * cosZ - y * sinZ, y1 = x * sinZ + y * cosZ, z1 = z;
        float y2 = y1 * cosX - z1 * sinX, z2 = y1 * sinX + z1 * cosX;
        float x3 = x1 * cosYaw + z2 * sinYaw;
        float z3 = -x1 * sinYaw + z2 * cosYaw;
        return new float[]{x3, y2 * cosPitch - z3 * sinPitch, y2 * sinPitch + z3 * cosPitch};
    }

    /** Projects a model point of the current part to the screen. */
    private void corner(int index, float x, float y, float z) {
        // About the pivot: the part's own roll and pitch.
        float[] local = turnLocal(x - (turned ? 0f : pivotX), y - pivotY, turned ? z : z - pivotZ);
        float worldX = local[0] + pivotX;
        // Subtracting MIDDLE makes the view's pitch turn about the figure's mid-height.
        float worldY = local[1] + pivotY - MIDDLE;
        float worldZ = local[2] + pivotZ;
        // Then the body's turn toward the cursor, and the view's pitch.
        float x3 = worldX * cosYaw + worldZ * sinYaw;
        float z3 = worldZ * cosYaw - worldX * sinYaw;
        float y4 = worldY * cosPitch - z3 * sinPitch;
        float z4 = worldY * sinPitch + z3 * cosPitch;

        // The eye is at z = DISTANCE looking toward negative z; a point at z4 = 4 gets k = 1/88
        // and appears about 4.5% larger than one at 0.
        float k = 1f / (DISTANCE - z4);
        px[index] = W / 2f + x3 * ZOOM * k;
        // Screen rows grow downward, so model y is subtracted.
        py[index] = H / 2f - y4 * ZOOM * k;
        pz[index] = k; // larger means closer
    }

    /** The current part's roll and pitch alone. */
    private float[] turnLocal(float x, float y, float z) {
        if (turned) {
            x = -x;
            z = -z;
        }
        float x1 = x * cosZ - y * sinZ, y1 = x * sinZ + y * cosZ, z1 = z;
        return new float[]{x1, y1 * cosX - z1 * sinX, y1 * sinX + z1 * cosX};
    }

    private void triangle(int i, int j, int k, float u0, float v0, float u1, float v1,
                          float u2, float v2, int regionU, int regionV, int regionW, int regionH,
                          float lit, boolean layer) {
        // The divisor of the barycentric weights, so near-zero triangles are dropped before
        // dividing.
        float area = (px[j] - px[i]) * (py[k] - py[i]) - (px[k] - px[i]) * (py[j] - py[i]);
        if (Math.abs(area) < 0.01f) {
            return; // edge-on
        }
        int minX = Math.max(0, (int) Math.min(px[i], Math.min(px[j], px[k])));
        // The +1 covers the fraction lost by the int cast; both ends are clamped to the grid.
        int maxX = Math.min(W - 1, (int) Math.max(px[i], Math.max(px[j], px[k])) + 1);
        int minY = Math.max(0, (int) Math.min(py[i], Math.min(py[j], py[k])));
        int maxY = Math.min(H - 1, (int) Math.max(py[i], Math.max(py[j], py[k])) + 1);

        // Geometry is in 64-grid units; the texture may be any size.
        float scale = pixels.width / 64f;
        // The region is scaled from the 64-unit grid: a 128-wide texture gives scale 2, so
        // head-front u 8..16 becomes columns 16 to 31.
        int lastX = (int) ((regionU + regionW) * scale) - 1;
        int lastY = (int) ((regionV + regionH) * scale) - 1;
        // A region past the texture's edge skips the triangle instead of reading out of bounds.
        if (lastX >= pixels.width || lastY >= pixels.height) {
            return; // region lies outside the texture
        }
        // With lastX and lastY, bounds sampling so edge overshoot never reads a neighbouring
        // region.
        int leftX = (int) (regionU * scale);
        int topY = (int) (regionV * scale);

        for (int row = minY; row <= maxY; row++) {
            for (int column = minX; column <= maxX; column++) {
                float sx = column + 0.5f, sy = row + 0.5f;
                // barycentric weights, in screen space
                float a = ((px[j] - sx) * (py[k] - sy) - (px[k] - sx) * (py[j] - sy)) / area;
                float b = ((px[k] - sx) * (py[i] - sy) - (px[i] - sx) * (py[k] - sy)) / area;
                float c = 1 - a - b;
                // The small tolerance lets both triangles of a quad cover samples on their shared
                // diagonal, leaving no empty seam.
                if (a < -0.0001f || b < -0.0001f || c < -0.0001f) {
                    continue; // outside the face
                }
                // perspective-correct texture weights, then the depth test
                float ia = a * pz[i], ib = b * pz[j], ic = c * pz[k];
                // 1/(DISTANCE - z) is linear across the screen, so screen-space weights give its
                // true value here; larger means nearer.
                float depth = ia + ib + ic;
                int at = row * W + column;
                // Ties keep the earlier surface; any surface in front of the eye beats an empty
                // sample.
                if (depth <= depths[at]) {
                    continue; // hidden behind something
                }
                // Dividing interpolated u·k and v·k by interpolated k gives perspective-correct
                // texture coordinates.
                float u = (ia * u0 + ib * u1 + ic * u2) / depth;
                float v = (ia * v0 + ib * v1 + ic * v2) / depth;
                int textureX = Math.max(leftX, Math.min(lastX, (int) (u * scale)));
                int textureY = Math.max(topY, Math.min(lastY, (int) (v * scale)));
                int color = pixels.argb[textureY * pixels.width + textureX];
                // Base layers ignore texture alpha, so a transparent texel there still paints
                // solid colour.
                int alpha = layer ? color >>> 24 : 255; // only outer layers may be see-through
                if (alpha < 16) {
                    continue; // a hole in the layer
                }
                int red = Math.min(255, (int) ((color >> 16 & 0xFF) * lit));
                int green = Math.min(255, (int) ((color >> 8 & 0xFF) * lit));
                int blue = Math.min(255, (int) ((color & 0xFF) * lit));
                // A translucent texel blends only over an already painted sample; over an empty
                // one it is written opaque.
                if (alpha < 250 && colors[at] != 0) {
                    // blend with what is already behind it
                    int behindRed = colors[at] >> 16 & 0xFF, behindGreen = colors[at] >> 8 & 0xFF, behindBlue = colors[at] & 0xFF;
                    red = (red * alpha + behindRed * (255 - alpha)) / 255;
                    green = (green * alpha + behindGreen * (255 - alpha)) / 255;
                    blue = (blue * alpha + behindBlue * (255 - alpha)) / 255;
                }
                colors[at] = 0xFF000000 | red << 16 | green << 8 | blue;
                // Depth is stored even for a blended sample, so a surface drawn later behind it
                // stays hidden.
                depths[at] = depth;
            }
        }
    }

    /** Box-filtered down to the card. */
    private BufferedImage smooth() {
        // Each card pixel averages only its non-empty samples, and alpha counts covered samples:
        // three of four give alpha 191, none leave 0.
        BufferedImage image = new BufferedImage(wide, tall, BufferedImage.TYPE_INT_ARGB);
        // TYPE_INT_ARGB stores one packed ARGB int per pixel, written here directly.
        int[] out = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        for (int row = 0; row < tall; row++) {
            for (int column = 0; column < wide; column++) {
                int sampled = 0, red = 0, green = 0, blue = 0;
                for (int dot = 0; dot < 4; dot++) {
                    // dot / 2 picks the sample row of the 2x2 block, dot % 2 its column.
                    int color = colors[(row * 2 + dot / 2) * W + column * 2 + dot % 2];
                    if (color != 0) {
                        sampled++;
                        red += color >> 16 & 0xFF;
                        green += color >> 8 & 0xFF;
                        blue += color & 0xFF;
                    }
                }
                if (sampled > 0) {
                    out[row * wide + column] = (255 * sampled / 4) << 24
                            | (red / sampled) << 16 | (green / sampled) << 8 | blue / sampled;
                }
            }
        }
        return image;
    }

    /**
     * Every angle in this class is held in degrees.
     */
    private static float sin(float degrees) {
        return (float) Math.sin(Math.toRadians(degrees));
    }

    private static float cos(float degrees) {
        return (float) Math.cos(Math.toRadians(degrees));
    }
}
