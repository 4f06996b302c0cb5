/*
 * Makes two injections into class_524's frame render. One runs right after renderWorld and hands
 * the window size and player values to PrisafenLegacyPost. The other runs at the head of
 * renderHand; it computes the player's interpolated eye position relative to the render camera and
 * passes it, with the camera values, to PrisafenLyricsRenderer. Both skip frames with no local
 * player.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.media.PrisafenLyricsRenderer;
import dev.prisafen.client.mods.PrisafenLegacyPost;
import dev.prisafen.client.mods.PrisafenLegacyWorld;

import net.minecraft.class_1600;
import net.minecraft.class_518;
import net.minecraft.class_524;
import net.minecraft.class_550;
import net.minecraft.class_864;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Runs the legacy post effects after the world render and draws the lyrics into the world before
// the hand is rendered.
@Mixin(class_524.class)
public abstract class GameRendererMixin {
    @Inject(method = "render(FJ)V", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/render/GameRenderer;renderWorld(FJ)V", shift = At.Shift.AFTER))
    private void prisafen$post(float tickDelta, long limitTime, CallbackInfo callbackInfo) {
        class_1600 client = class_1600.method_2965();
        if (client.field_10310 == null) {
            return;
        }
        // Tells the post pass whether field_3816 is set, alongside the width and height in
        // field_3801 and field_3802.
        boolean inScreen = client.field_3816 != null;
        PrisafenLegacyPost.render(client.field_3801, client.field_3802, inScreen,
                client.field_10310.field_3258, client.field_10310.field_3193, client.field_3823.field_958);
    }

    // Interpolated eye position relative to the render camera, for the lyrics drawn in the world.
    @Inject(method = "renderHand(FI)V", at = @At("HEAD"))
    private void prisafen$renderWorldLyrics(float tickDelta, int anaglyphFilter, CallbackInfo callbackInfo) {
        class_1600 client = class_1600.method_2965();
        class_518 player = client.field_10310;
        // Also skipped whenever field_948 of field_3823 is true.
        if (player == null || client.field_3823.field_948) {
            return;
        }
        class_550 dispatcher = client.method_9390();
        // Records this frame's camera position before it is used for the offsets below.
        PrisafenLegacyWorld.capture(dispatcher.field_2105, dispatcher.field_2106, dispatcher.field_2107);
        // Linear interpolation between the previous and current position, minus the camera:
        // previous x 10, current 11 and tickDelta 0.25 give 10.25, and with the camera at 10 the
        // offset is 0.25.
        double eyeX = player.field_3211 + (player.field_3252 - player.field_3211) * tickDelta - dispatcher.field_2105;
        // method_2544() is added on Y only, as the eye offset above the position.
        double eyeY = player.field_3212 + (player.field_3253 - player.field_3212) * tickDelta + player.method_2544()
                - dispatcher.field_2106;
        double eyeZ = player.field_3213 + (player.field_3254 - player.field_3213) * tickDelta - dispatcher.field_2107;
        // Yaw is interpolated the same way, with no camera term.
        float yaw = player.field_3194 + (player.field_3258 - player.field_3194) * tickDelta;
        // The boolean argument is whether field_949 of field_3823 equals 2; the camera position is
        // passed again as the last three arguments.
        PrisafenLyricsRenderer.renderWorld(eyeX, eyeY, eyeZ, yaw,
                dispatcher.field_2102, dispatcher.field_2103, client.field_3823.field_949 == 2,
                dispatcher.field_2105, dispatcher.field_2106, dispatcher.field_2107);
    }
}
