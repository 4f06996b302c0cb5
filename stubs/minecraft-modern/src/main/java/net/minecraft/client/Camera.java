// Stand-in for the camera (readable name); it is also its intermediary twin class_4184.
package net.minecraft.client;

import net.minecraft.class_4184;
import net.minecraft.world.entity.Entity;

public class Camera extends class_4184 {
    private Entity entity;

    /** As the game sets the camera up each frame: at the entity's eyes, turned the way it faces. */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        position = entity.method_5836(partialTick);
        alignWithEntity(partialTick);
    }

    public void alignWithEntity(float partialTick) {
        if (entity != null) setRotation(entity.getYRot(), entity.getXRot());
    }

    protected void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
