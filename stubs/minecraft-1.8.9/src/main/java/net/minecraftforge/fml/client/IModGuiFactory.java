// Stand-in for Forge 1.8.9's IModGuiFactory: names a mod's config screen class.
package net.minecraftforge.fml.client;

import net.minecraft.client.gui.GuiScreen;

public interface IModGuiFactory {
    Class<? extends GuiScreen> mainConfigGuiClass();
}
