/*
 * Forge calls the constructor when it loads the mod on either physical side, and it starts the
 * client only on the client, leaving the loading context unused.
 */
package dev.prisafen.client.modern;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Forge entry point: only boot the client when Forge says we're on it.
 */
@Mod(PrisafenForgeMod.MOD_ID)
public final class PrisafenForgeMod {
    public static final String MOD_ID = "prisafen_client";

    public PrisafenForgeMod(FMLJavaModLoadingContext context) {
        // Dedicated servers skip initialization entirely.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            PrisafenModernClient.initialize();
        }
    }
}
