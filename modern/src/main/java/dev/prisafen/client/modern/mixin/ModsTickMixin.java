/*
 * Calls PrisafenHud.tick at the start of every client tick, passing true only when both a level and
 * a player are loaded. Injecting at HEAD runs this ahead of the vanilla work in the same tick
 * method.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ticks the HUD each game tick with whether a world and player are present. */
@Mixin(Minecraft.class)
public abstract class ModsTickMixin {

    @Inject(method = "tick()V", at = @At("HEAD"))
    private void prisafen$mods(CallbackInfo callback) {
        Minecraft client = (Minecraft) (Object) this;

        PrisafenHud.tick(client.level != null && client.player != null);
    }
}
