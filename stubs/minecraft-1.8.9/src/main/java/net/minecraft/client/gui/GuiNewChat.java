// Stand-in for the game 1.8.9's GuiNewChat: the chat lines, drawn bottom-up, 9 units a line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;

public class GuiNewChat extends Gui {
    private final Minecraft mc;
    private final List<ChatLine> chatLines = new ArrayList<>();
    private final List<ChatLine> drawnChatLines = new ArrayList<>();
    private int scrollPos;

    public GuiNewChat(Minecraft mc) { this.mc = mc; }

    /** Lines younger than 200 ticks, or all of them while the chat screen is open. */
    public void func_146230_a(int updateCounter) {
        if (mc.field_71474_y.field_74343_n == EntityPlayer.EnumChatVisibility.HIDDEN) return;
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(2F, 20F, 0F);
        for (int i = 0; i + scrollPos < drawnChatLines.size() && i < func_146232_i(); i++) {
            ChatLine line = drawnChatLines.get(i + scrollPos);
            // Old lines vanish at once in this stub; the game fades them out as they near 200
            // ticks.
            if (updateCounter - line.func_74540_b() >= 200 && !func_146241_e()) continue;
            func_73734_a(0, -i * 9 - 9, 324, -i * 9, 0x80000000);
            mc.field_71466_p.func_175065_a(line.func_151461_a().func_150254_d(), 0, -i * 9 - 8, 0xFFFFFFFF, true);
        }
        GlStateManager.func_179121_F();
    }

    public float func_146244_h() { return 1F; }

    /**
     * Fixed at 20 in this stub; the game derives it from the chat height options.
     */
    public int func_146232_i() { return 20; }

    public boolean func_146241_e() { return mc.field_71462_r instanceof GuiChat; }

    public void refreshChat() {
        drawnChatLines.clear();
        drawnChatLines.addAll(chatLines);
        scrollPos = 0;
    }

    public void printChatMessage(IChatComponent message) {
        int tick = mc.field_71456_v == null ? 0 : mc.field_71456_v.updateCounter;
        chatLines.add(0, new ChatLine(tick, message));
        // Nothing is wrapped or capped in this stub; the game wraps messages to the chat width and
        // keeps at most 100 lines.
        drawnChatLines.add(0, new ChatLine(tick, message));
    }

    /** The text part under the window position (y up from the bottom) while the chat screen is open. */
    public IChatComponent getChatComponent(int mouseX, int mouseY) {
        if (!func_146241_e()) return null;
        int scale = new ScaledResolution(mc).func_78325_e();
        int x = mouseX / scale - 3, y = mouseY / scale - 27;
        if (x < 0 || y < 0) return null;
        int row = y / 9 + scrollPos;
        if (row >= Math.min(func_146232_i(), drawnChatLines.size())) return null;
        int right = 0;
        for (IChatComponent part : drawnChatLines.get(row).func_151461_a().parts()) {
            if (!(part instanceof ChatComponentText)) continue;
            right += mc.field_71466_p.func_78256_a(part.getUnformattedTextForChat());
            if (right > x) return part;
        }
        return null;
    }
}
