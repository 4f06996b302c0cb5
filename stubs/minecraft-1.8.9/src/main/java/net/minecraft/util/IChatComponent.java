// Stand-in for the game 1.8.9's IChatComponent: a chat text with a style and appended siblings.
package net.minecraft.util;

import java.util.List;

public interface IChatComponent {
    IChatComponent func_150257_a(IChatComponent sibling);

    IChatComponent appendSibling(IChatComponent sibling);

    IChatComponent appendText(String text);

    ChatStyle getChatStyle();

    IChatComponent setChatStyle(ChatStyle style);

    /** This part's own text, without siblings or formatting. */
    String getUnformattedTextForChat();

    /** This part and its siblings, in order. */
    List<IChatComponent> parts();

    String func_150260_c();

    String func_150254_d();
}
