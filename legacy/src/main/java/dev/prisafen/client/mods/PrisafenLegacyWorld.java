/*
 * While waypoints are visible, reads the current fixed-function modelview and projection matrices
 * and passes them with the camera position to PrisafenWaypoints.
 */
package dev.prisafen.client.mods;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public final class PrisafenLegacyWorld {
    private static final FloatBuffer MODEL = BufferUtils.createFloatBuffer(16);
    private static final FloatBuffer PROJECTION = BufferUtils.createFloatBuffer(16);

    public static void capture(double cameraX, double cameraY, double cameraZ) {
        if (!PrisafenWaypoints.visible()) return;
        // clear() rewinds the reused buffers so each read fills them from index 0.
        MODEL.clear();
        PROJECTION.clear();
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, MODEL);
        GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, PROJECTION);
        PrisafenWaypoints.capture(MODEL, PROJECTION, cameraX, cameraY, cameraZ);
    }

    private PrisafenLegacyWorld() {}
}
