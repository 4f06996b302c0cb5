// Stand-in for the game 1.8.9's GuiChat: the open chat screen.
package net.minecraft.client.gui;

public class GuiChat extends GuiScreen {
}
