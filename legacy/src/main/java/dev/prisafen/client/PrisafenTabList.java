/*
 * Replaces the player list overlay held by the in-game HUD with a subclass that adds PrisafenTags
 * group tags and PrisafenForgeBadge badges. install swaps the overlay through reflection once per
 * game run. The name method then puts any tag and badge prefix in front of each name, and the draw
 * method paints the badge before the normal row.
 */
package dev.prisafen.client;

import dev.prisafen.client.mods.PrisafenTags;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiPlayerTabOverlay;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

public final class PrisafenTabList extends GuiPlayerTabOverlay {
    /**
     * Set before the class check and the reflective write, so a skipped or failed install is never
     * retried.
     */
    private static boolean installed;

    private PrisafenTabList(Minecraft minecraft, GuiIngame hud) {
        super(minecraft, hud);
    }

    static void install() {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (installed || minecraft.field_71456_v == null) return;
        installed = true;
        // Only replace the vanilla overlay, never one installed by another mod
        if (minecraft.field_71456_v.func_175181_h().getClass() != GuiPlayerTabOverlay.class) return;
        try {
            // Both field names are passed so the write can find the field under either name.
            ReflectionHelper.setPrivateValue(GuiIngame.class, minecraft.field_71456_v,
                    new PrisafenTabList(minecraft, minecraft.field_71456_v), "overlayPlayerList", "field_175196_v");
        } catch (RuntimeException error) {
            System.out.println("[PRISAFEN] group tags are unavailable: " + error);
        }
    }

    @Override
    public String func_175243_a(NetworkPlayerInfo info) {
        String name = super.func_175243_a(info);
        String tag = PrisafenTags.of(info.func_178845_a().getId());
        // The tag is drawn in aqua with the section-sign code and then reset, so the name keeps
        // its own formatting.
        if (tag != null) name = "\u00a7b" + tag + "\u00a7r" + name;
        // The badge prefix goes in front of the tag, so its text comes first.
        return PrisafenForgeBadge.shows(info.func_178845_a().getId())
                ? PrisafenForgeBadge.prefix(info.func_178845_a().getId()) + name : name;
    }

    @Override
    protected void func_175245_a(int width, int x, int y, NetworkPlayerInfo info) {
        Minecraft client = Minecraft.func_71410_x();
        if (PrisafenForgeBadge.shows(info.func_178845_a().getId())) {
            // Shift the badge past the player head when heads are drawn
            boolean heads = client.func_71387_A()
                    || client.func_147114_u().func_147298_b().func_179292_f();
            PrisafenForgeBadge.draw(x + (heads ? 9 : 0), y, 1.0F,
                    PrisafenForgeBadge.variant(info.func_178845_a().getId()));
        }
        super.func_175245_a(width, x, y, info);
    }
}
