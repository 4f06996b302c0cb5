// Stands in for the game's KeyBinding (1.8.9, Fabric intermediary name): pressed state by key code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    private static final List<class_327> ALL = new ArrayList<>();
    private final int code;
    private boolean pressed;

    public class_327(int code) { this.code = code; ALL.add(this); }

    public boolean method_6619() { return pressed; }
    public int method_6623() { return code; }

    public static void method_838(int code) { }

    public static void method_839(int code, boolean pressed) {
        for (class_327 key : ALL) if (key.code == code && code != 0) key.pressed = pressed;
    }
}
