/*
 * Extends the client tick. After the original tick, media and freelook are ticked, then the menu
 * shortcut is edge-detected against prisafen$menuKeyDown so that one press toggles
 * PrisafenFabricScreen once. setGlErrorMessage is cancelled at its start on every call.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenFabricClient;
import dev.prisafen.client.fabric.PrisafenFabricScreen;
import dev.prisafen.client.fabric.PrisafenFreelook;
import dev.prisafen.client.media.PrisafenMedia;
import dev.prisafen.client.mods.PrisafenLegacyKeys;

import org.lwjgl.input.Keyboard;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_1600.class)
public abstract class MinecraftClientMixin {
	@Shadow public net.minecraft.class_388 field_3816;
	/**
	 * Held state from the previous tick; comparing against it lets only a fresh press toggle the
	 * menu.
	 */
	private boolean prisafen$menuKeyDown;
	@Inject(method = "setGlErrorMessage", at = @At("HEAD"), cancellable = true)
	private void prisafen$skipErrorCheck(String stage, CallbackInfo callbackInfo) {
		callbackInfo.cancel();
	}
	@Inject(method = "tick", at = @At("TAIL"))
	private void prisafen$openMenu(CallbackInfo callbackInfo) {
		PrisafenMedia.tick();
		PrisafenFreelook.tick((net.minecraft.class_1600)(Object)this);
		boolean menuKeyDown = PrisafenLegacyKeys.down(PrisafenFabricClient.menuKeyCode());
		boolean controlDown = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
		// Treat the key as already held while a key is being captured or text is typed, so the menu does not toggle
		if (PrisafenFabricScreen.capturingKey || (field_3816 instanceof PrisafenFabricScreen customScreen && customScreen.wantsText())) prisafen$menuKeyDown = true;
		// Without clientMenuEnabled, the menu key also needs one of the two control key codes.
		boolean menuShortcutDown = menuKeyDown && (PrisafenFabricClient.clientMenuEnabled || controlDown);
		// Acts only on a rising edge. An open PrisafenFabricScreen is closed; otherwise the screen
		// opens only when no screen is showing and both field_3803 and field_10310 exist, with a
		// click sound.
		if (menuShortcutDown && !prisafen$menuKeyDown) {
			net.minecraft.class_1600 client = (net.minecraft.class_1600)(Object)this;
			if (field_3816 instanceof PrisafenFabricScreen) client.method_2928(null);
			else if (field_3816 == null && client.field_3803 != null && client.field_10310 != null) {
				client.method_2928(new PrisafenFabricScreen());
				client.field_10310.method_4441("random.click", 0.65F, 1.15F);
			}
		}
		// Stays true while the shortcut is held, while a key is being captured, or while the menu
		// key alone is still held after an earlier press. For example, releasing control but
		// keeping the menu key down keeps it true, so pressing control again does not toggle.
		prisafen$menuKeyDown = menuShortcutDown || PrisafenFabricScreen.capturingKey || (prisafen$menuKeyDown && menuKeyDown);
	}
}
