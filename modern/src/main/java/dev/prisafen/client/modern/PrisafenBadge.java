/*
 * Supplies the inline badge shown before player names and chat lines, in eight variants. Each
 * variant pairs a marker built from a UUID, a glyph source and a 32x32 texture made from a bundled
 * PNG. prefix and decorate put a variant's marker into a text component. When that text is drawn,
 * isMarker recognises the marker and records its index in the shared current field, and
 * glyphSource then returns the matching source, so the two must be called in that order. tick
 * keeps the textures loaded and periodically reports listed players to PrisafenTags.
 */
package dev.prisafen.client.modern;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.prisafen.client.mods.PrisafenTags;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_11603;
import net.minecraft.class_11715;
import net.minecraft.class_11719;
import net.minecraft.class_11767;
import net.minecraft.class_11768;
import net.minecraft.class_11878;
import net.minecraft.class_11885;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_379;
import net.minecraft.class_4588;
import net.minecraft.class_5250;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_8538;
import net.minecraft.class_9296;

import org.joml.Matrix4f;

public final class PrisafenBadge {
    private static final UUID MARKER_ID = UUID.fromString("1cec0e00-1ced-4ed1-a000-000000000001");
    public static final class_9296 MARKER = class_9296.method_73312(MARKER_ID);
    /**
     * Index i holds MARKER_ID with i added to its low 64 bits, so index 0 equals MARKER_ID and
     * MARKERS[0] reuses MARKER itself. All the per-variant arrays share this variant index.
     */
    private static final UUID[] MARKER_IDS = new UUID[8];
    private static final class_9296[] MARKERS = new class_9296[8];
    /**
     * The variant index last matched by isMarker, read by glyphSource; it starts at 0.
     */
    private static int current;
    private static final class_2960[] TEXTURES = new class_2960[8];
    private static final class_379 INFO = class_379.method_73329(8.0F);
    private static final class_8538[] RENDER_TYPES = new class_8538[8];
    /**
     * Once any texture fails, unavailable blocks all later attempts, and neither flag is ever
     * reset.
     */
    private static boolean loaded, unavailable;
    private static final class_11603[] SOURCES;
    private static int ticks;

    static {
        for (int i = 0; i < MARKERS.length; i++) {
            MARKER_IDS[i] = new UUID(MARKER_ID.getMostSignificantBits(), MARKER_ID.getLeastSignificantBits() + i);
            MARKERS[i] = i == 0 ? MARKER : class_9296.method_73312(MARKER_IDS[i]);
        }
        for (int i = 0; i < TEXTURES.length; i++) {
            // Index 0 is the base badge, and indexes 1 to 7 map to prisafen_plus_0 through
            // prisafen_plus_6.
            TEXTURES[i] = class_2960.method_60655("prisafen", i == 0 ? "gui/icemedia_badge" : "gui/prisafen_plus_" + (i - 1));
        }
        SOURCES = new class_11603[8];
        for (int i = 0; i < SOURCES.length; i++) SOURCES[i] = new class_11715(new LogoGlyph(i));
    }

    /**
     * Returns 0 for ids that PrisafenTags.plus rejects, otherwise 1 plus PrisafenTags.years, so a
     * plus id with years 2 uses index 3.
     */
    private static int variant(UUID id) {
        return PrisafenTags.plus(id) ? 1 + PrisafenTags.years(id) : 0;
    }

/**
 * Requires the badge setting. It checks the id of client.field_1724 when that is set, then the id
 * from method_1548(), so it can match before field_1724 exists.
 */
public static boolean isSelf(UUID id) {
        class_310 client = class_310.method_1551();
        if (!PrisafenModernClient.badgeEnabled || id == null) return false;
        if (client.field_1724 != null && id.equals(client.field_1724.method_5667())) return true;
        return id.equals(client.method_1548().method_44717());
    }

    /**
     * Tries an identity match first, then compares the UUID read from the sprite; any
     * RuntimeException in that lookup just yields false. A match stores its index in current as a
     * side effect.
     */
    public static boolean isMarker(class_11719.class_11881 sprite) {
        for (int i = 0; i < MARKERS.length; i++) {
            if (sprite.comp_4761() == MARKERS[i]) { current = i; return true; }
        }
        try {
            UUID found = sprite.comp_4761().method_73313().id();
            for (int i = 0; i < MARKER_IDS.length; i++) if (MARKER_IDS[i].equals(found)) { current = i; return true; }
        } catch (RuntimeException ignored) {
        }
        return false;
    }

    public static class_5250 prefix(UUID id) {
        class_5250 start = class_2561.method_43473().method_10852(class_2561.method_74062(new class_11885(MARKERS[variant(id)], false)));
return start.method_27693(" ");
    }

    /**
     * Because && binds tighter than ||, this is isSelf(id) or (badge enabled and
     * PrisafenTags.prisafen(id)).
     */
    public static boolean shows(final UUID id) {
        return isSelf(id) || PrisafenModernClient.badgeEnabled && PrisafenTags.prisafen(id);
    }

