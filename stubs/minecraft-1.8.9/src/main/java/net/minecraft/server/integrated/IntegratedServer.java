// Stand-in for the game 1.8.9's IntegratedServer: the singleplayer server and its world folder.
package net.minecraft.server.integrated;

public class IntegratedServer {
    private final String folderName;

    public IntegratedServer(String folderName) { this.folderName = folderName; }

    public String func_71270_I() { return folderName; }
}
