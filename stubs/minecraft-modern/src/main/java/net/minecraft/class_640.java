// Stand-in for a player list entry (intermediary name).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    public final GameProfile profile;
    public class_8685 skin = new class_8685();

    public class_640(GameProfile profile) { this.profile = profile; }

    public class_8685 method_52810() { return skin; }
    public GameProfile method_2966() { return profile; }
}
