// Stands in for the game's Session (1.8.9, Fabric intermediary name).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_355 {
    private final String username;
    private final GameProfile profile;

    public class_355(String username, GameProfile profile) { this.username = username; this.profile = profile; }

    public String method_5583() { return username; }
    public GameProfile method_6669() { return profile; }
}
