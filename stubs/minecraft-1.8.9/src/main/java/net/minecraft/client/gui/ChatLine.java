// Stand-in for the game 1.8.9's ChatLine: one chat message and the tick it arrived on.
package net.minecraft.client.gui;

import net.minecraft.util.IChatComponent;

public class ChatLine {
    private final int updateCounter;
    private final IChatComponent component;

    public ChatLine(int updateCounter, IChatComponent component) {
        this.updateCounter = updateCounter;
        this.component = component;
    }

    public int func_74540_b() { return updateCounter; }

    public IChatComponent func_151461_a() { return component; }

    public IChatComponent getChatComponent() { return component; }
}
