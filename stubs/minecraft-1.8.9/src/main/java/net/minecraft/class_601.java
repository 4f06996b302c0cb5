// Stands in for the game's IntegratedServer (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_601 extends net.minecraft.server.MinecraftServer {
    public class_601(String levelName) { super(levelName); }
}
