// Stands in for the game's Block (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_197 {
    /**
     * Empty here; the game registers every block in it at startup.
     */
    public static class_1940 field_9283 = new class_1940();
    private final class_63 material;
    private final class_65 color;
    public int tint = 0xFFFFFF;

    public class_197(class_63 material, class_65 color) { this.material = material; this.color = color; }

    public int method_438(class_1158 world, class_2552 pos, int tintIndex) { return tint; }
    public class_63 method_6456() { return material; }
    public void method_8652(class_1158 world, class_2552 pos) { }
    /** A full block's box. */
    public class_231 method_8657(class_1150 world, class_2552 pos) { return new class_231(pos.x, pos.y, pos.z, pos.x + 1, pos.y + 1, pos.z + 1); }
    public class_65 method_8680(class_2232 state) { return color; }
}
