/*
 * Adds overlays at the tail of every class_371 render: captured waypoints and the PrisafenHud
 * elements, then the lyrics HUD. Nothing is drawn while field_948 or field_950 of
 * client.field_3823 is set.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenFabricCanvas;
import dev.prisafen.client.fabric.PrisafenFabricHudEditor;
import dev.prisafen.client.fabric.PrisafenFabricMapScreen;
import dev.prisafen.client.fabric.PrisafenFabricScreen;
import dev.prisafen.client.media.PrisafenLyricsRenderer;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenWaypoints;

import net.minecraft.class_1600;
import net.minecraft.class_389;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_371.class)
public abstract class InGameHudMixin {
	@Inject(method = "render", at = @At("TAIL"))
	private void prisafen$renderMusicHud(float tickDelta, CallbackInfo callbackInfo) {
		class_1600 client = class_1600.method_2965();
		if (client.field_3823.field_948 || client.field_3823.field_950) return;
		class_389 window = new class_389(client);
		// Waypoints and HUD draw unless one of the three Prisafen screens is open, and waypoints
		// always go first; both get the same truncated window size.
		if (!(client.field_3816 instanceof PrisafenFabricScreen) && !(client.field_3816 instanceof PrisafenFabricHudEditor) && !(client.field_3816 instanceof PrisafenFabricMapScreen)) {
			PrisafenWaypoints.renderCaptured(PrisafenFabricCanvas.INSTANCE, (int)window.method_1047(), (int)window.method_1048());
			PrisafenHud.render(PrisafenFabricCanvas.INSTANCE, (int)window.method_1047(), (int)window.method_1048());
		}
		// Lyrics need field_3816 to be null, so any open screen, Prisafen or not, hides them even
		// when the HUD above was drawn.
		if (client.field_3816 != null) return;
		PrisafenLyricsRenderer.renderHud((int)window.method_1047(), (int)window.method_1048());
	}
}
