// Stands in for the game's PlayerListEntry (1.8.9, Fabric intermediary name).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_2346 {
    private final GameProfile profile;
    public int latency;

    public class_2346(GameProfile profile) { this.profile = profile; }

    public GameProfile method_9671() { return profile; }
    public int method_9683() { return latency; }
    /**
     * Always the default skin here, never a downloaded one.
     */
    public class_1653 method_9688() { return class_2526.method_10359(profile.getId()); }
}
