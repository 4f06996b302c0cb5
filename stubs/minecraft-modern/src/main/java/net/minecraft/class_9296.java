// Stand-in for a player sprite's profile source (intermediary name).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public class class_9296 {
    private final GameProfile profile;

    private class_9296(GameProfile profile) { this.profile = profile; }

    public static class_9296 method_73312(UUID id) { return new class_9296(new GameProfile(id, "")); }

    public GameProfile method_73313() { return profile; }
}
