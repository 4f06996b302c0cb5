// Stand-in for the game's 3D pose stack (readable name); it is also its intermediary twin class_4587.
package com.mojang.blaze3d.vertex;

import net.minecraft.class_4587;

import org.joml.Matrix4f;

public class PoseStack extends class_4587 {
    public void pushPose() { method_22903(); }
    public void popPose() { method_22909(); }
    public void mulPose(Matrix4f matrix) { method_34425(matrix); }
    public void translate(float x, float y, float z) { method_23760().method_23761().translate(x, y, z); }
    public Matrix4f last() { return method_23760().method_23761(); }
}
