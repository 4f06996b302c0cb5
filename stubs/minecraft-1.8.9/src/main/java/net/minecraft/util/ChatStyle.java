// Stand-in for the game 1.8.9's ChatStyle: a chat text's colour and click action.
package net.minecraft.util;

import net.minecraft.event.ClickEvent;

public class ChatStyle {
    private EnumChatFormatting color;
    private ClickEvent clickEvent;

    public ChatStyle setColor(EnumChatFormatting color) {
        this.color = color;
        return this;
    }

    public ChatStyle setChatClickEvent(ClickEvent event) {
        this.clickEvent = event;
        return this;
    }

    public ClickEvent getChatClickEvent() { return clickEvent; }

    String code() { return color == null ? "" : color.toString(); }
}
