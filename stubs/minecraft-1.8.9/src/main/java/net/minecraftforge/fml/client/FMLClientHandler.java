// Stand-in for Forge 1.8.9's FMLClientHandler: the config screen factories of the loaded mods.
package net.minecraftforge.fml.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.common.ModContainer;

public class FMLClientHandler {
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();
    public final Map<ModContainer, IModGuiFactory> guiFactories = new HashMap<>();

    public static FMLClientHandler instance() { return INSTANCE; }

    public IModGuiFactory getGuiFactoryFor(ModContainer mod) { return guiFactories.get(mod); }
}
