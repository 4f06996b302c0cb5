/*
 * Marks names and chat lines with a styled badge prefix and draws the matching logo texture
 * wherever that prefix is found. prefix, chat and decorate prepend three spaces whose style
 * insertion holds MARKER, optionally followed by "/<digit>". isMarked finds that insertion in
 * text, and mark stores the chosen index in the shared field current, which drawGui and drawWorld
 * read, so an isMarked call must come before each draw. ensureTexture loads all eight textures
 * once; tick keeps calling it and passes each entry id from method_2880 to PrisafenTags every 40
 * counted calls.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenTags;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Optional;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_5481;
import net.minecraft.class_634;
import net.minecraft.class_640;

import org.joml.Matrix4f;

public final class PrisafenBadge {
    private static final String MARKER = "prisafen:icemedia_badge";
    private static final String PADDING = "   ";
    public static final int SIZE = 8;
    /**
     * Index 0 is the plain badge and indices 1 to 7 are the plus variants; variant, mark and
     * ensureTexture all rely on this order.
     */
    private static final class_2960[] TEXTURES = new class_2960[8];
    /**
     * Both are set only by ensureTexture, and once unavailable is true no load is tried again.
     */
    private static boolean loaded, unavailable;
    /**
     * ticks counts only tick calls made while method_1562 is non-null; current is the TEXTURES
     * index picked by the last mark call.
     */
    private static int ticks, current;

    static { for (int i = 0; i < TEXTURES.length; i++) TEXTURES[i] = class_2960.method_60655("prisafen", i == 0 ? "gui/icemedia_badge" : "gui/prisafen_plus_" + (i - 1)); }
    /**
     * Returns 0 for ids that are not plus and 1 + years otherwise; 2 years gives 3, which prefix
     * writes as suffix "/2" and mark turns back into index 3.
     */
    private static int variant(UUID id) { return PrisafenTags.plus(id) ? 1 + PrisafenTags.years(id) : 0; }

    public static boolean isSelf(UUID id) {
        class_310 client = class_310.method_1551();
        return PrisafenModernClient.badgeEnabled && id != null && (client.field_1724 != null && id.equals(client.field_1724.method_5667()) || id.equals(client.method_1548().method_44717()));
    }

    /**
     * The three spaces carry the marker style, and the digit written after MARKER is variant(id) -
     * 1.
     */
    public static class_5250 prefix(UUID id) { return class_2561.method_43473().method_10852(class_2561.method_43470(PADDING).method_27696(class_2583.field_24360.method_10975(variant(id) == 0 ? MARKER : MARKER + "/" + (variant(id) - 1)))); }
    public static boolean shows(UUID id) { return isSelf(id) || PrisafenModernClient.badgeEnabled && PrisafenTags.prisafen(id); }

    public static class_2561 chat(class_2561 message) {
        class_634 network = class_310.method_1551().method_1562();
        if (message == null || network == null || !PrisafenModernClient.badgeEnabled) return message;
        // The sender is resolved from the plain message string; each candidate name is looked up
        // with method_2874, and a name with no entry maps to null, leaving the message unchanged.
        UUID id = PrisafenTags.sender(message.getString(), name -> { class_640 info = network.method_2874(name); return info == null ? null : info.method_2966().getId(); });
        return id != null && shows(id) ? prefix(id).method_10852(message) : message;
    }

    public static void tick() {
        ensureTexture();
        class_634 network = class_310.method_1551().method_1562();
        // Because of the && short-circuit, ++ticks runs only when network is non-null, so the
        // 40-call period counts only those calls.
        if (network != null && ++ticks % 40 == 0) for (class_640 info : network.method_2880()) PrisafenTags.seen(info.method_2966().getId());
    }

    /**
     * Unlike chat, this prepends the prefix without checking shows or badgeEnabled.
     */
    public static class_2561 decorate(UUID id, class_2561 name) { return prefix(id).method_10852(name); }

    // Recognises the badge insertion and picks the texture variant from its "/<digit>" suffix.
    private static boolean mark(String insertion) {
        if (insertion == null || !insertion.startsWith(MARKER)) return false;
        // Only one character after the slash is read: "prisafen:icemedia_badge/3" gives level 3 and
        // current 4. No suffix, a longer suffix or a digit above 6 falls back to index 0.
        int level = insertion.length() == MARKER.length() + 2 ? insertion.charAt(MARKER.length() + 1) - '0' : -1;
        current = level < 0 || level > 6 ? 0 : level + 1;
        return true;
    }

    public static boolean isMarked(class_5348 text) {
        if (text == null) return false;
        // Empty segments return Optional.empty so that a non-empty segment supplies the answer; if
        // none does, orElse gives false.
        Optional<Boolean> hit = text.method_27658((style, s) -> s.isEmpty() ? Optional.empty() : Optional.of(mark(style.method_10955())), class_2583.field_24360);
        return hit.orElse(false);
    }

    public static boolean isMarked(class_5481 line) {
        boolean[] marked = { false };
        // marked[0] is overwritten on each visit, so the value left comes from the last visited
        // character; a line with no characters stays false.
        line.accept((i, style, cp) -> { marked[0] = mark(style.method_10955()); return false; });
        return marked[0];
    }

    public static void drawGui(class_332 context, int x, int y, int color) {
        if (!ensureTexture()) return;
        // A color whose top six bits are zero counts as fully opaque; otherwise its alpha byte is
        // used. For example, 0x80FFFFFF draws at alpha 128 with a white tint, which keeps the
        // texture's own colors.
        float alpha = (color & 0xfc000000) == 0 ? 1 : (color >>> 24 & 255) / 255f;
        // The 32s match the 32x32 size at which ensureTexture builds each image.
        context.method_25293(class_1921::method_62277, TEXTURES[current], x, y, 0, 0, SIZE, SIZE, 32, 32, 32, 32, ((int) (alpha * 255) << 24) | 0xffffff);
    }

    public static void drawWorld(Matrix4f matrix, class_4597 buffers, class_327.class_6415 mode, float x, float y, int color, int light) {
        if (!ensureTexture()) return;
        class_1921 layer = switch(mode) {
            case field_33994 -> class_1921.method_23030(TEXTURES[current]);
            case field_33995 -> class_1921.method_37345(TEXTURES[current]);
            default -> class_1921.method_23028(TEXTURES[current]);
        };
        // This uses the same alpha rule as drawGui, keeping the alpha byte but forcing RGB to
        // white: 0x40123456 becomes 0x40FFFFFF, while 0x02123456 becomes -1.
        int rgb = (color & 0xfc000000) == 0 ? -1 : color & ~0xffffff | 0xffffff;
        class_4588 vertices = buffers.getBuffer(layer);
        float right = x + SIZE, bottom = y + SIZE;
        // The corners (x,y), (x,bottom), (right,bottom) and (right,y) take UVs from 0 to 1, so the
        // whole texture covers a SIZE square.
        vertices.method_22918(matrix, x, y, 0).method_39415(rgb).method_22913(0, 0).method_60803(light);
        vertices.method_22918(matrix, x, bottom, 0).method_39415(rgb).method_22913(0, 1).method_60803(light);
        vertices.method_22918(matrix, right, bottom, 0).method_39415(rgb).method_22913(1, 1).method_60803(light);
        vertices.method_22918(matrix, right, y, 0).method_39415(rgb).method_22913(1, 0).method_60803(light);
    }

    // Loads each bundled logo, scales it to 32x32 and registers it as a dynamic texture.
    public static boolean ensureTexture() {
        if (loaded) return true;
        if (unavailable) return false;
        // Resource 0 is the logo and resource i >= 1 is prisafen-plus-(i-1), which matches the
        // TEXTURES order.
        for (int i = 0; i < TEXTURES.length; i++) try(InputStream in = PrisafenBadge.class.getResourceAsStream(i == 0 ? "/assets/prisafen/textures/gui/icemedia-logo.png" : "/assets/prisafen/textures/gui/prisafen-plus-" + (i - 1) + ".png")) {
            BufferedImage source = in == null ? null : ImageIO.read(in);
            // A missing resource or unreadable image returns false at once; any textures already
            // registered stay registered.
            if (source == null) { unavailable = true; return false; }
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.drawImage(source, 0, 0, 32, 32, null);
            graphics.dispose();
            // The scaled image is re-encoded as PNG bytes, the form passed to method_49277.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            class_1011 nativeImage = class_1011.method_49277(png.toByteArray());
            class_310.method_1551().method_1531().method_4616(TEXTURES[i], new class_1043(() -> "ICEMEDIA badge", nativeImage));
        } catch(Exception ignored) { unavailable = true; }
        // An exception sets unavailable without leaving the loop, so later textures are still
        // tried, but the result is false and every later call returns false at once.
        return (loaded = !unavailable);
    }

    private PrisafenBadge() {}
}
