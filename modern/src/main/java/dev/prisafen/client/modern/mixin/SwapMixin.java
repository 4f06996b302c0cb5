/*
 * Brackets every call of Minecraft.startAttack with PrisafenSwap hooks: before runs on entry and
 * after runs on return, and both receive the client instance.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenSwap;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Runs PrisafenSwap hooks before and after each attack start. */
@Mixin(Minecraft.class)
public abstract class SwapMixin {
    @Inject(method = "startAttack()Z", at = @At("HEAD"))
    private void prisafen$before(CallbackInfoReturnable<Boolean> callback) {
        // The cast through Object lets the mixin pass itself as the Minecraft instance it is
        // merged into.
        PrisafenSwap.before((Minecraft) (Object) this);
    }

    @Inject(method = "startAttack()Z", at = @At("RETURN"))
    private void prisafen$after(CallbackInfoReturnable<Boolean> callback) {
        // A RETURN injection fires at every return point, so after runs whichever branch returns.
        PrisafenSwap.after((Minecraft) (Object) this);
    }
}
