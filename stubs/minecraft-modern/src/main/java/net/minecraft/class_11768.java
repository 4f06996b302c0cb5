// Stand-in for an unbaked glyph (intermediary name).
package net.minecraft;

public interface class_11768 {
    class_379 method_73398();

    class_11767.class_12238 method_73399(float x, float y, int color, int shadowColor, class_2583 style, float boldOffset, float shadowOffset);
}
