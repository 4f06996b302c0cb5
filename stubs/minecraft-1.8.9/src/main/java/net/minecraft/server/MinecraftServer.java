// Stands in for the game's MinecraftServer (1.8.9); only the level name is asked for.
package net.minecraft.server;

public class MinecraftServer {
    private final String levelName;

    public MinecraftServer(String levelName) { this.levelName = levelName; }

    public String method_2028() { return levelName; }
}
