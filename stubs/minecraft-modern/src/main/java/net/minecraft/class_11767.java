// Stand-in for the glyph render types (intermediary name).
package net.minecraft;

public class class_11767 {
    /** A glyph placed for drawing. */
    public interface class_12238 {
    }
}
