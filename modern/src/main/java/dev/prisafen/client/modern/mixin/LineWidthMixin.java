package dev.prisafen.client.modern.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.prisafen.client.modern.PrisafenLines;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RenderSystem.class, remap = false)
public abstract class LineWidthMixin {
    @Inject(method = "getShaderLineWidth()F", at = @At("HEAD"), cancellable = true)
    private static void prisafen$width(CallbackInfoReturnable<Float> callback) {
        if (PrisafenLines.width > 0) callback.setReturnValue(PrisafenLines.width);
    }
}
