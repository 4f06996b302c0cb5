// Stand-in for the game 1.8.9's EnumChatFormatting: chat colour codes.
package net.minecraft.util;

public enum EnumChatFormatting {
    BLUE('9'), GREEN('a'), RESET('r');

    private final char code;

    EnumChatFormatting(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
