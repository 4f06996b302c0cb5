/*
 * Draws the in-game overlay each frame in three steps: waypoints projected through the current
 * camera, then the screen mods, then the shared HUD layer. Nothing is drawn when there is no
 * player or when the options flag field_1842 is set.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.modern.mixin.GameRendererAccessor;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenWaypoints;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;

/**
 * The in-game HUD: waypoints and screen mods, then the shared HUD layer.
 */
public final class PrisafenMusicHud {

    public static void render(class_332 graphics) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null || minecraft.field_1690.field_1842) {
            return;
        }
        // canvas is true only when no screen is open and the check that also hides waypoints and
        // mods is false. It is passed on to the HUD layer.
        boolean canvas = minecraft.field_1755 == null && !minecraft.method_53526().method_53536();

        // Waypoints and screen mods stay hidden under Prisafen's own screens.
        if (!minecraft.method_53526().method_53536()
                && !(minecraft.field_1755 instanceof PrisafenScreen)
                && !(minecraft.field_1755 instanceof PrisafenHudEditor)
                && !(minecraft.field_1755 instanceof PrisafenMapScreen)) {
            // Waypoints use a view built for this frame, and each world point is projected through
            // PrisafenHudLayer.point with that same view.
            if (PrisafenWaypoints.visible()) {
                int gw = graphics.method_51421();
                int gh = graphics.method_51443();
                PrisafenHudLayer.View view = view(minecraft);
                PrisafenWaypoints.render(PrisafenCanvas.of(graphics), gw, gh,
                        view.cameraX, view.cameraY, view.cameraZ,
                        (x, y, z) -> PrisafenHudLayer.point(gw, gh, view, x, y, z));
            }
            PrisafenHud.render(PrisafenCanvas.of(graphics),
                    graphics.method_51421(), graphics.method_51443());
        }
        // The HUD layer draws even under Prisafen's own screens, with each surface at its own
        // opacity. The editor, by contrast, draws the card at full opacity.
        PrisafenHudLayer.render(graphics.method_51421(), graphics.method_51443(),
                (float) minecraft.method_22683().method_4495(), view(minecraft),
                canvas, (surface, x, y, w, h) -> surface.draw(graphics, x, y, w, h, surface.opacity));
    }

    /** The camera this frame renders from, for placing waypoints on screen. */
    private static PrisafenHudLayer.View view(class_310 minecraft) {
        // The partial tick makes the player's eye position and yaw match the frame being drawn.
        // The camera position and angles come from the camera as rendered.
        float partial = minecraft.method_61966().method_60637(true);
        class_4184 view = minecraft.field_1773.method_19418();
        class_243 camera = view.method_19326();
        class_243 eye = minecraft.field_1724.method_5836(partial);
        PrisafenHudLayer.View projected = new PrisafenHudLayer.View();
        projected.eyeX = eye.field_1352;
        projected.eyeY = eye.field_1351;
        projected.eyeZ = eye.field_1350;
        projected.cameraX = camera.field_1352;
        projected.cameraY = camera.field_1351;
        projected.cameraZ = camera.field_1350;
        projected.playerYaw = minecraft.field_1724.method_5705(partial);
        projected.cameraYaw = view.method_19330();
        projected.cameraPitch = view.method_19329();
        // The field of view comes from an accessor on the game renderer, for the same camera and
        // partial tick.
        projected.fov = ((GameRendererAccessor) minecraft.field_1773)
                .prisafen$fov(view, partial, true);
        return projected;
    }

    private PrisafenMusicHud() {
    }
}
