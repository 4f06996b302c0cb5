/*
 * Draws the menu's rectangles, gradients, glows, circles, lines, images and text onto one shared
 * Graphics2D, held in static state from begin until end. Shape methods take corner coordinates (x,
 * y, maxX, maxY) and turn them into Java 2D shapes, and colors arrive as packed ARGB ints. The
 * cached method swaps that target for an offscreen surface while its painter runs, so every other
 * drawing method here can record into a reusable picture. Images are registered under int ids and
 * shrunk copies are cached per id. Text widths are measured once per string and weight at a fixed
 * size, then scaled to each requested size. The 1.8.9 menu screens draw each frame between
 * beginFrame and endFrame: the theme draws into a frame image, which endFrame hands to GL as a
 * texture drawn over the screen (or, for the 1.8.9 world lyrics, on a quad placed at x,y).
 */
package dev.prisafen.client.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Immediate-mode Java 2D renderer for the Prisafen menu.
 *
 * <p>All drawing goes to the {@link Graphics2D} handed to {@link #begin} until
 * {@link #end} is called; every method is a no-op while no target is set.
 */
public final class PrisafenMenuTheme {
    /**
     * Colors are packed ARGB with alpha in the top byte, the form every fill, stroke and text
     * method here takes.
     */
    public static final int SURFACE = 0xFF303A44;
    public static final int TEXT = 0xFFF0F3F8;
    /**
     * Text sizes before the per-call scale is applied; a drawing method uses size * scale as the
     * font's pixel size.
     */
    public static final float TITLE = 18f;
    public static final float HEADING = 15f;
    public static final float LABEL = 13f;
    public static final float SMALL = 12f;
    public static final float R_XS = 6f;
    /**
     * Weights index FONT_FILES, FONTS, MEASURE_FONTS, FALLBACK, ASCENT and WIDTHS; fontIndex
     * clamps any other value into this range.
     */
    public static final int FONT_REGULAR = 0;
    public static final int FONT_MEDIUM = 1;
    public static final int FONT_SEMIBOLD = 2;
    /**
     * Order must match the weight constants: FONT_SEMIBOLD selects the third file and is the one
     * weight whose fallback is bold.
     */
    private static final String[] FONT_FILES = {
            "DMSans-Regular.ttf", "DMSans-Medium.ttf", "DMSans-Bold.ttf"
    };
    /**
     * Identity transform with antialiasing and fractional metrics on, matching the hints begin
     * sets, so measured widths agree with drawn text.
     */
    private static final FontRenderContext MEASURE =
            new FontRenderContext(null, true, true);
    /**
     * Fonts are measured at this size and the results divided by it, so cached widths and ascents
     * are per unit of font size.
     */
    private static final float MEASURE_SIZE = 48f;
    private static final Font[] FONTS = new Font[FONT_FILES.length];
    private static final Font[] MEASURE_FONTS = new Font[FONT_FILES.length];
    /**
     * SansSerif at size 1, used for any weight whose file fails to load and for text the loaded
     * font cannot display.
     */
    private static final Font[] FALLBACK = new Font[FONT_FILES.length];
    /**
     * Ascent per unit of font size, so ASCENT[family] * pixelSize is the distance from the text
     * top to its baseline.
     */
    private static final float[] ASCENT = new float[FONT_FILES.length];
    /**
     * One width cache per weight, sized by hand to the three font files.
     */
    private static final Map<String, Float>[] WIDTHS =
            new Map[]{new HashMap<>(), new HashMap<>(), new HashMap<>()};

    /**
     * Concurrent map because uploadImage is synchronized while drawImage and deleteTexture read
     * and remove without a lock.
     */
    private static final Map<Integer, BufferedImage> IMAGES = new ConcurrentHashMap<>();
    /**
     * Transforms saved by push; begin and end empty it so an unbalanced push from one frame cannot
     * leak into the next.
     */
    private static final Deque<AffineTransform> MATRICES = new ArrayDeque<>();
    /**
     * Ids start at 1, so 0 is never assigned and drawLogo treats it as no image yet.
     */
    private static int nextImage = 1;
    private static int logoImage;
    private static boolean logoUnavailable;
    private static boolean initialized;
    /**
     * Null outside begin/end; cached also points it at an offscreen surface for the duration of a
     * painter.
     */
    private static Graphics2D target;
    /**
     * Holds one saved clip only, so a second clip call before unclip replaces the clip that unclip
     * will restore.
     */
    private static Shape unclipped;
    /**
     * Pixels per screen unit of the menu frame: the screen size in pixels is not handed over, and
     * twice the units keeps text sharp at the usual interface scales.
     */
    private static final int FRAME_SCALE = 2;
    /**
     * The frame image, its size in screen units, its GL texture, and the upload buffer of upload().
     * An image is kept per size, as the 1.8.9 world lyrics and the HUD take turns with two sizes in
     * every frame.
     */
    private static final Map<Long, BufferedImage> FRAMES = new HashMap<>();
    private static BufferedImage frame;
    private static int frameWidth, frameHeight;
    private static int frameTexture;
    private static IntBuffer framePixels;

    private PrisafenMenuTheme() {
    }

    /**
     * Prepares a Java 2D context for this frame by enabling antialiasing,
     * fractional metrics, pure strokes and bilinear interpolation, and makes it
     * the drawing target.
     */
    public static void begin(Graphics2D graphics) {
        // Antialiasing and fractional metrics match the MEASURE context, which keeps positions
        // computed from measure aligned with what is drawn.
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Drops transforms pushed against an earlier Graphics2D, which would be wrong for this
        // one.
        MATRICES.clear();
        target = graphics;
    }

    public static void end() {
        // Clearing the target makes every drawing method return early until the next begin.
        target = null;
        MATRICES.clear();
    }

    /**
     * Starts a frame of a 1.8.9 menu screen, width by height screen units: the theme draws into
     * the frame image, at FRAME_SCALE pixels per unit, until {@link #endFrame}.
     */
    public static void beginFrame(int width, int height) {
        int pixelsWide = Math.max(1, width * FRAME_SCALE), pixelsHigh = Math.max(1, height * FRAME_SCALE);
        long size = ((long) pixelsWide << 32) | pixelsHigh;
        frame = FRAMES.get(size);
        if (frame == null) {
            // Sizes left behind by window resizes are dropped.
            if (FRAMES.size() > 3) FRAMES.clear();
            frame = new BufferedImage(pixelsWide, pixelsHigh, BufferedImage.TYPE_INT_ARGB);
            FRAMES.put(size, frame);
        } else Arrays.fill(((DataBufferInt) frame.getRaster().getDataBuffer()).getData(), 0);
        frameWidth = width;
        frameHeight = height;
        Graphics2D graphics = frame.createGraphics();
        graphics.scale(FRAME_SCALE, FRAME_SCALE);
        begin(graphics);
    }

    /**
     * Ends the frame, uploads it to a GL texture and draws it over the screen, 0,0 to width,height
     * in the screen's current matrix. GL state touched here is saved and restored.
     */
    public static void endFrame() {
        endFrame(0F, 0F);
    }

    /** Like {@link #endFrame()}, with the frame's top-left corner at x,y in the current matrix. */
    public static void endFrame(float x, float y) {
        target.dispose();
        end();
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_TEXTURE_BIT);
        if (frameTexture == 0) frameTexture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, frameTexture);
        upload(((DataBufferInt) frame.getRaster().getDataBuffer()).getData(), frame.getWidth(), frame.getHeight(), true);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_LIGHTING);
        drawBound(x, y, frameWidth, frameHeight, 1F);
        GL11.glPopAttrib();
    }

    /**
     * Draws the bound texture on a quad at x,y, width by height, blended at the given alpha, in
     * the current matrix. GL state touched here is saved and restored.
     */
    public static void drawBound(float x, float y, float width, float height, float alpha) {
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_CURRENT_BIT);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // Soft edges and faded pictures would lose their faint pixels to the alpha test.
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glColor4f(1F, 1F, 1F, alpha);
        quad(x, y, width, height);
        GL11.glPopAttrib();
    }

    /**
     * Uploads width by height ARGB pixels, row 0 on top, to the bound GL texture, filtered linear
     * or nearest. The 1.8.9 hosts' map and loading pictures go through it too.
     */
    public static void upload(int[] argb, int width, int height, boolean smooth) {
        int count = width * height;
        if (framePixels == null || framePixels.capacity() < count) framePixels = BufferUtils.createIntBuffer(count);
        framePixels.clear();
        framePixels.put(argb, 0, count).flip();
        int filter = smooth ? GL11.GL_LINEAR : GL11.GL_NEAREST;
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // ARGB ints read as BGRA bytes in this packed type, on any byte order.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0,
                GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, framePixels);
    }

    /** Draws the bound texture on a quad at x,y, width by height, in the current matrix. */
    private static void quad(float x, float y, float width, float height) {
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(0F, 0F);
        GL11.glVertex2f(x, y);
        GL11.glTexCoord2f(0F, 1F);
        GL11.glVertex2f(x, y + height);
        GL11.glTexCoord2f(1F, 1F);
        GL11.glVertex2f(x + width, y + height);
        GL11.glTexCoord2f(1F, 0F);
        GL11.glVertex2f(x + width, y);
        GL11.glEnd();
    }

    public static void push() {
        // Saves only the transform; paint, stroke, font and clip are not restored by pop.
        if (target != null) MATRICES.push(target.getTransform());
    }

    public static void pop() {
        // Pop on an empty stack does nothing, so extra pops leave the transform unchanged.
        if (target != null && !MATRICES.isEmpty()) target.setTransform(MATRICES.pop());
    }

    /**
     * Intersects the current clip with a rectangle. {@link #unclip()} restores
     * the clip that was in place before the most recent call.
     */
    public static void clip(float x, float y, float maxX, float maxY) {
        if (target == null) return;
        // Saved before intersecting, so unclip returns to exactly this clip, possibly null for no
        // clip.
        unclipped = target.getClip();
        // Converts corner coordinates to width and height; (10, 20, 50, 30) becomes a 40 by 10
        // rectangle.
        target.clip(new Rectangle2D.Float(x, y, maxX - x, maxY - y));
    }

    public static void unclip() {
        // Restores the clip recorded by the latest clip call even if clip was never called, in
        // which case the saved value is null.
        if (target != null) target.setClip(unclipped);
    }

    public static void translate(float dx, float dy) {
        if (target != null) target.translate(dx, dy);
    }

    public static void scale(float scaleX, float scaleY) {
        if (target != null) target.scale(scaleX, scaleY);
    }

    private static Color color(int argb) {
        // The true flag keeps the top byte as alpha instead of forcing the color opaque.
        return new Color(argb, true);
    }

    private static boolean invisible(int argb) {
        // Tests only the alpha byte, so 0x00FFFFFF is skipped even though its color bits are set.
        return (argb >>> 24) == 0;
    }

    private static Shape rounded(float x, float y, float maxX, float maxY, float radius) {
        float width = maxX - x;
        float height = maxY - y;
        // Clamps the radius to half the shorter side: a 40 by 10 box asked for radius 8 gets 5,
        // giving fully round ends; negative radii become 0.
        float safeRadius = Math.max(0f, Math.min(radius, Math.min(width, height) / 2f));
        // Radii this small draw as a plain rectangle rather than a nearly square rounded one.
        if (safeRadius < 0.05f) return new Rectangle2D.Float(x, y, width, height);
        // RoundRectangle2D takes arc diameters, hence the doubling.
        return new RoundRectangle2D.Float(x, y, width, height, safeRadius * 2f, safeRadius * 2f);
    }

    public static boolean roundedRect(float x, float y, float maxX, float maxY, float radius, int argb) {
        // Returns true on every path, including the skipped ones, so callers cannot learn from it
        // whether anything was drawn.
        if (target == null || maxX <= x || maxY <= y || invisible(argb)) return true;
        target.setPaint(color(argb));
        target.fill(rounded(x, y, maxX, maxY, radius));
        return true;
    }

    /**
     * Fills a rectangle with a separate radius for each corner, approximating
     * each corner with a cubic Bezier curve.
     */
    public static boolean roundedRect(float x, float y, float maxX, float maxY,
            float topLeft, float topRight, float bottomRight, float bottomLeft, int argb) {
        if (target == null || maxX <= x || maxY <= y || invisible(argb)) return true;
        // Equal radii go through the clamped single-radius path; unequal radii below are used
        // unclamped, so each must fit within its sides.
        if (topLeft == topRight && topRight == bottomRight && bottomRight == bottomLeft)
            return roundedRect(x, y, maxX, maxY, topLeft, argb);
        // Each corner's curve starts and ends one radius from the corner, with its control points
        // at radius * circle from the corner along the two edges.
        final float circle = 0.4477f;
        Path2D.Float path = new Path2D.Float();
        // Traces clockwise from the top edge: top, top-right curve, right, bottom-right, bottom,
        // bottom-left, left, top-left, and closes.
        path.moveTo(x + topLeft, y);
        path.lineTo(maxX - topRight, y);
        path.curveTo(maxX - topRight * circle, y, maxX, y + topRight * circle, maxX, y + topRight);
        path.lineTo(maxX, maxY - bottomRight);
        path.curveTo(maxX, maxY - bottomRight * circle, maxX - bottomRight * circle, maxY,
                maxX - bottomRight, maxY);
        path.lineTo(x + bottomLeft, maxY);
        path.curveTo(x + bottomLeft * circle, maxY, x, maxY - bottomLeft * circle, x, maxY - bottomLeft);
        path.lineTo(x, y + topLeft);
        path.curveTo(x, y + topLeft * circle, x + topLeft * circle, y, x + topLeft, y);
        path.closePath();
        target.setPaint(color(argb));
        target.fill(path);
        return true;
    }

    public static void gradientRect(float x, float y, float maxX, float maxY, float radius, int fromArgb, int toArgb, boolean vertical) {
        if (target == null || maxX <= x || maxY <= y || (invisible(fromArgb) && invisible(toArgb))) return;
        // Vertical runs the gradient from the top edge to the bottom edge at x; otherwise from the
        // left edge to the right edge along y.
        target.setPaint(new GradientPaint(x, y, color(fromArgb), vertical ? x : maxX, vertical ? maxY : y, color(toArgb)));
        target.fill(rounded(x, y, maxX, maxY, radius));
    }

    public static void layeredGradientRect(float x, float y, float maxX, float maxY, float radius, int fromArgb, int toArgb, boolean vertical) {
        // Currently identical to gradientRect, with the same parameters passed through.
        gradientRect(x, y, maxX, maxY, radius, fromArgb, toArgb, vertical);
    }

    public static void outline(float x, float y, float maxX, float maxY, float radius, float width, int fromArgb, int toArgb) {
        // Skipped only when both ends are transparent; one visible end still draws.
        if (target == null || maxX <= x || maxY <= y || (invisible(fromArgb) && invisible(toArgb))) return;
        // A stroke is centered on its path, so insetting by half the width keeps the whole line
        // inside the box; width 2 insets by 1 and shrinks the radius by 1.
        float inset = width / 2f;
        // Any gradient here is always vertical, from top to bottom edge.
        target.setPaint(fromArgb == toArgb ? color(fromArgb) : new GradientPaint(x, y, color(fromArgb), x, maxY, color(toArgb)));
        // The stroke stays set on the target afterwards, so later draw calls that do not set their
        // own stroke inherit it.
        target.setStroke(new BasicStroke(width));
        target.draw(rounded(x + inset, y + inset, maxX - inset, maxY - inset, radius - inset));
    }

    /**
     * One kept picture per slot name; a new key for the same slot replaces the previous picture
     * rather than adding another.
     */
    private static final Map<String, Kept> KEPT = new HashMap<>();

    private static final class Kept {
        String key = "";
        BufferedImage picture;
    }

    /**
     * Invokes {@code painter} at most once for each identical key, transform and
     * device-pixel bounds in a slot, replaying its captured device pixels
     * afterwards. Drawing the cached pixels under an identity transform keeps
     * the result crisp.
     */
    public static void cached(String slot, String key, float x, float y, float maxX, float maxY,
            Runnable painter) {
        if (target == null) return;
        AffineTransform place = target.getTransform();
        // Maps the bounds to device pixels using only scale and translation, rounding outward: x
        // 10 at scale 2 and translate 5 gives px 25, and maxX 20.3 gives ceil(45.6) 46, so pw 21.
        int px = (int) Math.floor(x * place.getScaleX() + place.getTranslateX());
        int py = (int) Math.floor(y * place.getScaleY() + place.getTranslateY());
        int pw = (int) Math.ceil(maxX * place.getScaleX() + place.getTranslateX()) - px;
        int ph = (int) Math.ceil(maxY * place.getScaleY() + place.getTranslateY()) - py;
        // Empty, inverted or oversized areas draw nothing and call no painter.
        if (pw < 1 || ph < 1 || pw > 8192 || ph > 8192) return;
        // The key folds in the full transform text and pixel bounds, so moving or rescaling the
        // area forces a repaint even if key is unchanged.
        String full = key + place + px + ',' + py + ',' + pw + ',' + ph;
        Kept kept = KEPT.computeIfAbsent(slot, k -> new Kept());
        // Repaints only when this slot's combined key changed since the last call.
        if (!full.equals(kept.key)) {
            BufferedImage surface = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_ARGB);
            Graphics2D previous = target;
            Graphics2D pass = surface.createGraphics();
            // Copies the frame's hints so text and shapes on the surface render the same as direct
            // drawing.
            pass.setRenderingHints(previous.getRenderingHints());
            // Shifts by the device origin first, then applies the caller's transform, so logical
            // coordinates land on the surface where they would on screen, offset by (px, py).
            pass.translate(-px, -py);
            pass.transform(place);
            target = pass;
            // The finally restores the real target and frees the surface graphics even if the
            // painter throws.
            try { painter.run(); } finally { target = previous; pass.dispose(); }
            kept.picture = surface;
            kept.key = full;
        }
        // Drawing at identity puts the picture's pixels one to one on the device grid; the
        // caller's transform is restored right after.
        target.setTransform(new AffineTransform());
        target.drawImage(kept.picture, px, py, null);
        target.setTransform(place);
    }

    /**
     * A layered radial bloom centered on (cx, cy), filling the given rounded
     * rectangle. {@code color} is ARGB; stops walk center → edge.
     */
    public static void glow(float x, float y, float maxX, float maxY, float radius, float cx, float cy, float reach, int color) {
        // Only reach is checked; the rounded rectangle bounds are passed through, where an empty
        // area fills nothing.
        if (target == null || reach <= 0f || invisible(color)) return;
        // The stops fade alpha across the radius: alpha 200 gives 200 at the center, 124 at 0.35,
        // 40 at 0.7 and 0 at the edge.
        int alpha = color >>> 24;
        int rgb = color & 0x00FFFFFF;
        // Beyond reach the gradient's default padding continues the transparent edge color, so the
        // fill ends at the last stop.
        target.setPaint(new RadialGradientPaint(cx, cy, reach,
                new float[]{0f, 0.35f, 0.7f, 1f},
                new Color[]{color(color), color(rgb | (alpha * 62 / 100) << 24), color(rgb | (alpha * 20 / 100) << 24), color(rgb)}));
        target.fill(rounded(x, y, maxX, maxY, radius));
    }

    public static void circle(float cx, float cy, float radius, int argb) {
        if (target == null || invisible(argb)) return;
        target.setPaint(color(argb));
        // Builds the circle's bounding square from its center, so radius 5 at (20, 20) spans 15 to
        // 25.
        target.fill(new Ellipse2D.Float(cx - radius, cy - radius, radius * 2f, radius * 2f));
    }

    /** A circular stroke of {@code width}. */
    public static void ring(float cx, float cy, float radius, float width, int argb) {
        if (target == null || invisible(argb)) return;
        target.setPaint(color(argb));
        // The stroke straddles the circle, extending width / 2 inside and outside the radius.
        target.setStroke(new BasicStroke(width));
        target.draw(new Ellipse2D.Float(cx - radius, cy - radius, radius * 2f, radius * 2f));
    }

    public static void segment(float x1, float y1, float x2, float y2, float width, int argb) {
        if (target == null || invisible(argb)) return;
        target.setPaint(color(argb));
        // Round caps extend each end by half the width, and a zero-length segment still draws a
        // dot.
        target.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        target.draw(new Line2D.Float(x1, y1, x2, y2));
    }

    public static synchronized int uploadImage(final BufferedImage image) {
        // Synchronized so concurrent uploads never share an id; ids only increase and are never
        // reused.
        final int id = nextImage++;
        IMAGES.put(id, image);
        return id;
    }

    public static void deleteTexture(int image) {
        IMAGES.remove(image);
        // Drops the shrunk copy too, so a deleted image leaves nothing in either cache.
        SHRUNK.remove(image);
    }

    public static void drawImage(int image, float x, float y, float maxX, float maxY, int alpha) {
        final BufferedImage source = IMAGES.get(image);
        if (target == null || source == null || alpha <= 0) return;
        // Uses the horizontal scale alone to estimate the drawn size in device pixels.
        double scale = target.getTransform().getScaleX();
        // A 32-unit-wide image at scale 2 asks shrink for a copy about 64 pixels wide.
        BufferedImage picture = shrink(image, source, (int) Math.ceil((maxX - x) * scale));
        Composite previous = target.getComposite();
        // Only partial alpha installs a composite; the previous one is restored after drawing.
        if (alpha < 255) target.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255f));
        AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
        // Stretches whichever picture was chosen, original or shrunk, to fill the requested
        // rectangle exactly.
        transform.scale((maxX - x) / picture.getWidth(), (maxY - y) / picture.getHeight());
        target.drawImage(picture, transform, null);
        target.setComposite(previous);
    }

    private static final Map<Integer, BufferedImage> SHRUNK = new ConcurrentHashMap<>();

    /**
     * Downscales an image to roughly the pixel size it is drawn at, for images
     * at least twice as wide as their display footprint, so that the final
     * bilinear scale stays near 1:1. Halving in steps keeps each pass from
     * skipping source pixels, and the shrunken copy is cached per image id
     * (replaced if the drawn size changes).
     */
    private static BufferedImage shrink(final int id, final BufferedImage source, final int targetWidth) {
        // Images already less than twice the target width are drawn as they are.
        if (targetWidth < 1 || source.getWidth() < targetWidth * 2) return source;
        final BufferedImage cached = SHRUNK.get(id);
        // A cached copy is reused while its width stays within [target, 2 * target), so small size
        // changes do not rebuild it.
        if (cached != null && cached.getWidth() >= targetWidth && cached.getWidth() < targetWidth * 2) return cached;
        BufferedImage current = source;
        // Halves until under twice the target: 512 with target 100 goes to 256, then 128, and
        // stops since 128 is under 200.
        while (current.getWidth() >= targetWidth * 2 && current.getHeight() >= 2) {
            final BufferedImage half = new BufferedImage(
                    current.getWidth() / 2, current.getHeight() / 2, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D pass = half.createGraphics();
            pass.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            pass.drawImage(current, 0, 0, half.getWidth(), half.getHeight(), null);
            pass.dispose();
            current = half;
        }
        SHRUNK.put(id, current);
        // Bound the cache: once it grows past eight entries, keep only this image's.
        if (SHRUNK.size() > 8) SHRUNK.keySet().retainAll(Collections.singleton(id));
        return current;
    }

    public static void drawLogo(float x, float y, float size, int alpha) {
        // Loads once; a failed read sets logoUnavailable so later frames do not retry.
        if (logoImage == 0 && !logoUnavailable) {
            try (InputStream input = PrisafenMenuTheme.class.getResourceAsStream("/assets/prisafen/textures/gui/icemedia-logo.png")) {
                BufferedImage image = input == null ? null : ImageIO.read(input);
                if (image == null) logoUnavailable = true; else logoImage = uploadImage(image);
            } catch (IOException exception) {
                logoUnavailable = true;
            }
        }
        // With no logo the id stays 0, which drawImage finds absent and skips.
        drawImage(logoImage, x, y, x + size, y + size, alpha);
    }

    public interface GlyphPaint {
        /** ARGB color for a glyph whose center lies at {@code fraction} (0 to 1) of the text width. */
        int color(int glyphIndex, float fraction);
    }

    /**
     * Draws text colored per glyph, sampling a color from {@code paint} at each
     * glyph's horizontal center. Consecutive glyphs of the same color are drawn
     * as one run.
     */
    public static void drawPainted(String text, float x, float y, float scale, float size, int weight, GlyphPaint paint) {
        // Runs initialize before ASCENT is read, since the arrays are empty until then.
        if (target == null || text == null || text.isEmpty()) return;
        initialize();
        int family = fontIndex(weight);
        float pixelSize = size * scale;
        float baseline = y + ASCENT[family] * pixelSize;
        // The floor keeps the fraction finite when text measures zero wide.
        float totalWidth = Math.max(0.01f, measure(text, pixelSize, family));
        // One font serves the whole string: if any character is missing from the loaded font, all
        // of it uses the fallback.
        Font chosen = font(text, family);
        target.setFont(chosen.deriveFont(pixelSize));
        float cursor = x;
        int runStart = 0;
        float runX = x;
        int runColor = 0;
        for (int i = 0; i < text.length(); i++) {
            float advance = advance(text.substring(i, i + 1), pixelSize, family, chosen);
            // Fraction of the glyph's center: for "AB" with 10 units each, A gets 0.25 and B 0.75.
            int color = paint.color(i, (cursor - x + advance * 0.5f) / totalWidth);
            if (i == 0) runColor = color;
            else if (color != runColor) {
                // A color change flushes the run so far, and the new run starts at the measured
                // cursor position.
                drawRun(text.substring(runStart, i), runX, baseline, runColor);
                runStart = i;
                runX = cursor;
                runColor = color;
            }
            cursor += advance;
        }
        // The last run is drawn after the loop, so a string of one color is a single drawString.
        drawRun(text.substring(runStart), runX, baseline, runColor);
    }

    private static void drawRun(String part, float x, float baseline, int color) {
        // Transparent runs are skipped but the cursor has already advanced, so later runs keep
        // their positions.
        if (invisible(color)) return;
        target.setPaint(color(color));
        target.drawString(part, x, baseline);
    }

    /**
     * Draws text whose ascent starts at {@code y}, using the given weight and a
     * font size of {@code size * scale}.
     */
    public static void drawStyled(String text, float x, float y, int color, float scale, float size, int weight) {
        drawStyled(text, x, y, color, scale, size, weight, 0f);
    }

    public static void drawStyled(String text, float x, float y, int color, float scale, float size, int weight, float tracking) {
        if (target == null || text == null || text.isEmpty() || invisible(color)) return;
        initialize();
        int family = fontIndex(weight);
        float pixelSize = size * scale;
        // Converts the top-left y into a baseline using the per-unit ascent, so text sizes align
        // at their tops.
        float baseline = y + ASCENT[family] * pixelSize;
        Font chosen = font(text, family);
        target.setFont(chosen.deriveFont(pixelSize));
        target.setPaint(color(color));
        // Zero tracking draws in one call and keeps the font's own kerning.
        if (tracking == 0f) { target.drawString(text, x, baseline); return; }
        float cursor = x;
        for (int i = 0; i < text.length(); i++) {
            String glyph = text.substring(i, i + 1);
            target.drawString(glyph, cursor, baseline);
            // Each glyph advances by its own width plus tracking scaled with the text.
            cursor += advance(glyph, pixelSize, family, chosen) + tracking * scale;
        }
    }

    public static void drawCenteredStyled(String text, float centerX, float y, int color, float scale, float size, int weight) {
        // Centers using the untracked width, matching the untracked drawStyled call it makes.
        drawStyled(text, centerX - widthStyled(text, scale, size, 0f, weight) / 2f, y, color, scale, size, weight);
    }

    public static float measureStyled(String text, float scale, float size, int weight) {
        // Needs no target, so widths can be computed outside begin and end; initialize runs inside
        // measure.
        return text == null || text.isEmpty() ? 0f : measure(text, scale * size, fontIndex(weight));
    }

    public static float widthStyled(String text, float scale, float size, float tracking, int weight) {
        // Adds tracking between glyphs only: five characters with tracking 1 at scale 2 add 8.
        return text == null || text.isEmpty() ? 0f :
                measure(text, scale * size, fontIndex(weight)) + Math.max(0, text.length() - 1) * tracking * scale;
    }

    /**
     * Synchronized because the width maps are plain HashMaps shared by every caller.
     */
    private static synchronized float measure(String text, float pixel, int family) {
        initialize();
        // Widths are cached per string and weight, per unit of size, and reused for every pixel
        // size.
        Float baked = WIDTHS[family].get(text);
        if (baked == null) {
            // Clears the whole map once it exceeds 4096 entries instead of evicting single
            // strings.
            if (WIDTHS[family].size() > 4096) WIDTHS[family].clear();
            // Uses the fallback when the loaded font cannot display every character, the same
            // choice font makes when drawing.
            boolean primary = FONTS[family].canDisplayUpTo(text) < 0;
            Font font = primary ? MEASURE_FONTS[family] : FALLBACK[family].deriveFont(MEASURE_SIZE);
            // Stores width per unit: "Hi" measuring 24 at size 48 stores 0.5, so at pixel size 13
            // it returns 6.5.
            baked = (float) font.getStringBounds(text, MEASURE).getWidth() / MEASURE_SIZE;
            WIDTHS[family].put(text, baked);
        }
        return baked * pixel;
    }

    private static Font font(String text, int family) {
        return FONTS[family].canDisplayUpTo(text) < 0 ? FONTS[family] : FALLBACK[family];
    }

    /** Width of one glyph in the font chosen for its whole string, at the given pixel size. */
    private static float advance(String glyph, float pixel, int family, Font chosen) {
        if (chosen == FONTS[family]) return measure(glyph, pixel, family);
        return (float) chosen.deriveFont(MEASURE_SIZE).getStringBounds(glyph, MEASURE).getWidth() / MEASURE_SIZE * pixel;
    }

    private static int fontIndex(int weight) {
        // Clamps out-of-range weights: 5 becomes 2 and -1 becomes 0.
        return Math.max(0, Math.min(FONT_SEMIBOLD, weight));
    }

    private static synchronized void initialize() {
        if (initialized) return;
        // Set before loading so a failed load is not retried; every later call returns at once.
        initialized = true;
        for (int family = 0; family < FONT_FILES.length; family++) {
            // The fallback is built first so each weight has a usable font even when its file is
            // missing or unreadable.
            FALLBACK[family] = new Font("SansSerif", family == FONT_SEMIBOLD ? Font.BOLD : Font.PLAIN, 1);
            try (InputStream input = PrisafenMenuTheme.class.getResourceAsStream("/assets/prisafen/fonts/" + FONT_FILES[family])) {
                if (input == null) throw new IOException("The DM Sans font is missing.");
                // Fonts built by createFont have size 1, so every use derives a sized copy.
                FONTS[family] = Font.createFont(Font.TRUETYPE_FONT, input);
            } catch (final Exception exception) {
                FONTS[family] = FALLBACK[family];
            }
            // The measuring font derives from whichever font won, so metrics match what will be
            // drawn.
            MEASURE_FONTS[family] = FONTS[family].deriveFont(MEASURE_SIZE);
            // Ascent comes from sample text at the measuring size, divided back to a per-unit
            // value.
            ASCENT[family] = MEASURE_FONTS[family].getLineMetrics("Hg", MEASURE).getAscent() / MEASURE_SIZE;
        }
    }
}
