/*
 * Watches every KeyMapping.click call and reports to PrisafenHud when the clicked key is the one
 * bound to attack (true) or to use (false). Clicks are ignored while no player exists.
 */
package dev.prisafen.client.modern.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports attack and use key clicks to the HUD while a player exists. */
@Mixin(KeyMapping.class)
public abstract class KeyMappingMixin {

    @Inject(method = "click(Lcom/mojang/blaze3d/platform/InputConstants$Key;)V", at = @At("HEAD"))
    private static void prisafen$click(InputConstants.Key key, CallbackInfo callback) {
        Minecraft client = Minecraft.getInstance();

        if (client.player == null) {
            return;
        }

        // Keys are matched by comparing each mapping's saved key name with the clicked key's name,
        // so a rebound attack or use key is still recognised. Attack is checked first, so a key
        // bound to both reports only attack.
        if (client.options.keyAttack.saveString().equals(key.getName())) {
            PrisafenHud.clicked(true);
        } else if (client.options.keyUse.saveString().equals(key.getName())) {
            PrisafenHud.clicked(false);
        }
    }
}
