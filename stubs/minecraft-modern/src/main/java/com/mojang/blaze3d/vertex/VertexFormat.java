// Stand-in for the game's vertex format.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    /** Draw modes. */
    public enum class_5596 { LINES, QUADS }
}
