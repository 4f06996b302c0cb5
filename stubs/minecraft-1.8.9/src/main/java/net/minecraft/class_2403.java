// Stands in for the game's GlStateManager (1.8.9, Fabric intermediary name); GL state needs a context and is left out.
package net.minecraft;

public class class_2403 {
    public static void method_9788() { }
    public static void method_9789() { }
    public static void method_9790() { }
    public static void method_9791() { }
    public static void method_9792() { }
    public static void method_9797(double left, double right, double bottom, double top, double near, double far) { }
    public static void method_9800(float x, float y, float z) { }
    public static void method_9801(float red, float green, float blue, float alpha) { }
    public static void method_9803(int function, float reference) { }
    public static void method_9805(int sourceColor, int destinationColor, int sourceAlpha, int destinationAlpha) { }
    public static void method_9816(float x, float y, float z) { }
    public static void method_9817(float angle, float x, float y, float z) { }
    public static void method_9820(int x, int y, int width, int height) { }
    public static void method_9825(float red, float green, float blue, float alpha) { }
    public static void method_9828() { }
    public static void method_9832() { }
    public static void method_9834() { }
    public static void method_9835(int unit) { }
    public static void method_9838() { }
    public static void method_9840() { }
    public static void method_9843() { }
    public static void method_9845(int mask) { }
    public static void method_9846() { }
    public static void method_9847(int mode) { }
    public static void method_9855() { }
    public static void method_9856() { }
}
