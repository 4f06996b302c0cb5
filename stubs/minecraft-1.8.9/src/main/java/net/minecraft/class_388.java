// Stands in for the game's Screen (1.8.9, Fabric intermediary name): input handed over as the game's mouse and keyboard handlers pass LWJGL's current event.
package net.minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class class_388 extends class_372 {
    protected class_1600 field_1229;
    public int field_1230;
    public int field_1231;
    private static String clipboard = "";

    /** What the client does when it shows the screen: hand over client and size, then method_1044. */
    void init(class_1600 client, int width, int height) {
        field_1229 = client;
        field_1230 = width;
        field_1231 = height;
        method_1044();
    }

    /** Esc closes the screen. */
    protected void method_1024(char character, int key) {
        if (key == 1) field_1229.method_2928(null);
    }

    public void method_1025(int mouseX, int mouseY, float delta) { }
    protected void method_1026(int mouseX, int mouseY, int button) { }
    public void method_1030() { }

    /** The mouse handler: a pressed button clicks at the event's position, in screen units. */
    public void method_1035() {
        if (!Mouse.getEventButtonState()) return;
        method_1026(Mouse.getEventX() * field_1230 / field_1229.field_3801,
                field_1231 - Mouse.getEventY() * field_1231 / field_1229.field_3802 - 1, Mouse.getEventButton());
    }

    /** The keyboard handler: a pressed key is typed into the screen. */
    public void method_6755() {
        if (Keyboard.getEventKeyState()) method_1024(Keyboard.getEventCharacter(), Keyboard.getEventKey());
    }

    public boolean method_1037() { return true; }
    /** The dimmed background behind a screen. */
    public void method_1043() { method_989(0, 0, field_1230, field_1231, 0xC0101010, 0xD0101010); }
    public void method_1044() { }

    public static void method_1036(String text) { clipboard = text == null ? "" : text; }
    public static String method_1038() { return clipboard; }
}
