/*
 * Sets the PrisafenTime counting flag for the span of tickTime: true on entry and false at each
 * return, so any code reached during that tick sees it set.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenTime;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public abstract class TimeCountMixin {

    @Inject(method = "tickTime()V", at = @At("HEAD"))
    private void prisafen$start(CallbackInfo callback) {
        PrisafenTime.counting(true);
    }

    @Inject(method = "tickTime()V", at = @At("RETURN"))
    private void prisafen$end(CallbackInfo callback) {
        PrisafenTime.counting(false);
    }
}
