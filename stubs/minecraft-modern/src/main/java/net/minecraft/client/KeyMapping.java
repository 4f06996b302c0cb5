// Stand-in for a key binding (readable name): its saved key name and whether it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    public final String name;
    private final String key;
    private boolean down;

    public KeyMapping(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public static void click(InputConstants.Key key) { }

    public String saveString() { return key; }
    public boolean isDown() { return down; }
    public void setDown(boolean down) { this.down = down; }
}
