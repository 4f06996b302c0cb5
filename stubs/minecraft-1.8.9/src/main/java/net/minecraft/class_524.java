// Stands in for the game's GameRenderer (1.8.9, Fabric intermediary name): a frame as the game runs it, drawn with plain GL; the world is the sky, the entities' names and the block outline.
package net.minecraft;

import org.lwjgl.input.Mouse;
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

    /** One frame: the look turn, the world, the in-game HUD (unless hidden), then the open screen at the mouse position. */
    public void method_9775(float tickDelta, long limitTime) {
        class_1600 client = class_1600.method_2965();
        if (client.field_10310 != null && client.field_3816 == null) client.field_10310.method_2534(mouseDeltaX, -mouseDeltaY);
        mouseDeltaX = mouseDeltaY = 0;
        class_389 window = new class_389(client);
        int mouseX = Mouse.getX() * window.method_1045() / client.field_3801;
        int mouseY = window.method_1046() - Mouse.getY() * window.method_1046() / client.field_3802 - 1;
        if (client.field_3803 != null) method_1326(tickDelta, limitTime);
        // The overlay in screen units, in front of everything.
        class_2403.method_9845(256);
        class_2403.method_9847(5889);
        class_2403.method_9790();
        class_2403.method_9797(0.0, window.method_1047(), window.method_1048(), 0.0, 1000.0, 3000.0);
        class_2403.method_9847(5888);
        class_2403.method_9790();
        class_2403.method_9816(0f, 0f, -2000f);
        class_2403.method_9838();
        class_2403.method_9855();
        class_2403.method_9828();
        class_2403.method_9803(516, 0.1f);
        if (client.field_3803 != null && (!client.field_3823.field_948 || client.field_3816 != null)) client.field_3820.method_9420(tickDelta);
        if (client.field_3816 != null) client.field_3816.method_1025(mouseX, mouseY, tickDelta);
    }

    public void method_1326(float tickDelta, long limitTime) { method_9776(2, tickDelta, limitTime); }

    /** The world pass: camera, terrain, entities, particles, block outline, clouds, hand. */
    private void method_9776(int pass, float tickDelta, long limitTime) {
        class_1600 client = class_1600.method_2965();
        method_1325(tickDelta, pass);
        projection();
        Project.gluPerspective(method_1327(tickDelta, true), (float) client.field_3801 / client.field_3802, 0.05f, 256f);
        class_2403.method_9847(5888);
        class_864 camera = client.method_9388();
        class_550 dispatcher = client.method_9390();
        dispatcher.field_2105 = camera.field_3211 + (camera.field_3252 - camera.field_3211) * tickDelta;
        dispatcher.field_2106 = camera.field_3212 + (camera.field_3253 - camera.field_3212) * tickDelta;
        dispatcher.field_2107 = camera.field_3213 + (camera.field_3254 - camera.field_3213) * tickDelta;
        dispatcher.field_2102 = camera.field_3194 + (camera.field_3258 - camera.field_3194) * tickDelta;
        dispatcher.field_2103 = camera.field_3195 + (camera.field_3193 - camera.field_3195) * tickDelta;
        client.field_3804.method_9906(camera, tickDelta, new class_538(new class_537()), 0, false);
        class_2403.method_9840();
        for (class_864 entity : client.field_3803.field_4541)
            if (entity != camera || client.field_3823.field_949 > 0)
                dispatcher.method_6913(entity, entity.field_3211 + (entity.field_3252 - entity.field_3211) * tickDelta - dispatcher.field_2105,
                        entity.field_3212 + (entity.field_3253 - entity.field_3212) * tickDelta - dispatcher.field_2106,
                        entity.field_3213 + (entity.field_3254 - entity.field_3213) * tickDelta - dispatcher.field_2107, entity.field_3258, tickDelta, false);
        client.particleManager.method_1296(camera, tickDelta);
        if (client.field_3822 != null && client.field_3822.field_595 == class_234.class_235.field_7609 && !client.field_3823.field_948 && camera instanceof class_988 player)
            client.field_3804.method_1380(player, client.field_3822, 0, tickDelta);
        method_9777(client.field_3804, tickDelta, pass);
        class_2403.method_9845(256);
        method_1332(tickDelta, pass);
    }

    /** The projection is set up afresh before each perspective, as the game does. */
    private static void projection() {
        class_2403.method_9847(5889);
        class_2403.method_9790();
    }

    private void method_1325(float tickDelta, int pass) {
        class_1600 client = class_1600.method_2965();
        projection();
        Project.gluPerspective(method_1327(tickDelta, true), (float) client.field_3801 / client.field_3802, 0.05f, 256f);
        class_2403.method_9847(5888);
        class_2403.method_9790();
        method_1340(tickDelta);
    }

    /** Places the camera at the eyes of the camera entity, looking its way; 4 blocks behind them in third person. */
    private void method_1340(float tickDelta) {
        class_864 camera = class_1600.method_2965().method_9388();
        float eye = camera.method_2544();
        double x = camera.field_3211 + (camera.field_3252 - camera.field_3211) * tickDelta;
        double y = camera.field_3212 + (camera.field_3253 - camera.field_3212) * tickDelta + eye;
        double z = camera.field_3213 + (camera.field_3254 - camera.field_3213) * tickDelta;
        double distance = 4.0;
        cameraDistance = class_1600.method_2965().field_3823.field_949 > 0 ? distance : 0;
        class_2403.method_9816(0f, 0f, (float) -cameraDistance);
        class_2403.method_9817(camera.field_3193, 1f, 0f, 0f);
        class_2403.method_9817(camera.field_3258 + 180f, 0f, 1f, 0f);
        class_2403.method_9816(0f, -eye, 0f);
    }

    private float method_1327(float tickDelta, boolean changing) { return class_1600.method_2965().field_3823.field_958; }

    private void method_1332(float tickDelta, int pass) {
        class_1600 client = class_1600.method_2965();
        projection();
        Project.gluPerspective(method_1327(tickDelta, false), (float) client.field_3801 / client.field_3802, 0.05f, 512f);
        class_2403.method_9847(5888);
        class_2403.method_9790();
        heldItemRenderer.method_1354(tickDelta);
    }

    public void method_9777(class_530 worldRenderer, float tickDelta, int pass) {
        class_1600 client = class_1600.method_2965();
        projection();
        Project.gluPerspective(method_1327(tickDelta, true), (float) client.field_3801 / client.field_3802, 0.05f, 512f);
        class_2403.method_9847(5888);
    }
}
