// Stand-in for a key binding (readable name): its saved key name, whether it is held, and its clicks not yet handled.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    public final String name;
    private final String key;
    private static final Map<String, KeyMapping> BY_KEY = new HashMap<>();
    private boolean down;
    private int clicks;

    public KeyMapping(String name, String key) {
        this.name = name;
        this.key = key;
        BY_KEY.put(key, this);
    }

    /** A press of the key counts a click of the mapping bound to it. */
    public static void click(InputConstants.Key key) {
        KeyMapping mapping = BY_KEY.get(key.getName());
        if (mapping != null) mapping.clicks++;
    }

    /** Takes one click not yet handled, if there is one. */
    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public String saveString() { return key; }
    public boolean isDown() { return down; }
    public void setDown(boolean down) { this.down = down; }
}
