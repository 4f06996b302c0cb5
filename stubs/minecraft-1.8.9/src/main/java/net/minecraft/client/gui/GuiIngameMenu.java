// Stand-in for the game 1.8.9's GuiIngameMenu: the pause menu.
package net.minecraft.client.gui;

public class GuiIngameMenu extends GuiScreen {
}
