/*
 * Makes the game report the skin applied through PrisafenSkins for the player held in
 * class_310.method_1551().field_1724. Both hooks run when the original method returns, and they
 * change its result only when a skin is applied and its texture has loaded.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenSkins;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public abstract class AbstractClientPlayerMixin {

    @Inject(method = "getSkinTextureLocation()Lnet/minecraft/resources/ResourceLocation;", at = @At("RETURN"), cancellable = true)
    private void prisafen$appliedSkin(CallbackInfoReturnable<class_2960> cir) {
        final PrisafenSkins.Skin skin = PrisafenSkins.applied();
        // The identity check limits the override to that one player, so every other player keeps
        // the value the game already computed.
        if (skin == null || this != class_310.method_1551().field_1724) return;

        final class_2960 texture = skin.loadedTexture();
        // While the texture is still loading this returns null, and the original return value
        // stays.
        if (texture != null) cir.setReturnValue(texture);
    }

    @Inject(method = "getModelName()Ljava/lang/String;", at = @At("RETURN"), cancellable = true)
    private void prisafen$appliedModel(CallbackInfoReturnable<String> cir) {
        final PrisafenSkins.Skin skin = PrisafenSkins.applied();
        // The model is gated on a loaded texture as well, so the slim or default arm shape only
        // ever changes together with the texture.
        if (skin == null || skin.loadedTexture() == null || this != class_310.method_1551().field_1724) return;
        cir.setReturnValue(skin.slim ? "slim" : "default");
    }
}
