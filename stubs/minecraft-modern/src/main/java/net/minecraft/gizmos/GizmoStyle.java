// Stand-in for a debug shape style.
package net.minecraft.gizmos;

public record GizmoStyle(int stroke, float width, int fill) {
    public static GizmoStyle stroke(int color, float width) { return new GizmoStyle(color, width, 0); }

    public static GizmoStyle fill(int color) { return new GizmoStyle(0, 0f, color); }
}
