// Stand-in for the chat (readable name); it is also its intermediary twin class_310.Chat, whose method_1812 is addMessage.
package net.minecraft.client.gui.components;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ChatComponent extends class_310.Chat {
    /** Where the newest line was drawn last, in GUI units from the top as moved by the pose. */
    public float newestY;

    /** Shows the line in the chat: every player chat line and game message ends here. */
    public void addMessage(Component message) { lines.add(message); }

    @Override
    public void method_1812(class_2561 line) { addMessage((Component) line); }

    /** The last ten lines at the bottom left, the newest lowest. */
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        int bottom = graphics.method_51443() - 40;
        for (int i = 0; i < Math.min(10, lines.size()); i++) {
            graphics.method_51439(class_310.method_1551().field_1772, lines.get(lines.size() - 1 - i), 2, bottom - 9 * i, 0xFFFFFFFF, true);
        }
        newestY = graphics.pose().m21() + bottom;
    }
}
