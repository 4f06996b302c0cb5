// Stand-in for the camera (readable name); it is also its intermediary twin class_4184.
package net.minecraft.client;

import net.minecraft.class_1041;
import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

public class Camera extends class_4184 {
    private Entity entity;
    private boolean mirrored;
    /** How far the camera sits behind the entity's eyes: 0 in first person. */
    public double distance;
    public Matrix4f projection = new Matrix4f();
    private float fov = 70F;

    /**
     * As the game sets the camera up each frame: at the entity's eyes, turned the way it faces (or
     * towards it, mirrored); detached, moved back along its view as far as getMaxZoom lets it.
     */
    public void setup(Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.entity = entity;
        this.mirrored = mirrored;
        position = entity.method_5836(partialTick);
        alignWithEntity(partialTick);
        distance = detached ? getMaxZoom(4.0) : 0;
        double yaw = Math.toRadians(this.yaw), pitch = Math.toRadians(this.pitch);
        position = new class_243(position.field_1352 + Math.sin(yaw) * Math.cos(pitch) * distance,
                position.field_1351 + Math.sin(pitch) * distance, position.field_1350 - Math.cos(yaw) * Math.cos(pitch) * distance);
    }

    public void alignWithEntity(float partialTick) {
        if (entity == null) return;
        if (mirrored) setRotation(entity.getYRot() + 180F, -entity.getXRot());
        else setRotation(entity.getYRot(), entity.getXRot());
    }

    protected void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** The frame's projection: the field of view over the width to height ratio. */
    public void setupPerspective(float zNear, float zFar, float fov, float width, float height) {
        this.fov = fov;
        projection = new Matrix4f().setPerspective((float) Math.toRadians(fov), width / height, zNear, zFar);
    }

    /** The projection that decides what is drawn: the frame's field of view over the window's shape. */
    public Matrix4f createProjectionMatrixForCulling() {
        class_1041 window = Minecraft.getInstance().getWindow();
        return new Matrix4f().setPerspective((float) Math.toRadians(fov), (float) window.getWidth() / window.getHeight(), 0.05F, 256F);
    }
}
