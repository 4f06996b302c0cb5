// Stand-in for the debug shape emitter: emitted shapes are kept in a list.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public class Gizmos {
    public static final List<Object[]> EMITTED = new ArrayList<>();

    public static void cuboid(AABB box, GizmoStyle style) { EMITTED.add(new Object[] {box, style}); }
}
