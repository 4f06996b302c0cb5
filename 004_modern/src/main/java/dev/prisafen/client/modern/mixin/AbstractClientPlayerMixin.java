/*
 * Replaces the result of getSkin with the skin PrisafenSkins has applied, but only for the player
 * object the client holds in field_1724, so every other player keeps the skin vanilla returned.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenSkins;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public abstract class AbstractClientPlayerMixin {
    @Inject(method = "method_52814()Lnet/minecraft/class_8685;", at = @At("RETURN"), cancellable = true)
    private void prisafen$appliedSkin(CallbackInfoReturnable<class_8685> callback) {
        PrisafenSkins.Skin skin = PrisafenSkins.applied();
        // Comparing against the client's own player keeps the replacement from reaching other
        // rendered players.
        if (skin == null || (Object) this != class_310.method_1551().field_1724)
            return;
        class_2960 texture = skin.loadedTexture();
        class_8685 original = callback.getReturnValue();
        // A null texture or a null original leaves the vanilla result in place.
        if (texture == null || original == null)
            return;
        // Copies every other component from the original and swaps only the texture and the model
        // variant chosen by skin.slim.
        callback.setReturnValue(new class_8685(texture, original.comp_1911(), original.comp_1627(), original.comp_1628(),
                skin.slim ? class_8685.class_7920.field_41122 : class_8685.class_7920.field_41123, original.comp_1630()));
    }
}
