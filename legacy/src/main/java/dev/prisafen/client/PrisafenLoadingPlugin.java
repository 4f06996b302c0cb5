/*
 * Forge loading plugin (coremod), named by FMLCorePlugin in the jar's manifest. It registers
 * PrisafenTransformer before the game's classes load, so EntityRenderer's gluPerspective calls
 * reach PrisafenRatio. The jar also holds the @Mod class (FMLCorePluginContainsFMLMod).
 */
package dev.prisafen.client;

import java.util.Map;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

public final class PrisafenLoadingPlugin implements IFMLLoadingPlugin {
    @Override
    public String[] getASMTransformerClass() {
        return new String[]{"dev.prisafen.client.PrisafenTransformer"};
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map<String, Object> data) {
    }

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
