/*
 * Passes each total-tick value the client clock returns through PrisafenTime.time and returns that
 * result instead.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenTime;

import net.minecraft.client.ClientClockManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets PrisafenTime replace the total ticks reported by the client clock. */
@Mixin(ClientClockManager.ClientClockInstance.class)
public abstract class TimeMixin {
    @Inject(method = "totalTicks()J", at = @At("RETURN"), cancellable = true)
    private void prisafen$time(CallbackInfoReturnable<Long> callback) {
        // cancellable is required for setReturnValue, and the original count is passed in so the
        // replacement is computed from it.
        callback.setReturnValue(PrisafenTime.time(callback.getReturnValue()));
    }
}
