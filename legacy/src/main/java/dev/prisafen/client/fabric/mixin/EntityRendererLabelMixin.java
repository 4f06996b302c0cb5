/*
 * Adds a badge before player name labels by bracketing renderLabelIfPresent. The head injection
 * decides whether this label gets a badge and stores the answer in static fields. Two redirects
 * inside the same call read those fields to widen the measured width and to draw the badge ahead
 * of the text. The return injection clears the flag so the next label starts clean.
 */
package dev.prisafen.client.fabric.mixin;

import com.mojang.authlib.GameProfile;

import dev.prisafen.client.fabric.PrisafenFabricBadge;

import net.minecraft.class_370;
import net.minecraft.class_551;
import net.minecraft.class_864;
import net.minecraft.class_988;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Draws the Prisafen badge in front of a player's name label, measured in step with the text so
// centering stays intact.
@Mixin(class_551.class)
public abstract class EntityRendererLabelMixin {
    /**
     * Shared by all renderer instances, and meaningful only between the head and return injections
     * of one label call.
     */
    @Unique private static boolean prisafen$badgeLabel;
    @Unique private static int prisafen$variant;

    @Inject(method = "renderLabelIfPresent", at = @At("HEAD"))
    private void prisafen$beginLabel(class_864 entity, String text, double x, double y, double z,
                                    int distanceSquared, CallbackInfo callback) {
        prisafen$badgeLabel = false;
        if (!(entity instanceof class_988) || text == null) {
            return;
        }
        GameProfile profile = ((class_988) entity).method_8429();
        // Formatting codes (the § sign and the character after it) are stripped before matching,
        // so a colored name still matches the profile name; a label without the name gets no
        // badge.
        prisafen$badgeLabel = text.replaceAll("\u00a7.", "").contains(profile.getName())
                && PrisafenFabricBadge.shows(profile.getId());
        // The variant is stored even without a badge, but it is read only while prisafen$badgeLabel
        // is true.
        prisafen$variant = PrisafenFabricBadge.variant(profile.getId());
    }

    @Inject(method = "renderLabelIfPresent", at = @At("RETURN"))
    private void prisafen$endLabel(class_864 entity, String text, double x, double y, double z,
                                  int distanceSquared, CallbackInfo callback) {
        prisafen$badgeLabel = false;
    }

    // The label width is widened by the badge so the background covers the leading icon.
    @Redirect(method = "renderLabelIfPresent", at = @At(value = "INVOKE",
              target = "Lnet/minecraft/client/font/TextRenderer;getStringWidth(Ljava/lang/String;)I"))
    private int prisafen$labelWidth(class_370 textRenderer, String text) {
        // Adds 12 pixels when badged, so a name 40 wide measures 52 and the centered background
        // also spans the icon.
        return textRenderer.method_954(text) + (prisafen$badgeLabel ? PrisafenFabricBadge.SPACE : 0);
    }

    // The badge takes the alpha of the draw color.
    @Redirect(method = "renderLabelIfPresent", at = @At(value = "INVOKE",
              target = "Lnet/minecraft/client/font/TextRenderer;draw(Ljava/lang/String;III)I"))
    private int prisafen$labelText(class_370 textRenderer, String text, int x, int y, int color) {
        if (!prisafen$badgeLabel) {
            return textRenderer.method_4247(text, x, y, color);
        }
        // Alpha comes from the top byte of the ARGB color, so 0x20FFFFFF gives 32/255, about 0.13;
        // each redirected draw call draws its own badge at that call's alpha.
        PrisafenFabricBadge.draw(x, y, (color >>> 24 & 255) / 255.0F, prisafen$variant);
        // The text moves right by the same 12 pixels the width gained.
        return textRenderer.method_4247(text, x + PrisafenFabricBadge.SPACE, y, color);
    }
}
