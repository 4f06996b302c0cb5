// Stand-in for an entity hit result (intermediary name); it is a readable HitResult, and the readable EntityHitResult extends it.
package net.minecraft;

import net.minecraft.world.phys.HitResult;

public class class_3966 extends HitResult {
    private final class_1297 entity;

    public class_3966(class_1297 entity) {
        super(Type.ENTITY);
        this.entity = entity;
    }

    public class_1297 method_17782() { return entity; }
}
