// Stand-in for the game 1.8.9's KeyBinding: a named key whose pressed state is set by key code.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyBinding {
    private static final List<KeyBinding> ALL = new ArrayList<>();
    private static final Map<Integer, KeyBinding> BY_CODE = new HashMap<>();

    public final String description, category;
    private int keyCode;
    private boolean pressed;

    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
        this.category = category;
        ALL.add(this);
        BY_CODE.put(keyCode, this);
    }

    /** Marks the binding of that key code as held or released; codes no binding has are ignored. */
    public static void func_74510_a(int keyCode, boolean down) {
        KeyBinding binding = BY_CODE.get(keyCode);
        if (binding != null) binding.pressed = down;
    }

    /** Rebuilds the code lookup after bindings changed their keys. */
    public static void func_74508_b() {
        BY_CODE.clear();
        for (KeyBinding binding : ALL) BY_CODE.put(binding.keyCode, binding);
    }

    public boolean func_151470_d() { return pressed; }

    public int func_151463_i() { return keyCode; }

    public int getKeyCode() { return keyCode; }

    public void func_151462_b(int keyCode) { this.keyCode = keyCode; }
}
