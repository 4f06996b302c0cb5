// Stands in for the game's AbstractClientPlayerEntity (1.8.9, Fabric intermediary name).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1631 extends class_988 {
    public class_1631(class_1150 world, GameProfile profile) { super(world, profile); }

    /** Item-use ticks of later game versions; absent in 1.8.9, kept so ShieldDelayMixin compiles. */
    public int method_13066() { return 0; }

    /** The skin texture (yarn v1 calls it getCapeId); without a downloaded skin, the default one for the id. */
    public class_1653 method_5725() { return class_2526.method_10359(method_6099()); }

    /** The cape texture (yarn v1: getSkinId); none here. */
    public class_1653 method_5726() { return null; }

    /** The arm model, "default" or "slim". */
    public String method_9716() { return "default"; }
}
