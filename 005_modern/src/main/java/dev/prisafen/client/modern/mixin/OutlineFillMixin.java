package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenOutline;

import net.minecraft.class_1921;
import net.minecraft.class_239;
import net.minecraft.class_265;
import net.minecraft.class_2680;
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
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/culling/Frustum;Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;DDD)V", at = @At("TAIL"))
    private void prisafen$fill(class_4587 pose, class_4604 frustum, class_4597.class_4598 buffers, double x, double y, double z, CallbackInfo callback) {
        int fill = PrisafenOutline.fill();
        class_310 client = class_310.method_1551();
        if (fill == 0 || client.field_1687 == null || !(client.field_1765 instanceof class_3965 hit)
                || hit.method_17783() == class_239.class_240.field_1333 || client.field_1724 == null
                || client.field_1724.method_7325()) return;
        class_2680 state = client.field_1687.method_8320(hit.method_17777());
        class_265 shape = state.method_26218(client.field_1687, hit.method_17777());
        if (state.method_26215() || shape.method_1110()) return;
        class_863.method_23102(pose, buffers,
                shape.method_1107().method_996(hit.method_17777()).method_1014(0.003).method_989(-x, -y, -z),
                (fill >> 16 & 0xFF) / 255F, (fill >> 8 & 0xFF) / 255F, (fill & 0xFF) / 255F, (fill >>> 24) / 255F);
        buffers.method_22994(class_1921.method_49047());
    }
}
