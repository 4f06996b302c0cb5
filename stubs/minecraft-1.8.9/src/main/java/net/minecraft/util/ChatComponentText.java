// Stand-in for the game 1.8.9's ChatComponentText: a literal chat text.
package net.minecraft.util;

public class ChatComponentText extends ChatComponentStyle {
    private final String text;

    public ChatComponentText(String text) { this.text = text; }

    public String getUnformattedTextForChat() { return text; }
}
