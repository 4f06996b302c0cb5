/*
 * Rasterises a UI scene on the CPU and hands the pixels to a subclass's upload. update paints
 * synchronously, while updateInBackground queues the paint on one shared low-priority thread and
 * uploads the finished frame on a later call from the caller's thread. Both gate repaints through
 * due, which tracks the requested size, the key and the age of the last paint. paint draws into a
 * reused BufferedImage, bleeds neighbouring colours into fully transparent pixels and converts
 * ARGB to RGBA into next. show then swaps next with shown, so two arrays are recycled, and
 * painting, ready and the key fields are the handshake between the two threads.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.ui.PrisafenMenuTheme;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paints an Prisafen UI scene into a texture.
 *
 * <p>The scene is rendered on the CPU through {@code Graphics2D}, either on the calling thread or
 * on a background thread, and the resulting pixels are handed to {@link #upload}.
 */
public abstract class PrisafenRaster {
    /**
     * A single thread serves every instance, so background paints of all rasters run one after
     * another. It is a daemon thread, so it never keeps the JVM running.
     */
    private static final ExecutorService PAINTER =
            Executors.newSingleThreadExecutor(task -> {
                Thread thread = new Thread(task, "PRISAFEN HUD painter");
                thread.setDaemon(true);
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            });

    /**
     * Reused between paints while the size stays the same, and cleared to transparent before each
     * paint.
     */
    private BufferedImage image;

    private long paintedAt;
    private String paintedKey = "";
    /**
     * Only its initial true value matters: it forces the first due call to paint even if size and
     * key match.
     */
    private boolean stale = true;
    /**
     * Texture size in physical pixels as computed by due, at most 8192 on each side.
     */
    private int requestedWidth;
    private int requestedHeight;

    /**
     * The last uploaded pixels in RGBA order, compared against a new background paint so identical
     * frames are not uploaded.
     */
    private int[] shown = new int[0];

    /**
     * Pixels of the frame being built, written by paint or pixels and consumed by show.
     */
    private int[] next = new int[0];
    private int nextWidth;
    private int nextHeight;

    /**
     * Set before a background paint is queued and cleared in its finally block, so at most one
     * paint is pending.
     */
    private volatile boolean painting;
    /**
     * Set by the painter thread when next holds a frame that differs from shown; the next
     * updateInBackground call uploads it.
     */
    private volatile boolean ready;
    /**
     * Makes a failing background paint print only once.
     */
    private boolean reported;
    private volatile String nextKey = "";
    private volatile String shownKey = "";

    /** Alpha of the whole texture. */
    public float opacity = 1f;

    /** Size of the shown texture in pixels. */
    protected int width, height;

    /**
     * Paints the interface if the size or key changed, or the last paint is older than
     * {@code maxAgeMs}.
     *
     * @param left      interface coordinate of the texture's left edge
     * @param guiWidth  interface width
     * @param key       changes whenever the content changes, so the texture is repainted
     */
    public final void update(float left, float top, float guiWidth, float guiHeight, float scale,
                             long maxAgeMs, String key, Painter painter) {
        if (!due(guiWidth, guiHeight, scale, maxAgeMs, key)) return;
        paint(left, top, scale, requestedWidth, requestedHeight, painter);
        show();
    }

    /**
     * Paints the interface on a background thread, so the render thread is never blocked by the
     * CPU raster. One paint runs at a time; a finished paint is uploaded on the next call.
     */
    public final void updateInBackground(float left, float top, float guiWidth, float guiHeight, float scale,
                                         long maxAgeMs, String key, Painter painter) {
        // A finished background frame is uploaded first, on the calling thread, and only then is
        // its key marked as shown.
        if (ready) {
            ready = false;
            show();
            shownKey = nextKey;
        }
        if (painting || ready || !due(guiWidth, guiHeight, scale, maxAgeMs, key)) return;
        painting = true;
        // These are copied now because a later due call can change requestedWidth and
        // requestedHeight while this task runs.
        int paintWidth = requestedWidth;
        int paintHeight = requestedHeight;
        PAINTER.execute(() -> {
            try {
                paint(left, top, scale, paintWidth, paintHeight, painter);
                // An identical frame is not uploaded; only the shown key advances, so shows(key)
                // turns true without a new texture.
                boolean same = nextWidth == width && nextHeight == height && Arrays.equals(next, shown);
                if (same) {
                    shownKey = key;
                } else {
                    nextKey = key;
                    ready = true;
                }
            } catch (Throwable problem) {
                if (!reported) {
                    System.out.println("[PRISAFEN] HUD painting failed: " + problem);
                }
                reported = true;
            } finally {
                painting = false;
            }
        });
    }

    /** Whether the most recently uploaded texture was painted with {@code key}. */
    public final boolean shows(String key) {
        // Only updateInBackground sets shownKey, so after synchronous update calls this stays
        // false for any non-empty key.
        return key.equals(shownKey);
    }