    /**
     * Returns the message untouched when it is null, when there is no connection, when the badge
     * is off, or when the sender is unresolved or not shown. The sender name is resolved to a UUID
     * through the connection's player list.
     */
    public static class_2561 chat(final class_2561 message) {
        class_310 client = class_310.method_1551();
        class_634 connection = client.method_1562();
        if (message == null || connection == null || !PrisafenModernClient.badgeEnabled) return message;
        UUID id = PrisafenTags.sender(message.getString(), name -> {
            class_640 info = connection.method_2874(name);
            return info == null ? null : info.method_2966().id();
        });
        return id == null || !shows(id) ? message : prefix(id).method_10852(message);
    }

public static void tick() {
        ensureTexture();
        class_310 client = class_310.method_1551();
        class_634 connection = client.method_1562();
        // Because of short-circuiting, ticks only advances while connected, and every fortieth
        // such call passes each listed player to PrisafenTags.seen. The texture check above runs on
        // every call.
        if (connection == null || ++ticks % 40 != 0) return;
        for (class_640 info : connection.method_2880()) PrisafenTags.seen(info.method_2966().id());
    }

    public static class_2561 decorate(UUID id, class_2561 name) {
        return prefix(id).method_10852(name);
    }

    public static class_11603 glyphSource() { return SOURCES[current]; }

    private static class_8538 renderTypes(int variant) {
        if (RENDER_TYPES[variant] == null) RENDER_TYPES[variant] = class_8538.method_51643(TEXTURES[variant]);
        return RENDER_TYPES[variant];
    }

    /**
     * Returns the cached outcome once a flag is set. Each PNG is scaled to 32x32 with bicubic
     * interpolation, re-encoded and registered under the matching TEXTURES entry.
     */
    public static boolean ensureTexture() {
if (loaded) return true;
        if (unavailable) return false;
        for (int i = 0; i < TEXTURES.length; i++) {
        try (InputStream stream = PrisafenBadge.class.getResourceAsStream(i == 0
                ? "/assets/prisafen/textures/gui/icemedia-logo.png" : "/assets/prisafen/textures/gui/prisafen-plus-" + (i - 1) + ".png")) {
            BufferedImage logo = stream == null ? null : ImageIO.read(stream);
            // A missing or unreadable image stops the loop at once. An exception only marks the
            // set unavailable, so later variants are still tried, but loaded ends up false.
            if (logo == null) { unavailable = true; return false; }
            BufferedImage small = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = small.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.drawImage(logo, 0, 0, 32, 32, null);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(small, "png", png);
            class_1011 image = class_1011.method_49277(png.toByteArray());
            class_310.method_1551().method_1531().method_4616(TEXTURES[i], new class_1043(() -> "ICEMEDIA badge", image));
        } catch (Exception error) {
            unavailable = true;
        }
        }
        loaded = !unavailable;
        return loaded;
    }

    private PrisafenBadge() {}

    /**
     * Hands out the shared INFO and a LogoInstance for its variant; the shadow colour and the bold
     * and shadow offsets are ignored.
     */
    private static final class LogoGlyph implements class_11768 {
        private final int variant;
        LogoGlyph(int variant) { this.variant = variant; }
        public class_379 method_73398() { return INFO; }

        public class_11767.class_12238 method_73399(float x, float y, int color, int shadowColor, class_2583 style,
                                                    float boldOffset, float shadowOffset) {
            return new LogoInstance(x, y, color, style, variant);
        }
    }

    private record LogoInstance(float x, float y, int color, class_2583 style, int variant) implements class_11878 {
public int comp_4634() {
            return 0;
        }

public float comp_4635() {
            return 0;
        }

        /**
         * Keeps the alpha byte of color and forces the RGB to white, so 0x80FF0000 becomes
         * 0x80FFFFFF.
         */
        public int comp_4633() {
            return color & 0xFF000000 | 0xFFFFFF;
        }

        /**
         * Emits one quad over the inherited bounds shifted by the offsets. Its texture coordinates
         * span the whole image, from (0,0) at left-top to (1,1) at right-bottom.
         */
        public void method_73402(Matrix4f pose, class_4588 consumer, int light, float offsetX, float offsetY,
                                float z, int tint) {
            float left = offsetX + method_71829();
            float right = offsetX + method_71831();
            float top = offsetY + method_71830();
            float bottom = offsetY + method_71832();
            consumer.method_22918(pose, left, top, z).method_22913(0, 0).method_39415(tint).method_60803(light);
            consumer.method_22918(pose, left, bottom, z).method_22913(0, 1).method_39415(tint).method_60803(light);
            consumer.method_22918(pose, right, bottom, z).method_22913(1, 1).method_39415(tint).method_60803(light);
            consumer.method_22918(pose, right, top, z).method_22913(1, 0).method_39415(tint).method_60803(light);
        }

        public class_1921 method_73401(class_327.class_6415 mode) {
            return PrisafenBadge.renderTypes(variant).method_51642(mode);
        }

        public RenderPipeline method_73400() {
            return PrisafenBadge.renderTypes(variant).comp_4371();
        }

        /**
         * Runs ensureTexture first, so registration has been attempted before the lookup even if
         * no tick has run yet.
         */
        public GpuTextureView comp_4629() {
            PrisafenBadge.ensureTexture();
            return class_310.method_1551().method_1531().method_4619(PrisafenBadge.TEXTURES[variant]).method_71659();
        }

public float comp_4631() {
            return x;
        }

public float comp_4632() {
 return y;
        }

        public class_2583 comp_3317() {
            return style;
        }
    }
}
