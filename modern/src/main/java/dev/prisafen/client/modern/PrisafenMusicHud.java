/*
 * Per-frame overlay: when a player exists and the option field_1842 is off, it draws waypoints and
 * the HUD over the game, then always draws the HUD layer. view() builds the camera and eye
 * description that the waypoint projection and the HUD layer share.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.modern.mixin.GameRendererAccessor;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenWaypoints;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;

/** Desenează waypoint-urile, HUD-ul şi stratul HUD peste joc. */
public final class PrisafenMusicHud {

    public static void render(class_332 graphics) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842) return;
        // anchorsOnHud is true only with no screen open and method_72776 false; the HUD layer receives
        // it.
        boolean anchorsOnHud = client.field_1755 == null && !client.field_61504.method_72776();
        // Waypoints and HUD are skipped while method_72776 holds or while one of the three prisafen
        // screens is open.
        if (!client.field_61504.method_72776()
                && !(client.field_1755 instanceof PrisafenScreen)
                && !(client.field_1755 instanceof PrisafenHudEditor)
                && !(client.field_1755 instanceof PrisafenMapScreen)) {
            if (PrisafenWaypoints.visible()) {
                int width = graphics.method_51421(), height = graphics.method_51443();
                // The same camera view drives both the waypoint renderer's camera position and its
                // projection of each point to the screen.
                PrisafenHudLayer.View camera = view(client);
                PrisafenWaypoints.render(PrisafenCanvas.of(graphics), width, height,
                        camera.cameraX, camera.cameraY, camera.cameraZ,
                        (x, y, z) -> PrisafenHudLayer.point(width, height, camera, x, y, z));
            }
            PrisafenHud.render(PrisafenCanvas.of(graphics),
                    graphics.method_51421(), graphics.method_51443());
        }
        PrisafenHudLayer.render(graphics.method_51421(), graphics.method_51443(),
                client.method_22683().method_4495(), view(client), anchorsOnHud,
                (surface, x, y, w, h) -> surface.draw(graphics, x, y, w, h, surface.opacity));
    }

    /** Poziţia ochilor, a camerei, unghiurile şi câmpul vizual din cadrul curent. */
    private static PrisafenHudLayer.View view(class_310 client) {
        // Frame delta that is passed to the player's eye position, yaw and the field-of-view
        // lookup; camera angles are read as they are.
        float delta = client.method_61966().method_60637(true);
        class_4184 camera = client.field_1773.method_19418();
        class_243 at = camera.method_71156();
        class_243 eye = client.field_1724.method_5836(delta);
        PrisafenHudLayer.View view = new PrisafenHudLayer.View();
        view.cameraX = at.field_1352;
        view.cameraY = at.field_1351;
        view.cameraZ = at.field_1350;
        view.eyeX = eye.field_1352;
        view.eyeY = eye.field_1351;
        view.eyeZ = eye.field_1350;
        view.playerYaw = client.field_1724.method_5705(delta);
        view.cameraYaw = camera.method_19330();
        view.cameraPitch = camera.method_19329();
        // The field of view comes through an accessor on the game renderer, using the same camera
        // and delta.
        view.fov = ((GameRendererAccessor) client.field_1773).prisafen$fov(camera, delta, true);
        return view;
    }

    private PrisafenMusicHud() { }
}
