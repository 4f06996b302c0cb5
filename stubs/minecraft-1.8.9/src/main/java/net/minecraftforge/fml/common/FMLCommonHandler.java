// Stand-in for Forge 1.8.9's FMLCommonHandler: since 1.8.8 its bus is MinecraftForge.EVENT_BUS.
package net.minecraftforge.fml.common;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventBus;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    public static FMLCommonHandler instance() { return INSTANCE; }

    public EventBus bus() { return MinecraftForge.EVENT_BUS; }
}
