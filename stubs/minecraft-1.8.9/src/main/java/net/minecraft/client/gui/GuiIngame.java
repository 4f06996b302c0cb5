// Stand-in for the game 1.8.9's GuiIngame: the in-game overlay holding the chat and the player list.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiIngame extends Gui {
    protected final Minecraft mc;
    private GuiNewChat persistantChatGUI;
    private GuiPlayerTabOverlay overlayPlayerList;
    public int updateCounter;

    public GuiIngame(Minecraft mc) {
        this.mc = mc;
        persistantChatGUI = new GuiNewChat(mc);
        overlayPlayerList = new GuiPlayerTabOverlay(mc, this);
    }

    public void func_73831_a() { updateCounter++; }

    public GuiNewChat func_146158_b() { return persistantChatGUI; }

    public GuiNewChat getChatGUI() { return persistantChatGUI; }

    public GuiPlayerTabOverlay func_175181_h() { return overlayPlayerList; }
}
