/*
 * Decides which players carry a badge, puts a marker of repeated "§r" codes plus three spaces in
 * front of their chat messages, and later reads that marker back to draw one of eight cached badge
 * textures. The count of extra "§r" pairs carries the variant, so marker and the GAP pattern must
 * stay in step. Reading a marker stores its variant in the shared current field, which the
 * three-argument draw uses, so a marker check must come before that draw.
 */
package dev.prisafen.client.fabric;

import dev.prisafen.client.mods.PrisafenTags;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.class_1600;
import net.minecraft.class_1636;
import net.minecraft.class_1653;
import net.minecraft.class_1982;
import net.minecraft.class_1989;
import net.minecraft.class_2346;
import net.minecraft.class_2403;
import net.minecraft.class_372;

import org.lwjgl.opengl.GL11;

public final class PrisafenFabricBadge {
    public static final String MARKER = "§r§r   ";
    public static final int SPACE = 12;
    private static final class_1653[] TEXTURES = new class_1653[8];
    private static boolean unavailable;

    /**
     * False when badges are off, the player is null, or method_5568().method_6669() is null;
     * otherwise compares the two ids.
     */
    public static boolean isSelf(UUID player) {
        class_1600 minecraft = class_1600.method_2965();
        return PrisafenFabricClient.badgeEnabled && player != null && minecraft.method_5568().method_6669() != null && player.equals(minecraft.method_5568().method_6669().getId());
    }
    /**
     * && binds tighter than ||, and isSelf already checks badgeEnabled, so both branches require
     * it.
     */
    public static boolean shows(UUID player) { return isSelf(player) || PrisafenFabricClient.badgeEnabled && PrisafenTags.prisafen(player); }
    public static String prefix(UUID player) {
        return marker(variant(player));
    }

    /**
     * A plus player with 2 years gets 3, which texture loads from prisafen-plus-2.png; everyone
     * else gets 0.
     */
    public static int variant(UUID player) {
        return PrisafenTags.plus(player) ? 1 + PrisafenTags.years(player) : 0;
    }

    // Each extra "§r" in front of the base marker encodes one step of the badge variant.
    public static String marker(int variant) {
        StringBuilder gap = new StringBuilder();
        for (int i = 0; i < variant; i++) gap.append("§r");
        return gap.append("§r§r   ").toString();
    }

    /**
     * Worked example: marker(2) has four pairs, the group is 8 chars, and 8 / 2 - 2 gives back 2;
     * nine pairs give the maximum of 7.
     */
    private static final Pattern GAP = Pattern.compile("((?:§r){2,9})   ");
    private static int current; private static int ticks;
    public static boolean marked(String text) {
        if (text == null) return false; Matcher match = GAP.matcher(text);
        if (!match.find()) return false; current = Math.min(7, match.group(1).length() / 2 - 2); return true;
    }
    /**
     * marked uses find, which matches anywhere, and lookingAt adds the start anchor; because
     * marked runs first, current is updated even when the anchored check then fails.
     */
    public static boolean startsMarked(String text) { return text != null && text.startsWith("§r§r") && marked(text) && GAP.matcher(text).lookingAt(); }
    public static class_1982 chat(class_1982 message) {
        class_1600 minecraft = class_1600.method_2965();
        if (message == null || minecraft.field_3803 == null || !PrisafenFabricClient.badgeEnabled) return message;
        UUID player = PrisafenTags.sender(message.method_7471(), PrisafenFabricBadge::player);
        // The sender is resolved from method_7471() with player as the name lookup; only a badge
        // holder's message gets the prefix, through a class_1989 and method_7467.
        return player != null && shows(player) ? new class_1989(prefix(player)).method_7467(message) : message;
    }
    private static UUID player(String name) {
        class_1600 minecraft = class_1600.method_2965();
        // Null when method_2960() is null or has no entry for the name.
        class_2346 entry = minecraft.method_2960() == null ? null : minecraft.method_2960().method_9654(name);
        return entry == null ? null : entry.method_9671().getId();
    }
    public static void tick() {
        class_1600 minecraft = class_1600.method_2965();
        if (minecraft.field_3803 == null) return;
        // The id scan runs on every fortieth call, and ticks does not advance while field_3803 is
        // null.
        if (++ticks % 40 != 0) return;
        if (minecraft.method_2960() == null) return;
        for (class_2346 entry : minecraft.method_2960().method_9656()) PrisafenTags.seen(entry.method_9671().getId());
    }
    public static void draw(float x, float y, float alpha, int variant) { current = variant; draw(x, y, alpha); }
    public static void draw(float x, float y, float alpha) {
        class_1653 logo = texture(current);
        if (logo == null) return;
        class_1600.method_2965().method_5570().method_5847(logo);
        class_2403.method_9855();
        class_2403.method_9843();
        class_2403.method_9805(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        class_2403.method_9825(1f, 1f, 1f, alpha);
        class_372.method_6675(Math.round(x), Math.round(y), 0, 0, 8, 8, 8, 8, 8, 8);
        class_2403.method_9825(1f, 1f, 1f, 1f);
    }
    private static class_1653 texture(int variant) {
        // After any load error, or a missing variant 0 image, uncached variants fall back to
        // TEXTURES[0], which may be null, and draw then skips; a missing non-zero image falls back
        // only for that call and is tried again later.
        if (TEXTURES[variant] != null) return TEXTURES[variant]; if (unavailable) return TEXTURES[0];
        if (variant != 0 && TEXTURES[0] == null) texture(0);
        try (InputStream stream = PrisafenFabricBadge.class.getResourceAsStream(variant == 0 ? "/assets/prisafen/textures/gui/icemedia-logo.png" : "/assets/prisafen/textures/gui/prisafen-plus-" + (variant - 1) + ".png")) {
            BufferedImage source = stream == null ? null : ImageIO.read(stream); if (source == null) { if (variant == 0) unavailable = true; return TEXTURES[0]; }
            // Sources of any size are resampled bicubically to 32 by 32 ARGB before being
            // registered as prisafen_badge plus the variant.
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.drawImage(source, 0, 0, 32, 32, null); graphics.dispose();
            TEXTURES[variant] = class_1600.method_2965().method_5570().method_5851("prisafen_badge" + variant, new class_1636(image));
        } catch (Exception error) { unavailable = true; }
        return TEXTURES[variant] != null ? TEXTURES[variant] : TEXTURES[0];
    }
    private PrisafenFabricBadge() {}
}
