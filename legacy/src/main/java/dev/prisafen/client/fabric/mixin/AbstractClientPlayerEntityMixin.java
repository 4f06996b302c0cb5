/*
 * Three head injections into class_1631 change return values for two players only. One is the
 * player that PrisafenFabricSkinPreview maps to a preview skin; the other is the local player when
 * PrisafenFabricSkins has an applied skin. The preview check always runs first and wins. For any
 * other player the callbacks set nothing, so the original methods run unchanged.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenFabricSkinPreview;
import dev.prisafen.client.fabric.PrisafenFabricSkins;

import net.minecraft.class_1600;
import net.minecraft.class_1631;
import net.minecraft.class_1653;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Gives the skin preview player its preview skin and the local player the applied skin.
@Mixin(class_1631.class)
public abstract class AbstractClientPlayerEntityMixin {
    /**
     * From the method targeted as getCapeId, returns the preview skin's texture, or the applied
     * skin's texture for the local player.
     */
    @Inject(method = "getCapeId", at = @At("HEAD"), cancellable = true)
    private void prisafen$appliedSkin(CallbackInfoReturnable<class_1653> callback) {
        PrisafenFabricSkins.Skin preview = PrisafenFabricSkinPreview.skinOf(this);
        if (preview != null) {
            callback.setReturnValue(preview.texture());
            return;
        }
        PrisafenFabricSkins.Skin skin = PrisafenFabricSkins.applied();
        // Identity comparison with the client's current player, cast through Object because the
        // mixin class is not a class_1631 at compile time.
        if (skin != null && ((Object) this) == class_1600.method_2965().field_10310) {
            callback.setReturnValue(skin.texture());
        }
    }

    @Inject(method = "getModel", at = @At("HEAD"), cancellable = true)
    private void prisafen$appliedModel(CallbackInfoReturnable<String> callback) {
        PrisafenFabricSkins.Skin preview = PrisafenFabricSkinPreview.skinOf(this);
        if (preview != null) {
            // The model is returned as the string "slim" or "default", chosen by the skin's slim
            // flag.
            callback.setReturnValue(preview.slim ? "slim" : "default");
            return;
        }
        // Only the local player takes the applied skin's model.
        PrisafenFabricSkins.Skin skin = PrisafenFabricSkins.applied();
        if (skin != null && ((Object) this) == class_1600.method_2965().field_10310) {
            callback.setReturnValue(skin.slim ? "slim" : "default");
        }
    }

    /**
     * The getSkinId target returns null for the preview player only; other players are left alone.
     */
    @Inject(method = "getSkinId()Lnet/minecraft/util/Identifier;", at = @At("HEAD"), cancellable = true)
    private void prisafen$previewCape(CallbackInfoReturnable<class_1653> callback) {
        if (PrisafenFabricSkinPreview.skinOf(this) != null) {
            callback.setReturnValue(null);
        }
    }
}
