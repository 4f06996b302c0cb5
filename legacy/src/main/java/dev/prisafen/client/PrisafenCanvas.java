/*
 * Implements the HUD drawing surface on top of Minecraft's own renderer, so the HUD code in
 * PrisafenHud issues rectangles, text, pictures, player heads and item icons without touching game
 * classes. One shared INSTANCE is handed to the HUD and waypoint renderers.
 */
package dev.prisafen.client;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMap;
import dev.prisafen.client.ui.PrisafenPictures;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.item.ItemStack;

public final class PrisafenCanvas implements PrisafenHud.Canvas {
    public static final PrisafenCanvas INSTANCE = new PrisafenCanvas();

    @Override
    public void begin(float x, float y, float scale) {
        // Passes the x and y offset and a uniform scale to GlStateManager; end issues the matching
        // GlStateManager calls and sets the color back to all 1F values.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0F);
        GlStateManager.func_179152_a(scale, scale, 1F);
    }

    @Override
    public void end() {
        GlStateManager.func_179121_F();
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
    }

    @Override
    public void rect(int left, int top, int right, int bottom, int color) {
        Gui.func_73734_a(left, top, right, bottom, color);
    }

    @Override
    public void text(String text, int x, int y, int color, boolean shadow) {
        Minecraft.func_71410_x().field_71466_p.func_175065_a(text, x, y, color, shadow);
    }

    @Override
    public int textWidth(String text) {
        return Minecraft.func_71410_x().field_71466_p.func_78256_a(text);
    }

    @Override
    public void picture(PrisafenMap.Picture picture, float x, float y, float width, float height,
                        float alpha) {
        PrisafenPictures.draw(picture, x, y, width, height, alpha);
    }

    /**
     * Looks the name up in the current connection's player list. Returns false without drawing
     * when there is no connection or no entry for that name, so the caller knows nothing was
     * drawn.
     */
    @Override
    public boolean head(String player, int x, int y, int size) {
        NetHandlerPlayClient connection = Minecraft.func_71410_x().func_147114_u();
        NetworkPlayerInfo info = connection == null ? null : connection.func_175104_a(player);
        if (info == null) {
            return false;
        }
        Minecraft.func_71410_x().func_110434_K().func_110577_a(info.func_178837_g());
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        GlStateManager.func_179147_l();
        // Two 8×8 regions of the 64×64 skin texture, at (8,8) and then (40,8), are each stretched
        // to size×size at the same spot, so the second layer is drawn over the first.
        Gui.func_152125_a(x, y, 8F, 8F, 8, 8, size, size, 64F, 64F);
        Gui.func_152125_a(x, y, 40F, 8F, 8, 8, size, size, 64F, 64F);
        return true;
    }

    @Override
    public void item(int slot, int x, int y) {
        // The slot indexes PrisafenGame.STACKS directly; an empty slot draws nothing, and a slot
        // outside the array throws.
        ItemStack stack = PrisafenGame.STACKS[slot];
        if (stack == null) {
            return;
        }
        // The GlStateManager and RenderHelper calls around the item draw are set before it and
        // reversed after it, so later HUD drawing runs with the same state as before the item.
        GlStateManager.func_179091_B();
        RenderHelper.func_74520_c();
        Minecraft.func_71410_x().func_175599_af().func_180450_b(stack, x, y);
        Minecraft.func_71410_x().func_175599_af().func_180453_a(
                Minecraft.func_71410_x().field_71466_p, stack, x, y, "");
        RenderHelper.func_74518_a();
        GlStateManager.func_179101_C();
        GlStateManager.func_179140_f();
        GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
    }
}
