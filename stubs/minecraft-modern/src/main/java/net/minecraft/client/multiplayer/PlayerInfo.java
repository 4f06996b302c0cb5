// Stand-in for a player list entry (readable name).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public class PlayerInfo {
    private final GameProfile profile;
    public int latency;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    public GameProfile getProfile() { return profile; }
    public int getLatency() { return latency; }
}
