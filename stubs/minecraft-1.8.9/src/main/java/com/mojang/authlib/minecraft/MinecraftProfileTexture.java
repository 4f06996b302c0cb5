// Stand-in for authlib's MinecraftProfileTexture: one skin or cape texture of a profile.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    public enum Type { SKIN, CAPE }
}
