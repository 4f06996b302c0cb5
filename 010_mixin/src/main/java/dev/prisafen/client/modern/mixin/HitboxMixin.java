/*
 * Draws a colored box around each entity in the client's world at the end of the hooked render
 * method, using the PoseStack, Frustum and buffer source that method receives. It does nothing on
 * the call where translucent is true, while the HITBOXES mod is disabled, or when no world is
 * loaded. Every box goes into one shared consumer for the HITBOXES layer, which is flushed once
 * after the loop.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenHitboxes;
import dev.prisafen.client.modern.PrisafenLines;
import dev.prisafen.client.mods.PrisafenMods;

import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_863;
import net.minecraft.class_9974;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_863.class)
public abstract class HitboxMixin {
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/culling/Frustum;Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;DDDZ)V", at = @At("TAIL"))
    private void prisafen$hitboxes(class_4587 pose, class_4604 frustum, class_4597.class_4598 buffers, double x, double y, double z, boolean translucent, CallbackInfo callback) {
        // Acting only when the flag is false keeps the boxes from being drawn on both kinds of
        // call.
        if (translucent) return;

        var client = class_310.method_1551();

        if (!PrisafenMods.HITBOXES.enabled || client.field_1687 == null) {
            return;
        }

        // Partial-tick value used to interpolate each entity between ticks so its box follows
        // smooth movement.
        var tickDelta = client.method_61966().method_60637(false);
        var consumer = buffers.method_73477(PrisafenLines.HITBOXES);

        for (var entity : client.field_1687.method_18112()) {
            // Skip the camera entity's own box in first person
            if (entity == client.method_1560() && client.field_1690.method_31044().method_31034()) continue;

            var color = PrisafenHitboxes.color(entity);
            // A color of 0 means the entity gets no box; the frustum test uses the unshifted box,
            // so off-screen entities are dropped before any vertices are added.
            if (color == 0 || !frustum.method_23093(entity.method_5829())) continue;

            // Shift the box to the interpolated position, then into camera space
            var box = entity.method_5829()
                    .method_997(entity.method_30950(tickDelta).method_1020(entity.method_73189()))
                    .method_989(-x, -y, -z);

            // Unpacks ARGB, e.g. 0x80FF0000 gives red 1.0, green 0, blue 0, alpha 128/255 ≈ 0.50;
            // the unsigned shift keeps alpha non-negative when its top bit is set.
            class_9974.method_62295(
                    pose.method_23760(),
                    consumer,
                    box,
                    ((color >> 16) & 0xFF) / 255.0f,
                    ((color >> 8) & 0xFF) / 255.0f,
                    (color & 0xFF) / 255.0f,
                    (color >>> 24) / 255.0f
            );
        }

        // Ends the HITBOXES batch once, after every entity has written to the shared consumer.
        buffers.method_22994(PrisafenLines.HITBOXES);
    }
}
