// Stand-in for the game 1.8.9's WorldInfo: the world's time of day.
package net.minecraft.world.storage;

public class WorldInfo {
    private long worldTime;

    public long getWorldTime() { return worldTime; }

    public void setWorldTime(long time) { worldTime = time; }
}
