// Stand-in for a player list entry (readable name); it is also its intermediary twin class_640.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_640;

public class PlayerInfo extends class_640 {
    public int latency;

    public PlayerInfo(GameProfile profile) { super(profile); }

    public GameProfile getProfile() { return profile; }
    public int getLatency() { return latency; }
}
