package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.ui.PrisafenHands;

import net.minecraft.class_11659;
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
    private void prisafen$hideHand(class_742 player, float partialTicks, float xRot, class_1268 side, float attack, class_1799 item, float armHeight, class_4587 pose, class_11659 output, int light, CallbackInfo callback) {
        if (PrisafenHud.handHidden()) {
            callback.cancel();
        }
    }

    @Inject(method = "renderArmWithItem", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", shift = At.Shift.AFTER, ordinal = 0))
    private void prisafen$moveHand(class_742 player, float partialTicks, float xRot, class_1268 side, float attack, class_1799 item, float armHeight, class_4587 pose, class_11659 output, int light, CallbackInfo callback) {
        boolean right = (player.method_6068() == class_1306.field_6183) == (side == class_1268.field_5808);
        int hand = right ? 0 : 1;
        int kind = prisafen$kind(item);
        if (!PrisafenHands.changed(hand, kind)) {
            return;
        }
        float x = PrisafenHands.pivotX(hand);
        pose.method_34425(new Matrix4f()
                .translation(x + PrisafenHands.x(hand), -0.52F + PrisafenHands.y(hand), -0.72F + PrisafenHands.z(hand))
                .rotateZ((float) Math.toRadians(PrisafenHands.tilt(hand)))
                .scale(PrisafenHands.size(hand, kind))
                .translate(-x, 0.52F, 0.72F));
    }

    private static int prisafen$kind(class_1799 item) {
        if (item.method_7960()) return -1;
        if (item.method_7909() instanceof class_1819) return 5;
        if (item.method_31573(class_3489.field_42611) || item.method_7909() instanceof class_1811
                || item.method_7909() instanceof class_1835 || item.method_7909() instanceof class_9362) return 0;
        if (item.method_57826(class_9334.field_50077) || item.method_31573(class_3489.field_42613)) return 1;
        if (item.method_7909() instanceof class_1747) return 2;
        if (item.method_57826(class_9334.field_50075) || item.method_7909() instanceof class_1812) return 3;
        return 4;
    }
}
