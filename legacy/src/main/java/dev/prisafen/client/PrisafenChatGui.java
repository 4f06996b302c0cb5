/*
 * Swaps the game's chat component for a subclass that, after normal chat drawing, draws a badge
 * beside every visible chat line that PrisafenForgeBadge.marked accepts. install runs the swap
 * once, by reflection; drawBadges reads chat's private line list and scroll position the same way,
 * and works out each badge's fade from the line's age.
 */
package dev.prisafen.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ChatLine;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/** Replaces the vanilla chat GUI to draw the badge beside marked chat lines. */
public final class PrisafenChatGui extends GuiNewChat {
    /**
     * Set on the first attempt that finds the in-game GUI, so a failed or skipped install is never
     * retried.
     */
    private static boolean tried;

    private final Minecraft client;
    /**
     * Set after the first drawing error on this instance; from then on only normal chat is drawn.
     */
    private boolean unavailable;

    private PrisafenChatGui(Minecraft client) {
        super(client);
        this.client = client;
    }

    static void install() {
        Minecraft client = Minecraft.func_71410_x();
        // Returning before tried is set lets a later call retry while the in-game GUI does not
        // exist yet.
        if (tried || client.field_71456_v == null) {
            return;
        }
        tried = true;
        // Only the exact base chat class is replaced; if some other subclass is already installed,
        // it is left in place.
        if (client.field_71456_v.func_146158_b().getClass() != GuiNewChat.class) return;
        try {
            // The private field is tried under either of its two names.
            ReflectionHelper.setPrivateValue(GuiIngame.class, client.field_71456_v,
                    new PrisafenChatGui(client), "persistantChatGUI", "field_73840_e");
        } catch (RuntimeException error) {
            System.out.println("[PRISAFEN] the chat badge is unavailable: " + error);
        }
    }

    static boolean installed() {
        return Minecraft.func_71410_x().field_71456_v.func_146158_b() instanceof PrisafenChatGui;
    }

    @Override
    public void func_146230_a(int updateCounter) {
        // Normal chat is drawn first, so badges go on top of it and a badge error can never stop
        // chat itself.
        super.func_146230_a(updateCounter);
        if (unavailable) return;
        try {
            drawBadges(updateCounter);
        } catch (RuntimeException error) {
            unavailable = true;
            System.out.println("[PRISAFEN] the chat badge is unavailable: " + error);
        }
    }

    @SuppressWarnings("unchecked")
    private void drawBadges(int updateCounter) {
        if (client.field_71474_y.field_74343_n == EntityPlayer.EnumChatVisibility.HIDDEN) {
            return;
        }
        List<ChatLine> lines = (List<ChatLine>) ReflectionHelper.getPrivateValue(
                GuiNewChat.class, this, "drawnChatLines", "field_146253_i");
        int scroll = (Integer) ReflectionHelper.getPrivateValue(
                GuiNewChat.class, this, "scrollPos", "field_146250_j");
        float scale = func_146244_h();
        // Maps the chat opacity setting from the 0–1 range onto 0.1–1.0, so a setting of 0 still
        // gives 0.1.
        float opacity = client.field_71474_y.field_74357_r * 0.9F + 0.1F;

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(2F, 20F, 0F);
        GlStateManager.func_179152_a(scale, scale, 1F);
        // Row i shows line i + scroll; the loop ends at whichever comes first, the end of the list
        // or the row limit from func_146232_i.
        for (int i = 0; i + scroll < lines.size() && i < func_146232_i(); i++) {
            ChatLine line = lines.get(i + scroll);
            if (line == null) continue;
            int age = updateCounter - line.func_74540_b();
            // Lines aged 200 or more are skipped unless func_146241_e() is true, in which case
            // every row keeps full alpha.
            if (age >= 200 && !func_146241_e()) continue;
            String text = line.func_151461_a().func_150254_d();
            if (!PrisafenForgeBadge.marked(text)) continue;
            // Fade stays at 1 until age 180 and then falls linearly to 0 at 200. For example, at
            // age 190: (1 − 0.95) × 10 = 0.5, and squaring gives 0.25 before the opacity factor.
            double fade = MathHelper.func_151237_a((1D - age / 200D) * 10D, 0D, 1D);
            float alpha = (func_146241_e() ? 1F : (float) (fade * fade)) * opacity;
            if (alpha > 0.015F) {
                // Rows are 9 units apart, moving upward: row 0 at −8, row 1 at −17.
                PrisafenForgeBadge.draw(0F, -i * 9 - 8, alpha);
            }
        }
        GlStateManager.func_179121_F();
    }
}
