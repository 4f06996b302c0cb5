// Stands in for the game's GameRenderer (1.8.9, Fabric intermediary name): a frame as the game runs it; the drawing itself needs GL.
package net.minecraft;

import org.lwjgl.util.glu.Project;

public class class_524 {
    public boolean shadersSupported;
    /** Mouse movement since the last frame, turned into the player's look when no screen is open. */
    public float mouseDeltaX, mouseDeltaY;
    /** The third-person camera distance transformCamera worked out last. */
    public double cameraDistance;
    private class_1872 shader;
    private final class_529 heldItemRenderer = new class_529();

    public boolean method_6878() { return shadersSupported; }
    public void method_6880() { shader = null; }
    public class_1872 method_6883() { return shader; }

    private void method_9778(class_1653 id) { shader = new class_1872(); }

    /** One frame: the look turn, the world, then the open screen. */
    public void method_9775(float tickDelta, long limitTime) {
        class_1600 client = class_1600.method_2965();
        if (client.field_10310 != null && client.field_3816 == null) client.field_10310.method_2534(mouseDeltaX, -mouseDeltaY);
        mouseDeltaX = mouseDeltaY = 0;
        if (client.field_3803 != null) method_1326(tickDelta, limitTime);
        if (client.field_3816 != null) client.field_3816.method_1025(0, 0, tickDelta);
    }

    public void method_1326(float tickDelta, long limitTime) { method_9776(2, tickDelta, limitTime); }

    private void method_9776(int pass, float tickDelta, long limitTime) {
        class_1600 client = class_1600.method_2965();
        method_1325(tickDelta, pass);
        Project.gluPerspective(method_1327(tickDelta, true), (float) client.field_3801 / client.field_3802, 0.05f, 256f);
        client.field_3804.method_9906(client.method_9388(), tickDelta, new class_538(new class_537()), 0, false);
        method_9777(client.field_3804, tickDelta, pass);
        method_1332(tickDelta, pass);
    }

    private void method_1325(float tickDelta, int pass) {
        class_1600 client = class_1600.method_2965();
        Project.gluPerspective(method_1327(tickDelta, true), (float) client.field_3801 / client.field_3802, 0.05f, 256f);
        method_1340(tickDelta);
    }

    /** Places the camera at the eyes of the camera entity, 4 blocks behind them in third person. */
    private void method_1340(float tickDelta) {
        class_864 camera = class_1600.method_2965().method_9388();
        float eye = camera.method_2544();
        double x = camera.field_3211 + (camera.field_3252 - camera.field_3211) * tickDelta;
        double y = camera.field_3212 + (camera.field_3253 - camera.field_3212) * tickDelta + eye;
        double z = camera.field_3213 + (camera.field_3254 - camera.field_3213) * tickDelta;
        double distance = 4.0;
        cameraDistance = class_1600.method_2965().field_3823.field_949 > 0 ? distance : 0;
        class_2403.method_9816((float) -x, (float) -y, (float) -z);
    }

    private float method_1327(float tickDelta, boolean changing) { return class_1600.method_2965().field_3823.field_958; }

    private void method_1332(float tickDelta, int pass) {
        class_1600 client = class_1600.method_2965();
        Project.gluPerspective(method_1327(tickDelta, false), (float) client.field_3801 / client.field_3802, 0.05f, 512f);
        heldItemRenderer.method_1354(tickDelta);
    }

    public void method_9777(class_530 worldRenderer, float tickDelta, int pass) {
        class_1600 client = class_1600.method_2965();
        Project.gluPerspective(method_1327(tickDelta, true), (float) client.field_3801 / client.field_3802, 0.05f, 512f);
    }
}
