// Stand-in for the game 1.8.9's Session: the signed-in account.
package net.minecraft.util;

import com.mojang.authlib.GameProfile;

public class Session {
    private final GameProfile profile;

    public Session(GameProfile profile) { this.profile = profile; }

    public GameProfile func_148256_e() { return profile; }

    public String func_111285_a() { return profile.getName(); }
}
