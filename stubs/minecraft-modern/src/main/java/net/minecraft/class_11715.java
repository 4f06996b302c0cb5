// Stand-in for a single-glyph source (intermediary name).
package net.minecraft;

import net.minecraft.client.gui.GlyphSource;

public class class_11715 implements GlyphSource {
    public final class_11768 glyph;

    public class_11715(class_11768 glyph) { this.glyph = glyph; }
}
