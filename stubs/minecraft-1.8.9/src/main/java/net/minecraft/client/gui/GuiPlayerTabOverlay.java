// Stand-in for the game 1.8.9's GuiPlayerTabOverlay: the player list, one row a player with the name and ping.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetworkPlayerInfo;

public class GuiPlayerTabOverlay extends Gui {
    private final Minecraft mc;

    public GuiPlayerTabOverlay(Minecraft mc, GuiIngame hud) { this.mc = mc; }

    public void func_175249_a(int width) {
        if (mc.func_147114_u() == null) return;
        int y = 10;
        for (NetworkPlayerInfo info : mc.func_147114_u().func_175106_d()) {
            int x = width / 2 - 60;
            func_73734_a(x, y, x + 120, y + 8, 0x20FFFFFF);
            mc.field_71466_p.func_175065_a(func_175243_a(info), x, y, 0xFFFFFFFF, true);
            func_175245_a(120, x, y, info);
            y += 9;
        }
    }

    public String func_175243_a(NetworkPlayerInfo info) {
        return info.func_178845_a().getName();
    }

    protected void func_175245_a(int width, int x, int y, NetworkPlayerInfo info) {
        // Prints the ping as text in this stub, where the game draws a signal-bars icon.
        mc.field_71466_p.func_175065_a(info.func_178853_c() + "ms", x + width - 30, y, 0xFF55FF55, false);
    }
}
