// Stand-in for the game 1.8.9's ChatComponentStyle: the style and siblings shared by chat texts.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatComponentStyle implements IChatComponent {
    private final List<IChatComponent> siblings = new ArrayList<>();
    private ChatStyle style = new ChatStyle();

    /**
     * Unlike the game, does not link the sibling's style to this one, so a sibling does not
     * inherit this text's colour.
     */
    public IChatComponent func_150257_a(IChatComponent sibling) {
        siblings.add(sibling);
        return this;
    }

    public IChatComponent appendSibling(IChatComponent sibling) { return func_150257_a(sibling); }

    public IChatComponent appendText(String text) { return func_150257_a(new ChatComponentText(text)); }

    public ChatStyle getChatStyle() { return style; }

    public IChatComponent setChatStyle(ChatStyle style) {
        this.style = style;
        return this;
    }

    public List<IChatComponent> parts() {
        List<IChatComponent> parts = new ArrayList<>();
        parts.add(this);
        for (IChatComponent sibling : siblings) parts.addAll(sibling.parts());
        return parts;
    }

    public String func_150260_c() {
        StringBuilder text = new StringBuilder();
        for (IChatComponent part : parts()) text.append(part.getUnformattedTextForChat());
        return text.toString();
    }

    /** Each part's colour code, its text and a reset code. */
    public String func_150254_d() {
        StringBuilder text = new StringBuilder();
        for (IChatComponent part : parts())
            text.append(part.getChatStyle().code()).append(part.getUnformattedTextForChat()).append(EnumChatFormatting.RESET);
        return text.toString();
    }
}
