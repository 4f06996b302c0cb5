/*
 * Overrides every ClientClockManager.getTotalTicks result with PrisafenTime.time applied to the
 * value vanilla computed, so every clock read through that method on the client sees the adjusted
 * ticks.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenTime;

import net.minecraft.client.ClientClockManager;
import net.minecraft.core.Holder;
import net.minecraft.world.clock.WorldClock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Passes the total ticks of every clock through the Time Changer. */
@Mixin(ClientClockManager.class)
public abstract class TimeMixin {
    @Inject(method = "getTotalTicks", at = @At("RETURN"), cancellable = true)
    private void prisafen$time(Holder<WorldClock> clock, CallbackInfoReturnable<Long> callback) {
        // Injecting at RETURN makes vanilla's computed total the input; setReturnValue works only
        // because the injection is cancellable.
        callback.setReturnValue(PrisafenTime.time(callback.getReturnValue()));
    }
}