    private boolean due(float wide, float high, float dpi, long maxAgeMs, String key) {
        // The size in physical pixels is rounded up and clamped to 1..8192, so an interface 427.5
        // wide at scale 2 gives 855.
        int wantedWidth = Math.max(1, Math.min(8192, (int) Math.ceil(wide * dpi)));
        int wantedHeight = Math.max(1, Math.min(8192, (int) Math.ceil(high * dpi)));
        long now = System.currentTimeMillis();
        boolean resized = wantedWidth != requestedWidth || wantedHeight != requestedHeight;
        // A paint is skipped only when the size and key match, the first paint has happened, and
        // the last paint is younger than maxAgeMs. Any paint resets the timer.
        if (!resized && !stale && now - paintedAt < maxAgeMs && key.equals(paintedKey)) {
            return false;
        }
        requestedWidth = wantedWidth;
        requestedHeight = wantedHeight;
        // The time is recorded when a paint is requested, not when it finishes.
        paintedAt = now;
        paintedKey = key;
        stale = false;
        return true;
    }

    private void paint(float left, float top, float dpi, int paintWidth, int paintHeight, Painter painter) {
        // PrisafenMenuTheme.begin and end are static, so locking on that class stops paints on the
        // render thread and the painter thread from using the theme at once.
        synchronized (PrisafenMenuTheme.class) {
            if (image == null || image.getWidth() != paintWidth || image.getHeight() != paintHeight) {
                image = new BufferedImage(paintWidth, paintHeight, BufferedImage.TYPE_INT_ARGB);
            }
            int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
            Arrays.fill(pixels, 0);

            Graphics2D graphics = image.createGraphics();
            graphics.setComposite(AlphaComposite.SrcOver);
            // Scale first so the painter draws in interface pixels.
            graphics.scale(dpi, dpi);
            // The translation is in interface units because it comes after the scale, so the point
            // (left, top) lands on pixel (0, 0).
            graphics.translate(-left, -top);
            PrisafenMenuTheme.begin(graphics);
            try {
                painter.paint();
            } finally {
                PrisafenMenuTheme.end();
                graphics.dispose();
            }

            // next is reallocated only when the pixel count changes; every index is overwritten
            // below.
            if (next.length != pixels.length) next = new int[pixels.length];
            for (int index = 0; index < pixels.length; index++) {
                int argb = pixels[index];
                if (argb == 0) {
                    // Fill RGB of fully transparent pixels from a neighbour, so bilinear
                    // filtering does not blend edges towards black.
                    int column = index % paintWidth;
                    int near = 0;
                    if (column > 0) near = pixels[index - 1];
                    if (near == 0 && column < paintWidth - 1) near = pixels[index + 1];
                    if (near == 0 && index >= paintWidth) near = pixels[index - paintWidth];
                    if (near == 0 && index + paintWidth < pixels.length) near = pixels[index + paintWidth];
                    argb = near & 0x00ffffff;
                }
                // BufferedImage stores ARGB; the upload path wants RGBA (ABGR).
                next[index] = (argb & 0xff00ff00) | ((argb & 0xff) << 16) | ((argb >>> 16) & 0xff);
            }
            nextWidth = paintWidth;
            nextHeight = paintHeight;
        }
    }

    /**
     * Uploads a frame the caller painted itself. Pixels are ARGB; anything transparent should
     * carry a neighbouring colour, or bilinear filtering will blend towards black.
     */
    public final void pixels(int[] argb, int wide, int tall) {
        // Uses the same channel swap as paint but no neighbour filling, and the frame is uploaded
        // at once; no key fields change.
        if (next.length != argb.length) next = new int[argb.length];
        for (int index = 0; index < argb.length; index++) {
            int pixel = argb[index];
            next[index] = (pixel & 0xff00ff00) | ((pixel & 0xff) << 16) | ((pixel >>> 16) & 0xff);
        }
        nextWidth = wide;
        nextHeight = tall;
        show();
    }

    private void show() {
        // Swap buffers instead of copying: the uploaded pixels become `shown`, and the old
        // array is reused for the next paint.
        boolean resized = nextWidth != this.width || nextHeight != this.height;
        this.width = nextWidth;
        this.height = nextHeight;
        upload(next, resized);
        int[] previous = shown;
        shown = next;
        next = previous;
    }

    /**
     * Receives RGBA pixels in rows of width. After upload the array becomes shown and is written
     * again by a later paint, so an implementation that keeps it must copy it.
     */
    protected abstract void upload(int[] pixels, boolean resized);

    /**
     * Draws the scene with the theme's current graphics, and is called inside paint under the
     * theme lock.
     */
    public interface Painter {
        void paint();
    }
}
