/*
 * Fills the block under the current hit result with a colored box at the end of the same render
 * method, using the packed ARGB color from PrisafenOutline.fill. Nothing is drawn when the color is
 * 0, when translucent is true, or when there is no world or player. It also stops when
 * field_1724.method_7325 is true, or when the hit is not a class_3965 or has type
 * class_240.field_1333. An air state or an empty shape also stops it.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenOutline;

import net.minecraft.class_1921;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_863;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_863.class)
public abstract class OutlineFillMixin {
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/culling/Frustum;Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;DDDZ)V", at = @At("TAIL"))
    private void prisafen$fill(class_4587 pose, class_4604 frustum, class_4597.class_4598 buffers, double x, double y, double z, boolean translucent, CallbackInfo callback) {
        if (translucent) return;

        var color = PrisafenOutline.fill();
        var client = class_310.method_1551();

        // The pattern variable hit is bound only when the instanceof succeeds, and the checks
        // after it rely on that short-circuit order.
        if (color == 0
                || client.field_1687 == null
                || !(client.field_1765 instanceof class_3965 hit)
                || hit.method_17783() == class_239.class_240.field_1333
                || client.field_1724 == null
                || client.field_1724.method_7325()) {
            return;
        }

        // State and shape are both looked up at the hit position; a shape built from several boxes
        // is filled below as its single bounding box.
        var state = client.field_1687.method_8320(hit.method_17777());
        var shape = state.method_26218(client.field_1687, hit.method_17777());

        // Both checks guard method_1107, which is never reached with an empty shape.
        if (state.method_26215() || shape.method_1110()) {
            return;
        }

        // Fill the block's bounds, slightly inflated, in camera space
        class_863.method_23102(
                pose,
                buffers,
                shape.method_1107().method_996(hit.method_17777()).method_1014(0.003).method_989(-x, -y, -z),
                ((color >> 16) & 0xFF) / 255.0f,
                ((color >> 8) & 0xFF) / 255.0f,
                (color & 0xFF) / 255.0f,
                (color >>> 24) / 255.0f
        );

        // Flushes the class_1921.method_49047 layer right away so the fill is submitted within
        // this pass.
        buffers.method_22994(class_1921.method_49047());
    }
}
