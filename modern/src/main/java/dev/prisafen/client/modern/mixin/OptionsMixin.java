/*
 * While fullbright is enabled, makes gamma() return PrisafenGame.BRIGHT instead of the player's own
 * gamma option. Every caller that reads gamma through this method sees the override.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenGame;
import dev.prisafen.client.mods.PrisafenMods;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Fullbright's gamma override, skipped outside a world and while an options sub-screen is open. */
@Mixin(Options.class)
public abstract class OptionsMixin {

    @Inject(method = "gamma()Lnet/minecraft/client/OptionInstance;", at = @At("HEAD"), cancellable = true)
    private void prisafen$gamma(CallbackInfoReturnable<OptionInstance<Double>> callback) {
        if (!PrisafenMods.FULLBRIGHT.enabled) {
            return;
        }

        Minecraft client = Minecraft.getInstance();

        // Returning without a value keeps the real option. Code running outside a world, or while
        // an options sub-screen is open, still gets the user's own gamma setting.
        if (client == null || client.level == null || client.gui.screen() instanceof OptionsSubScreen) {
            return;
        }

        callback.setReturnValue(PrisafenGame.BRIGHT);
    }
}
