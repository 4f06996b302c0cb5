// Stand-in for the game 1.8.9's NetworkPlayerInfo: one player-list entry.
package net.minecraft.client.network;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.util.ResourceLocation;

public class NetworkPlayerInfo {
    private final GameProfile profile;
    public int responseTime;

    public NetworkPlayerInfo(GameProfile profile) { this.profile = profile; }

    public GameProfile func_178845_a() { return profile; }

    public int func_178853_c() { return responseTime; }

    /**
     * Always the default skin in this stub; the game prefers a downloaded skin once one has
     * loaded.
     */
    public ResourceLocation func_178837_g() { return DefaultPlayerSkin.func_177334_a(profile.getId()); }
}
