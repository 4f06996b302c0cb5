// Stand-in for Forge 1.8.9's GuiScreenEvent: MouseInputEvent.Pre comes before a screen handles mouse input.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.common.eventhandler.Event;

public class GuiScreenEvent extends Event {
    public final GuiScreen gui;

    public GuiScreenEvent(GuiScreen gui) { this.gui = gui; }

    public static class MouseInputEvent extends GuiScreenEvent {
        public MouseInputEvent(GuiScreen gui) { super(gui); }

        public static class Pre extends MouseInputEvent {
            public Pre(GuiScreen gui) { super(gui); }
        }
    }
}
