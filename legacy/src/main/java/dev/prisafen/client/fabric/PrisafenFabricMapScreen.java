/*
 * Hosts PrisafenWorldMap as a vanilla screen. Render, click and wheel events are handed to the map
 * with the screen's scaled width, height and cursor, and closing the screen calls
 * PrisafenWorldMap.closed. Because method_1037 returns false, the game keeps running while the map
 * is open.
 */
package dev.prisafen.client.fabric;

import dev.prisafen.client.mods.PrisafenWorldMap;

import net.minecraft.class_388;

import org.lwjgl.input.Mouse;

/** The prisafen map shown as a vanilla screen: real Minecraft mouse, esc closes. */
public final class PrisafenFabricMapScreen extends class_388 {

	@Override
	public void method_1025(int mouseX, int mouseY, float partialTicks) {
		PrisafenWorldMap.draw(PrisafenFabricCanvas.INSTANCE, field_1230, field_1231, mouseX, mouseY);
	}

	@Override
	protected void method_1026(int mouseX, int mouseY, int button) {
		PrisafenWorldMap.click(PrisafenFabricCanvas.INSTANCE, mouseX, mouseY, button);
	}

	/** Passes the mouse wheel to the map, with the cursor position in screen coordinates. */
	@Override
	public void method_1035() {
		super.method_1035();
		int dWheel = Mouse.getEventDWheel();
		if (dWheel == 0) return;
		// Same conversion as the hud editor: raw window pixels are scaled to screen units and y is
		// flipped, since raw y counts from the bottom.
		PrisafenWorldMap.scroll((double) Mouse.getEventX() * field_1230 / field_1229.field_3801,
			(double) field_1231 - Mouse.getEventY() * field_1231 / (double) field_1229.field_3802 - 1, dWheel);
	}

	@Override
	public void method_1030() {   // screen closed
		PrisafenWorldMap.closed();
	}

	public boolean method_1037() {   // doesn't pause the game
		return false;
	}
}
