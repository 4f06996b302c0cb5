// Stand-in for the player face drawer (intermediary name): a plain square.
package net.minecraft;

public class class_7532 {
    public static void method_52722(class_332 graphics, class_8685 skin, int x, int y, int size) {
        graphics.method_25294(x, y, x + size, y + size, 0xFFB58A67);
    }
}
