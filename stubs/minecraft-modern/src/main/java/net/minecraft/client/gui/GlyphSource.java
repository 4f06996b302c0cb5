// Stand-in for a glyph source (readable name); it extends its intermediary twin class_11603.
package net.minecraft.client.gui;

import net.minecraft.class_11603;

public interface GlyphSource extends class_11603 {
}
