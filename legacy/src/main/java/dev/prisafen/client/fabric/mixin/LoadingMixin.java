/*
 * Cancels class_1600.loadLogo and draws one frame of PrisafenLoading in its place. The sequence
 * sets up the viewport and projection, clears to a fixed colour, draws, restores some state, then
 * finishes with method_9403.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenFabricCanvas;
import dev.prisafen.client.mods.PrisafenLoading;

import net.minecraft.class_1532;
import net.minecraft.class_2403;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_1600.class)
public abstract class LoadingMixin {
	@Inject(method = "loadLogo", at = @At("HEAD"), cancellable = true)
	private void prisafen$logo(class_1532 textures, CallbackInfo callback) {
		// Replaces the vanilla logo screen with the custom loading screen
		callback.cancel();
		net.minecraft.class_1600 client = (net.minecraft.class_1600)(Object)this;
		net.minecraft.class_389 window = new net.minecraft.class_389(client);
		// The viewport covers the full field_3801 by field_3802 size, while the projection and
		// drawing below use the window's own method_1045 and method_1046 sizes.
		class_2403.method_9820(0, 0, client.field_3801, client.field_3802);
		class_2403.method_9847(GL11.GL_PROJECTION);
		class_2403.method_9790();
		// Depth runs from 1000 to 3000, and the later -2000 z shift places drawn geometry midway
		// in that range.
		class_2403.method_9797(0.0, window.method_1045(), window.method_1046(), 0.0, 1000.0, 3000.0);
		class_2403.method_9847(GL11.GL_MODELVIEW);
		class_2403.method_9790();
		class_2403.method_9816(0.0F, 0.0F, -2000.0F);
		class_2403.method_9832();
		class_2403.method_9846();
		class_2403.method_9838();
		int color = 0xFF07111D;
		// Splits the packed colour by shifts: (0xFF07111D >> 16) & 0xFF is 0x07, giving red 7/255
		// ≈ 0.027, then green 0x11 = 17/255 and blue 0x1D = 29/255. The top byte is ignored and
		// alpha is fixed at 1.0.
		class_2403.method_9801(((color >> 16) & 0xFF) / 255.0F, ((color >> 8) & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, 1.0F);
		class_2403.method_9845(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		PrisafenLoading.draw(PrisafenFabricCanvas.INSTANCE, window.method_1045(), window.method_1046(), -1.0F, 1.0F, true);
		class_2403.method_9828();
		class_2403.method_9803(GL11.GL_GREATER, 0.1F);
		client.method_9403();
	}
}
