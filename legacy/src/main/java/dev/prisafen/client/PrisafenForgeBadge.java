/*
 * Draws a small logo badge next to the names of the local player and of players that
 * PrisafenTags.prisafen accepts: in chat, above in-world name tags, and wherever other code finds
 * the text marker. The marker is a run of "§r" reset codes followed by three spaces, and its
 * length carries the badge variant. marked decodes that variant into the shared field current,
 * which the three-argument draw then reads, so marked must run right before that draw. Variant
 * textures are loaded lazily and cached in TEXTURES, with variant 0 as the fallback. tick feeds
 * tab-list UUIDs to PrisafenTags every 40 calls, and chat prepends the marker to messages whose
 * sender shows a badge.
 */
package dev.prisafen.client;

import dev.prisafen.client.mods.PrisafenTags;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.scoreboard.Team;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

final class PrisafenForgeBadge {
    /**
     * The marker for variant 0. marker puts one extra "§r" in front of it per variant, so the
     * count of reset codes encodes the variant.
     */
    static final String MARKER = "§r§r   ";
    /**
     * One cached texture per variant 0 to 7, filled by texture. Index 0 is the logo that every
     * other variant falls back to.
     */
    private static final ResourceLocation[] TEXTURES = new ResourceLocation[8];
    /**
     * Set once the logo is missing or any load throws. From then on, variants not yet loaded are
     * no longer read and get TEXTURES[0].
     */
    private static boolean unavailable;
    /**
     * Counts tick calls so the tab list is scanned on every 40th one.
     */
    private static int ticks;

    /**
     * True for the local session's own profile and for any UUID that PrisafenTags.prisafen accepts.
     * A null id never shows.
     */
    static boolean shows(final UUID id) {
        final Minecraft game = Minecraft.func_71410_x();
        return id != null && (id.equals(game.func_110432_I().func_148256_e().getId()) || PrisafenTags.prisafen(id));
    }

    static String prefix(final UUID id) {
        return marker(variant(id));
    }

    /**
     * 0 without the plus tag, otherwise 1 plus PrisafenTags.years, so years of 1 gives variant 2.
     */
    public static int variant(final UUID id) {
        return PrisafenTags.plus(id) ? 1 + PrisafenTags.years(id) : 0;
    }

    /**
     * Example: variant 2 gives "§r§r" followed by MARKER, which is four reset codes and three
     * spaces in all. Variant 0 is MARKER alone.
     */
    public static String marker(final int variant) {
        final StringBuilder gap = new StringBuilder();
        for (int index = 0; index < variant; index++) gap.append("§r");
        return gap.append(MARKER).toString();
    }

    /**
     * Matches two to nine reset codes directly followed by three spaces. Group 1 holds the codes
     * alone.
     */
    private static final Pattern GAP = Pattern.compile("((?:§r){2,9})   ");
    /**
     * Written by marked and by the four-argument draw, and read by the three-argument draw.
     */
    private static int current;

    /**
     * Finds the first marker anywhere in the text and, as a side effect, stores its variant in
     * current.
     */
    public static boolean marked(final String text) {
        if (text == null) return false;
        final Matcher match = GAP.matcher(text);
        if (!match.find()) return false;
        // Each "§r" is two characters. A group of length 8 is four codes and gives 8 / 2 - 2 = 2.
        // Nine codes give 7, the highest TEXTURES index.
        current = Math.min(7, match.group(1).length() / 2 - 2);
        return true;
    }

    /**
     * Like marked, but also requires the marker to begin the text. current is still updated when
     * the marker appears only later and the result is false.
     */
    public static boolean startsMarked(final String text) {
        return text != null
                && text.startsWith("§r§r")
                && marked(text)
                && GAP.matcher(text).lookingAt();
    }

    static void tick() {
        final Minecraft game = Minecraft.func_71410_x();
        // Returns without counting while there is no world or no connection, so the 40-call period
        // only advances in game.
        if (game.field_71441_e == null || game.func_147114_u() == null) return;
        if (++ticks % 40 == 0)
            for (final NetworkPlayerInfo player : game.func_147114_u().func_175106_d())
                PrisafenTags.seen(player.func_178845_a().getId());
    }

    /**
     * PrisafenTags.sender gets the message's unformatted text and a lookup that turns a name into
     * its tab-list UUID, or null if the name is not listed. When a badge shows, a new component
     * holding the prefix is returned with the original message appended. Otherwise the same
     * message object comes back unchanged.
     */
    static IChatComponent chat(final IChatComponent message) {
        final Minecraft game = Minecraft.func_71410_x();
        if (message == null || game.func_147114_u() == null) return message;
        final UUID sender = PrisafenTags.sender(message.func_150260_c(), name -> {
            final NetworkPlayerInfo info = game.func_147114_u().func_175104_a(name);
            return info == null ? null : info.func_178845_a().getId();
        });
        return sender != null && shows(sender)
                ? new ChatComponentText(prefix(sender)).func_150257_a(message)
                : message;
    }

    /**
     * Sets current to the given variant first, so this form does not depend on an earlier marked
     * call.
     */
    static void draw(final float x, final float y, final float alpha, final int variant) {
        current = variant;
        draw(x, y, alpha);
    }

    /**
     * Draws the current variant's texture as an 8 by 8 quad at the rounded position, tinted by
     * alpha. Nothing is drawn when no texture could be loaded.
     */
    static void draw(final float x, final float y, final float alpha) {
        final ResourceLocation logo = texture(current); if (logo == null) return;

        Minecraft.func_71410_x().func_110434_K().func_110577_a(logo);
        GlStateManager.func_179098_w();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179131_c(1, 1, 1, alpha);
        Gui.func_146110_a(Math.round(x), Math.round(y), 0, 0, 8, 8, 8, 8);
        // Resets the colour to opaque white so later rendering is not faded by alpha.
        GlStateManager.func_179131_c(1, 1, 1, 1);
    }

