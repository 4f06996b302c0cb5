/*
 * Alters first-person arm rendering in renderArmWithItem: a HEAD hook cancels the arm and its item
 * when PrisafenHud hides the hand, and a second hook runs right after the first pushPose to
 * multiply an PrisafenHands transform onto the pose stack. Because the transform lands inside that
 * pushed pose, it affects everything drawn for that arm and is discarded when the pose is popped.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.ui.PrisafenHands;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1811;
import net.minecraft.class_1812;
import net.minecraft.class_1819;
import net.minecraft.class_1835;
import net.minecraft.class_3489;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_9334;
import net.minecraft.class_9362;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public abstract class ItemInHandRendererMixin {

    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true)
    private void prisafen$hideHand(class_742 player, float partialTicks, float xRot, class_1268 side,
            float attack, class_1799 item, float armHeight, class_4587 pose, class_4597 output,
            int light, CallbackInfo callback) {
        if (PrisafenHud.handHidden())
            callback.cancel();
    }

    @Inject(method = "renderArmWithItem", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", shift = At.Shift.AFTER, ordinal = 0))
    private void prisafen$moveHand(class_742 player, float partialTicks, float xRot, class_1268 side,
            float attack, class_1799 item, float armHeight, class_4587 pose, class_4597 output,
            int light, CallbackInfo callback) {
        // hand is 0 when the main-arm test against field_6183 agrees with the side test against
        // field_5808, so switching the player's main arm swaps which index each side gets.
        boolean right = (player.method_6068() == class_1306.field_6183) == (side == class_1268.field_5808);
        int hand = right ? 0 : 1;
        // Item category used for per-kind hand scaling; -1 means an empty hand
        int kind = -1;
        // The checks run in order and the first match wins, so a class_1819 item is kind 5 even if
        // a later test would match, and anything unmatched falls through to kind 4.
        if (!item.method_7960()) {
            if ((Object) item.method_7909() instanceof class_1819)
                kind = 5;
            else if (item.method_31573(class_3489.field_42611) || (Object) item.method_7909() instanceof class_1811
                    || (Object) item.method_7909() instanceof class_1835 || (Object) item.method_7909() instanceof class_9362)
                kind = 0;
            else if (item.method_57826(class_9334.field_50077) || item.method_31573(class_3489.field_42613))
                kind = 1;
            else if ((Object) item.method_7909() instanceof class_1747)
                kind = 2;
            else if (item.method_57826(class_9334.field_50075) || (Object) item.method_7909() instanceof class_1812)
                kind = 3;
            else
                kind = 4;
        }
        // Returns before touching the pose when PrisafenHands reports no change for this hand and
        // kind, leaving vanilla placement exactly as it was.
        if (!PrisafenHands.changed(hand, kind))
            return;
        float x = PrisafenHands.pivotX(hand);
        // Moves to a pivot at (x, -0.52, -0.72) plus the user offsets, rotates by the tilt in
        // degrees about Z, scales, then translates by (-x, 0.52, 0.72); with zero offsets, zero
        // tilt and size 1 the two translations cancel and the pose is unchanged.
        pose.method_34425(new Matrix4f().translation(x + PrisafenHands.x(hand), -0.52f + PrisafenHands.y(hand),
                -0.72f + PrisafenHands.z(hand)).rotateZ((float) Math.toRadians(PrisafenHands.tilt(hand)))
                .scale(PrisafenHands.size(hand, kind)).translate(-x, 0.52f, 0.72f));
    }
}
