/*
 * Changes first-person hand rendering in class_759. A HEAD hook can skip an arm entirely. A second
 * hook, running just after the method's first pushPose, moves, tilts and scales the pushed pose
 * using PrisafenHands settings for that hand and for the kind of item it holds.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.ui.PrisafenHands;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1747;
import net.minecraft.class_1766;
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
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public abstract class ItemInHandRendererMixin {

    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true)
    private void prisafen$hideHand(class_742 player, float partialTicks, float xRot, class_1268 side, float attack, class_1799 item, float armHeight, class_4587 pose, class_4597 output, int light, CallbackInfo callback) {
        // A cancel here skips both the arm and the item for this call, so prisafen$moveHand does
        // not run either.
        if (PrisafenHud.handHidden()) callback.cancel();
    }

    @Inject(method = "renderArmWithItem",
        at = @At(value = "INVOKE",
                target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V",
                shift = At.Shift.AFTER,
                ordinal = 0))
    private void prisafen$moveHand(class_742 player, float partialTicks, float xRot, class_1268 side, float attack, class_1799 item, float armHeight, class_4587 pose, class_4597 output, int light, CallbackInfo callback) {
        // Hand 0 is chosen when both comparisons give the same answer (both true or both false),
        // and hand 1 is chosen when they differ.
        final boolean right = player.method_6068() == class_1306.field_6183 == (side == class_1268.field_5808);
        final int hand = right ? 0 : 1;
        final int kind = prisafen$kind(item);
        // When nothing is changed for this hand and kind, the pose is left exactly as the game set
        // it.
        if (!PrisafenHands.changed(hand, kind)) return;

        final float x = PrisafenHands.pivotX(hand);
        final float size = PrisafenHands.size(hand, kind);
        // Translating to the pivot first and undoing it at the end makes the tilt and scale act
        // around the point (x, -0.52, -0.72), shifted by the hand's offsets.
        pose.method_46416(x + PrisafenHands.x(hand), -0.52F + PrisafenHands.y(hand), -0.72F + PrisafenHands.z(hand));
        pose.method_22907(class_7833.field_40718.rotationDegrees(PrisafenHands.tilt(hand)));
        pose.method_22905(size, size, size);
        // Since this runs after pushPose, every change lands on the newly pushed pose entry.
        pose.method_46416(-x, 0.52F, 0.72F);
    }

    // Sorts the held item into the category whose hand settings apply; -1 for an empty hand.
    private static int prisafen$kind(class_1799 item) {
        // Checks run in order and the first match wins. For example, an item with tag field_42611
        // that is also a class_1766 is sorted as 0, not 1.
        if (item.method_7960()) return -1;
        if (item.method_7909() instanceof class_1819) return 5;
        if (item.method_31573(class_3489.field_42611) || item.method_7909() instanceof class_1811 || item.method_7909() instanceof class_1835) return 0;
        if (item.method_7909() instanceof class_1766 || item.method_31573(class_3489.field_42613)) return 1;
        if (item.method_7909() instanceof class_1747) return 2;
        if (item.method_19267() || item.method_7909() instanceof class_1812) return 3;
        return 4;
    }
}