    /**
     * Draws the badge to the left of a player's in-world name tag, at the given render offset from
     * the camera.
     */
    static void nameTag(final EntityPlayer player, final double x, final double y, final double z) {
        final Minecraft game = Minecraft.func_71410_x();
        final EntityPlayerSP viewer = game.field_71439_g;
        final RenderManager manager = game.func_175598_ae();
        final UUID id = player.func_146103_bH().getId();
        // Returns early when there is no local player, when the player is the entity the camera
        // renders from, when the GUI is hidden, and in the player states checked here.
        if (viewer == null || player == manager.field_78734_h || !Minecraft.func_71382_s() || player.func_70093_af() || player.func_98034_c(viewer) || player.field_70153_n != null)
            return;
        // The badge follows the same team visibility rule as the name tag.
        if (!shows(id) || !teamShows(player, viewer)) return;

        // This is a squared distance, so 4096 is 64 blocks and the 100 below is 10 blocks.
        final double distance = player.func_70068_e(manager.field_78734_h);
        if (distance >= 4096) return;
        // Raised by 0.276 only within that closer range, and only while the scoreboard has an
        // objective in display slot 2.
        double lift = y + (distance < 100 && player.func_96123_co().func_96539_a(2) != null ? 0.276f : 0);

        final FontRenderer font = game.field_71466_p;
        final int variant = variant(id);
        // Centres on the formatted name, then steps 11 units further left. For a name 40 wide,
        // left is -20 - 11 = -31, so the 8-wide badge spans -31 to -23 and leaves a 3-unit gap
        // before the name starts at -20.
        final int left = -font.func_78256_a(player.func_145748_c_().func_150254_d()) / 2 - 11;

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b((float) x, (float) lift + player.field_70131_O + 0.5f, (float) z);
        GlStateManager.func_179114_b(-manager.field_78735_i, 0, 1, 0);
        // Turns the quad to face the camera. The pitch is negated when the view setting is 2.
        GlStateManager.func_179114_b(manager.field_78732_j * (game.field_71474_y.field_74320_O == 2 ? -1 : 1), 1, 0, 0);
        // Negative x and y flip the quad into text orientation, at 0.026666667 per unit.
        GlStateManager.func_179152_a(-0.026666667f, -0.026666667f, 0.026666667f);
        GlStateManager.func_179140_f();
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179147_l();
        // The first pass, with depth testing off at 0.125 alpha, lets a faint badge show through
        // blocks. The second pass, with depth on, draws it fully where nothing is in front.
        GlStateManager.func_179097_i();
        draw(left, 0, 0.125f, variant);
        GlStateManager.func_179126_j();
        GlStateManager.func_179132_a(true);
        draw(left, 0, 1, variant);
        // Restores lighting, blending, colour and the matrix, so later entity rendering starts
        // from the state it had before.
        GlStateManager.func_179145_e();
        GlStateManager.func_179084_k();
        GlStateManager.func_179131_c(1, 1, 1, 1);
        GlStateManager.func_179121_F();
    }

    /**
     * Follows the player's team name tag visibility. NEVER hides the badge. HIDE_FOR_OTHER_TEAMS
     * shows it only to viewers on no team or the same team. HIDE_FOR_OWN_TEAM shows it only to
     * viewers on no team or another team. No team, or any other value, shows it.
     */
    private static boolean teamShows(final EntityPlayer player, final EntityPlayerSP viewer) {
        final Team team = player.func_96124_cp();
        if (team == null) return true;

        final Team own = viewer.func_96124_cp();
        switch (team.func_178770_i()) {
            case NEVER: return false;
            case HIDE_FOR_OTHER_TEAMS: return own == null || team.func_142054_a(own);
            case HIDE_FOR_OWN_TEAM: return own == null || !team.func_142054_a(own);
            default: return true;
        }
    }

    /**
     * Loads and caches a variant's texture on first use. Any variant that fails gets TEXTURES[0]
     * instead, which can itself be null.
     */
    private static ResourceLocation texture(final int variant) {
        if (TEXTURES[variant] != null) return TEXTURES[variant];
        if (unavailable) return TEXTURES[0];
        if (variant != 0 && TEXTURES[0] == null) texture(0);

        // Variant 0 reads the logo and variant n reads the plus image numbered n - 1, so variant 1
        // reads prisafen-plus-0.png.
        try (final InputStream artwork = PrisafenForgeBadge.class.getResourceAsStream(variant == 0
                ? "/assets/prisafen/textures/gui/icemedia-logo.png"
                : "/assets/prisafen/textures/gui/prisafen-plus-" + (variant - 1) + ".png")) {
            final BufferedImage source = artwork == null ? null : ImageIO.read(artwork);
            // A missing plus image falls back without caching, so it is retried on the next call.
            // A missing logo turns every later uncached lookup into the fallback.
            if (source == null) {
                if (variant == 0) unavailable = true;
                return TEXTURES[0];
            }
            // Rescales to 32 by 32 ARGB with bicubic interpolation before upload.
            final BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.drawImage(source, 0, 0, 32, 32, null);
            graphics.dispose();
            // Registered under a per-variant name, so each variant gets its own dynamic texture.
            TEXTURES[variant] = Minecraft.func_71410_x().func_110434_K()
                    .func_110578_a("prisafen_badge" + variant, new DynamicTexture(image));
        } catch (final Exception error) {
            unavailable = true;
        }
        return TEXTURES[variant] != null ? TEXTURES[variant] : TEXTURES[0];
    }

    private PrisafenForgeBadge() {}
}
