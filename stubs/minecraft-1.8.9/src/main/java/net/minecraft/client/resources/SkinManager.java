// Stand-in for the game 1.8.9's SkinManager: there is no skin service, so no skin is ever reported.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.util.ResourceLocation;

public class SkinManager {
    public void func_152790_a(GameProfile profile, SkinAvailableCallback callback, boolean requireSecure) {
    }

    public interface SkinAvailableCallback {
        void func_180521_a(MinecraftProfileTexture.Type type, ResourceLocation location, MinecraftProfileTexture texture);
    }
}
