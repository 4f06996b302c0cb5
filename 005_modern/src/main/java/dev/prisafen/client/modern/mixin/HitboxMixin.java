package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenHitboxes;
import dev.prisafen.client.modern.PrisafenLines;
import dev.prisafen.client.mods.PrisafenMods;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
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
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/culling/Frustum;Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;DDD)V", at = @At("TAIL"))
    private void prisafen$hitboxes(class_4587 pose, class_4604 frustum, class_4597.class_4598 buffers, double x, double y, double z, CallbackInfo callback) {
        class_310 client = class_310.method_1551();
        if (!PrisafenMods.HITBOXES.enabled || client.field_1687 == null) return;
        float partialTicks = client.method_61966().method_60637(false);
        class_4588 lines = buffers.getBuffer(PrisafenLines.HITBOXES);
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity == client.method_1560() && client.field_1690.method_31044().method_31034()) continue;
            int color = PrisafenHitboxes.color(entity);
            if (color == 0 || !frustum.method_23093(entity.method_5829())) continue;
            // Interpolated box, relative to the camera
            class_238 box = entity.method_5829()
                    .method_997(entity.method_30950(partialTicks).method_1020(entity.method_19538()))
                    .method_989(-x, -y, -z);
            class_9974.method_62295(pose, lines, box,
                    (color >> 16 & 0xFF) / 255F, (color >> 8 & 0xFF) / 255F,
                    (color & 0xFF) / 255F, (color >>> 24) / 255F);
        }
        buffers.method_22994(PrisafenLines.HITBOXES);
    }
}
