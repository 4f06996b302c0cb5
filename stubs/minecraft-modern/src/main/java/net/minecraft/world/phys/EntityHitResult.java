// Stand-in for an entity hit result (readable name); it is also its intermediary twin class_3966.
package net.minecraft.world.phys;

import net.minecraft.class_3966;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends class_3966 {
    public EntityHitResult(Entity entity) { super(entity); }

    public Entity getEntity() { return (Entity) method_17782(); }
}
