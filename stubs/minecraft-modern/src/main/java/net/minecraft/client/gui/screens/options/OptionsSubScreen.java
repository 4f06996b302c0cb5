// Stand-in for an options sub-screen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsSubScreen extends Screen {
    /**
     * Takes only a title; the game's also takes the parent screen and options.
     */
    public OptionsSubScreen(Component title) { super(title); }
}
