// Stand-in for the chat (readable name); it is also its intermediary twin class_310.Chat, whose method_1812 is addMessage.
package net.minecraft.client.gui.components;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.network.chat.Component;

public class ChatComponent extends class_310.Chat {
    /** Shows the line in the chat: every player chat line and game message ends here. */
    public void addMessage(Component message) { lines.add(message); }

    @Override
    public void method_1812(class_2561 line) { addMessage((Component) line); }
}
