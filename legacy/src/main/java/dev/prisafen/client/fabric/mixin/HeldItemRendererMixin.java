/*
 * Adjusts the first-person held item render per item kind, using settings from PrisafenHands.
 * prisafen$kind sorts the held stack into one of five kinds by its item class, and the head
 * injection can hide the hand entirely. The second injection sits right after the renderer's first
 * matrix push and applies the offset, tilt and scale there, so they stay inside the renderer's own
 * matrix scope. Only row 0 is used.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.ui.PrisafenHands;

import net.minecraft.class_1033;
import net.minecraft.class_1054;
import net.minecraft.class_1065;
import net.minecraft.class_1068;
import net.minecraft.class_1069;
import net.minecraft.class_1071;
import net.minecraft.class_1080;
import net.minecraft.class_1089;
import net.minecraft.class_1096;
import net.minecraft.class_1101;
import net.minecraft.class_2403;
import net.minecraft.class_529;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// First-person hand adjustments per held item kind: X/Y/Z offsets, tilt about the Z axis and
// size scale, applied around a pivot.
@Mixin(class_529.class)
public abstract class HeldItemRendererMixin {
    @Shadow private class_1071 field_1877;

    // -1 with nothing held, otherwise a kind index from 0 to 4.
    private int prisafen$kind() {
        if (this.field_1877 == null) return -1;
        class_1069 item = this.field_1877.method_3421();
        if (item instanceof class_1101 || item instanceof class_1033) return 0;
        if (item instanceof class_1054 || item instanceof class_1068 || item instanceof class_1089) return 1;
        if (item instanceof class_1096) return 2;
        if (item instanceof class_1065 || item instanceof class_1080) return 3;
        // An item of none of the listed classes is kind 4.
        return 4;
    }

    @Inject(method = "renderArmHoldingItem", at = @At("HEAD"), cancellable = true)
    private void prisafen$hideHand(float delta, CallbackInfo callback) {
        // Cancelling at the head skips the whole arm and item render.
        if (PrisafenHud.handHidden()) callback.cancel();
    }

    @Inject(method = "renderArmHoldingItem", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/platform/GlStateManager;pushMatrix()V", shift = At.Shift.AFTER, ordinal = 0))
    private void prisafen$moveHand(float delta, CallbackInfo callback) {
        int row = 0;
        int kind = this.prisafen$kind();
        // Nothing is applied when PrisafenHands reports no change for this row and kind.
        if (!PrisafenHands.changed(row, kind)) return;
        float pivot = PrisafenHands.pivotX(row);
        float scale = PrisafenHands.size(row, kind);
        // Moves to the pivot (pivot, -0.52, -0.72) plus the user offsets, then tilts and scales
        // there; with zero offsets, zero tilt and scale 1, this move and the one below cancel
        // exactly.
        class_2403.method_9816(pivot + PrisafenHands.x(row), -0.52f + PrisafenHands.y(row), -0.72f + PrisafenHands.z(row));
        class_2403.method_9817(PrisafenHands.tilt(row), 0.0f, 0.0f, 1.0f);
        class_2403.method_9800(scale, scale, scale);
        // The step back undoes only the pivot, not the x, y and z offsets, so those remain as a
        // net shift applied after scaling.
        class_2403.method_9816(-pivot, 0.52f, 0.72f);
    }
}
