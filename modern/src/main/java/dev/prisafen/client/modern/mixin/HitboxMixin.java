/*
 * After the debug renderer emits its gizmos each frame, adds one outlined cuboid for every entity
 * in the client level while the hitbox mod is enabled. PrisafenHitboxes.color chooses each entity's
 * colour, and 0 means no outline. The mod's width setting sets the stroke width for all of them.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenHitboxes;
import dev.prisafen.client.mods.PrisafenMods;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hitbox overlay — outlines each visible entity's bounding box at its interpolated position. */
@Mixin(DebugRenderer.class)
public abstract class HitboxMixin {

    @Inject(method = "emitGizmos(Lnet/minecraft/client/renderer/culling/Frustum;DDDF)V", at = @At("TAIL"))
    private void prisafen$hitboxes(Frustum frustum, double x, double y, double z, float partialTicks, CallbackInfo callback) {
        Minecraft client = Minecraft.getInstance();

        if (!PrisafenMods.HITBOXES.enabled || client.level == null) {
            return;
        }

        float width = PrisafenMods.HITBOXES.get("width").number();

        for (Entity entity : client.level.entitiesForRendering()) {
            // The entity the camera is attached to is skipped only in first person. In the other
            // camera modes it is outlined like any other entity.
            if (entity == client.getCameraEntity() && client.options.getCameraType().isFirstPerson()) {
                continue;
            }

            int color = PrisafenHitboxes.color(entity);

            // The colour is checked before the frustum test, so entities that get no outline never
            // cost a visibility check.
            if (color == 0 || !frustum.isVisible(entity.getBoundingBox())) {
                continue;
            }

            // getBoundingBox sits at the entity's current position. It is moved by the offset from
            // position() to the partial-tick position, so the box matches where the entity is
            // drawn this frame.
            Gizmos.cuboid(
                    entity.getBoundingBox().move(entity.getPosition(partialTicks).subtract(entity.position())),
                    GizmoStyle.stroke(color, width)
            );
        }
    }
}
