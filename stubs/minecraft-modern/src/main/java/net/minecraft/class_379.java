// Stand-in for glyph metrics (intermediary name).
package net.minecraft;

public class class_379 {
    public final float advance;

    private class_379(float advance) { this.advance = advance; }

    public static class_379 method_73329(float advance) { return new class_379(advance); }
}
