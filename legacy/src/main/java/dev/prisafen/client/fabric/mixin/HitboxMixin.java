/*
 * Extends hitbox display in class_550 to entities that PrisafenHitboxes gives a non-zero color. A
 * redirect on the renderHitboxes field read lets the dispatcher reach renderHitbox for those
 * entities even when hitboxes are otherwise off. A head injection on renderHitbox then draws the
 * colored outline and cancels the original box. In both places a color of 0 means no override.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenHitboxes;
import dev.prisafen.client.mods.PrisafenMods;
import dev.prisafen.client.ui.PrisafenOutlineBox;

import net.minecraft.class_550;
import net.minecraft.class_864;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Shows hitboxes for entities that PrisafenHitboxes gives a color, and draws those as colored
// outlines in place of the vanilla box.
@Mixin(class_550.class)
public abstract class HitboxMixin {
    @Shadow private boolean field_5192;

    @Redirect(method = "method_6913", at = @At(value = "FIELD",
            opcode = Opcodes.GETFIELD, target = "Lnet/minecraft/client/render/entity/EntityRenderDispatcher;renderHitboxes:Z"))
    private boolean prisafen$shown(class_550 dispatcher, class_864 entity, double x, double y, double z,
                                  float yaw, float delta, boolean hitBox) {
        // The shadowed original flag still enables hitboxes for every entity; a colored entity is
        // shown in addition.
        return this.field_5192 || PrisafenHitboxes.color(entity) != 0;
    }

    @Inject(method = "renderHitbox", at = @At("HEAD"), cancellable = true)
    private void prisafen$color(class_864 entity, double x, double y, double z, float yaw,
                               float delta, CallbackInfo callback) {
        int color = PrisafenHitboxes.color(entity);
        if (color == 0) return;
        double halfWidth = entity.field_3206 / 2.0;
        // The box spans the entity's width centered on x and z, and its height upward from y:
        // width 0.6 gives x - 0.3 to x + 0.3; the line width comes from the HITBOXES setting
        // "width".
        PrisafenOutlineBox.lines(x - halfWidth, y, z - halfWidth, x + halfWidth, y + entity.field_3207,
                z + halfWidth, color, PrisafenMods.HITBOXES.get("width").decimal());
        // Cancelling stops the original box from being drawn as well.
        callback.cancel();
    }
}
