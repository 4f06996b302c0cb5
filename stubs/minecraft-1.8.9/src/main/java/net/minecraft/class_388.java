// Stands in for the game's Screen (1.8.9, Fabric intermediary name).
package net.minecraft;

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
    public void method_1035() { }
    public boolean method_1037() { return true; }
    public void method_1043() { }
    public void method_1044() { }

    public static void method_1036(String text) { clipboard = text == null ? "" : text; }
    public static String method_1038() { return clipboard; }
}
