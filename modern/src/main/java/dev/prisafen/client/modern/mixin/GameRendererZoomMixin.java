package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public abstract class GameRendererZoomMixin {
    @Inject(method = "getFov(Lnet/minecraft/class_4184;FZ)F", at = @At("RETURN"), cancellable = true)
    private void prisafen$zoom(class_4184 camera, float partialTick, boolean useSetting, CallbackInfoReturnable<Float> callback) {
        float zoom = PrisafenHud.zoom();
        class_310 client = class_310.method_1551();
        if (useSetting && PrisafenHud.viewChanged(zoom, (float) client.method_22683().method_4489() / Math.max(1, client.method_22683().method_4506()))
                && client.field_1769 != null) {
            client.field_1769.method_3292();
        }
        if (useSetting && zoom > 1.0F) {
            callback.setReturnValue(callback.getReturnValue() / zoom);
        }
    }
}
