// Stand-in for the game 1.8.9's ChatComponentTranslation: a translation key with its arguments (shown untranslated).
package net.minecraft.util;

public class ChatComponentTranslation extends ChatComponentStyle {
    private final String key;
    private final Object[] formatArgs;

    public ChatComponentTranslation(String key, Object... formatArgs) {
        this.key = key;
        this.formatArgs = formatArgs;
        for (Object argument : formatArgs) if (argument instanceof IChatComponent) func_150257_a((IChatComponent) argument);
    }

    public String getKey() { return key; }

    public Object[] getFormatArgs() { return formatArgs; }

    public String getUnformattedTextForChat() { return key + " "; }
}
