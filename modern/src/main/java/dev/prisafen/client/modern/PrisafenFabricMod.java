/*
 * The Fabric loader calls onInitializeClient through the "client" entrypoint of fabric.mod.json.
 * It is the only class of the mod that names the Fabric loader's start, so the Forge start, which
 * calls PrisafenModernClient.initialize itself, loads no class of the Fabric loader.
 */
package dev.prisafen.client.modern;

import net.fabricmc.api.ClientModInitializer;

/** Fabric entry point: the same start-up as the Forge mod's, with Fabric's mods in Your Mods. */
public final class PrisafenFabricMod implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Started by the Fabric loader, so Your Mods lists Fabric's mods.
        PrisafenModList.fabric = true;
        PrisafenModernClient.initialize();
    }
}
