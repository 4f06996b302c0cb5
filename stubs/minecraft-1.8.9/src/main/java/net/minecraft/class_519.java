// Stands in for the game's OtherClientPlayerEntity (1.8.9, Fabric intermediary name).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_519 extends class_1631 {
    public class_519(class_1150 world, GameProfile profile) { super(world, profile); }
}
