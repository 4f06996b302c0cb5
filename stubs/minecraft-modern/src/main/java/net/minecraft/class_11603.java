// Stand-in for a glyph source (intermediary name); the readable GlyphSource extends it.
package net.minecraft;

public interface class_11603 {
}
