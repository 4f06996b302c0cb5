// Stand-in for the game's 3D pose stack (readable name).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
    public final Matrix4f pose = new Matrix4f();

    public void pushPose() { }
    public void mulPose(Matrix4f matrix) { pose.mul(matrix); }
}
