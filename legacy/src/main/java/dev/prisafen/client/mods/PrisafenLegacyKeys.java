/*
 * Turns key names into integer codes: keyboard names go through LWJGL, and MOUSE1–MOUSE8 become
 * 1001–1008. Those codes are later polled or converted to binding values.
 */
package dev.prisafen.client.mods;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Maps key names to LWJGL key codes; MOUSE1–MOUSE8 are encoded as codes above MOUSE.
 */
public final class PrisafenLegacyKeys {
    private static final int MOUSE = 1000;

    public static int code(String name) {
        if (name == null) return 0;
        if (name.equals("RALT")) return Keyboard.KEY_RMENU;
        // For example, MOUSE3 gives 1000 + '3' - '0' = 1003, which down() maps back to mouse
        // button 2.
        if (name.matches("MOUSE[1-8]")) return MOUSE + name.charAt(5) - '0';
        return Keyboard.getKeyIndex(name);
    }

    public static boolean down(int code) {
        if (code > MOUSE)
            return Mouse.isCreated() && Mouse.isButtonDown(code - MOUSE - 1);
        // Code 0, which covers null and names LWJGL does not know, never reads as pressed.
        return code != 0 && Keyboard.isKeyDown(code);
    }

    public static int binding(int code) {
        // Mouse codes are moved below zero (1001 → -100); keyboard codes pass through unchanged.
        return code > MOUSE ? code - MOUSE - 101 : code;
    }

    public static String mouseLabel(String name) {
        if (name == null || !name.matches("MOUSE[1-8]"))
            return null;
        return name.equals("MOUSE1") ? "Left Click" :
                name.equals("MOUSE2") ? "Right Click" :
                        name.equals("MOUSE3") ? "Middle Click" :
                                "Mouse " + name.substring(5);
    }

    private PrisafenLegacyKeys() {}
}
