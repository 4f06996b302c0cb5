/*
 * Lets the hud be arranged over a dimmed background. Each render draws the hud mods through
 * PrisafenHud, then the lyrics card. Presses and wheel events go to PrisafenHud first, and the card
 * gets them only when PrisafenHud declines. The card's drag state lives in dragging and the
 * offsets, set on press and read by render. When the button is released render snaps the card to a
 * corner and saves it through PrisafenLyricsStyle.
 */
package dev.prisafen.client.fabric;

import dev.prisafen.client.media.PrisafenLyricsRenderer;
import dev.prisafen.client.media.PrisafenLyricsStyle;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.ui.PrisafenMenuTheme;

import net.minecraft.class_388;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/** Hud editor: drag with the menu mouse, scroll to resize, X removes, esc goes back. */
public final class PrisafenFabricHudEditor extends class_388 {
	/**
	 * The screen restored on esc.
	 */
	private final class_388 parent;
	private boolean dragging;
	/**
	 * Cursor offset from the card's top-left at the press, so the card does not jump under the
	 * cursor while dragging.
	 */
	private float dragOffsetX;
	private float dragOffsetY;

	public PrisafenFabricHudEditor(class_388 parent) {
		this.parent = parent;
	}

	@Override
	public void method_1025(int mouseX, int mouseY, float partialTicks) {
		method_1043();   // dimmed background
		PrisafenHud.renderEditor(PrisafenFabricCanvas.INSTANCE, field_1230, field_1231, mouseX, mouseY);   // the hud mods
		if (!Mouse.isButtonDown(0)) PrisafenHud.release();   // drop any hud-mod drag the moment the button is up (stuck drags)

		// unscaled drawing here; the mod renders internally at its own X/Y/scale
		float ws = PrisafenLyricsStyle.widgetScale;
		// Base card size 176 by 52 scaled, e.g. ws 1.5 gives 264 by 78.
		float widgetWidth = 176f * ws;
		float widgetHeight = 52f * ws;
		float[] pos = PrisafenLyricsRenderer.widgetPosition(field_1230, field_1231);

		if (dragging && Mouse.isButtonDown(0)) {
			pos = new float[]{mouseX - dragOffsetX, mouseY - dragOffsetY};
		} else if (dragging) {   // release: snap the centre to the nearest of the 4 corners
			dragging = false;
			// The card's centre is compared with the screen centre. With width 480, a card at x
			// 250 and width 176 has centre 338 > 240, so it goes right. Corners are numbered 1
			// top-left, 2 top-right, 3 bottom-left, 4 bottom-right; 0 means the card is hidden.
			boolean right = mouseX - dragOffsetX + widgetWidth / 2 > field_1230 / 2f;
			boolean bottom = mouseY - dragOffsetY + widgetHeight / 2 > field_1231 / 2f;
			PrisafenLyricsStyle.widget = bottom ? (right ? 4 : 3) : (right ? 2 : 1);
			PrisafenLyricsStyle.save();
			// Recomputed from the saved corner so this frame already draws the snapped spot.
			pos = PrisafenLyricsRenderer.widgetPosition(field_1230, field_1231);
		}

		PrisafenMenuTheme.beginFrame(field_1230, field_1231);   // the theme draws only inside a frame
		if (PrisafenLyricsStyle.widget != 0) {
			PrisafenMenuTheme.roundedRect(pos[0] - 2, pos[1] - 2, pos[0] + widgetWidth + 2, pos[1] + widgetHeight + 2, 12 * ws, 0x3355C8EF);
		}
		if (PrisafenLyricsStyle.widget != 0) {
			PrisafenLyricsRenderer.renderWidget(pos[0], pos[1], ws, 1f);
		}

		PrisafenMenuTheme.drawCenteredStyled("Drag mods anywhere, the music card to any corner", field_1230 / 2f, field_1231 / 2f - 12, 0xFFEDF6FF, 1f, 9, 2);
		PrisafenMenuTheme.drawCenteredStyled("Scroll over something to resize it  \u00b7  X removes it  \u00b7  Esc to go back", field_1230 / 2f, field_1231 / 2f + 2, 0xFF92A7B9, 1f, 7, 1);
		PrisafenMenuTheme.endFrame();
		// The game draws the remove cross, so it comes after the frame, over the card. It is hidden
		// while dragging so it cannot be hit mid-drag.
		if (PrisafenLyricsStyle.widget != 0 && !dragging) PrisafenHud.cross(PrisafenFabricCanvas.INSTANCE, mouseX, mouseY, pos[0], pos[1], widgetWidth, field_1230);
		super.method_1025(mouseX, mouseY, partialTicks);
	}

	/** Mouse wheel: resizes the hud mod under the cursor, otherwise the music card. */
	@Override
	public void method_1035() {
		super.method_1035();
		int dWheel = Mouse.getEventDWheel();
		if (dWheel == 0) return;
		// Raw mouse values are in window pixels with y counted from the bottom; this scales to
		// screen units and flips y. E.g. window 1920 wide, width 480: raw x 960 gives 240.
		double mouseX = Mouse.getEventX() * field_1230 / (double) field_1229.field_3801;
		double mouseY = field_1231 - Mouse.getEventY() * field_1231 / (double) field_1229.field_3802 - 1;
		if (PrisafenHud.scroll(PrisafenFabricCanvas.INSTANCE, mouseX, mouseY, field_1230, field_1231, dWheel)) return;
		float newScale = PrisafenLyricsStyle.widgetScale + (dWheel > 0 ? 0.1f : -0.1f);
		// Steps of 0.1, clamped to 0.5..2.0 and rounded to one decimal to stop float drift; 2.0 +
		// 0.1 stays 2.0.
		PrisafenLyricsStyle.widgetScale = Math.round(Math.max(0.5f, Math.min(2.0f, newScale)) * 10) / 10f;
		PrisafenLyricsStyle.save();
	}

	@Override
	protected void method_1026(int mouseX, int mouseY, int button) {
		if (button != 0) return;
		if (PrisafenHud.press(PrisafenFabricCanvas.INSTANCE, mouseX, mouseY, field_1230, field_1231)) return;   // hud mod/X/handle drag
		// otherwise the lyrics widget, at its own position + scale: X removes it, the body starts a drag
		float scale = PrisafenLyricsStyle.widgetScale;
		float[] pos = PrisafenLyricsRenderer.widgetPosition(field_1230, field_1231);
		// Widget 0 means the card is hidden, so there is nothing to hit.
		if (PrisafenLyricsStyle.widget == 0) return;
		// The cross is tested before the body so a click on X removes the card instead of starting
		// a drag.
		if (PrisafenHud.crossHit(mouseX, mouseY, pos[0], pos[1], 176f * scale, field_1230)) {
			PrisafenLyricsStyle.widget = 0;
			PrisafenLyricsStyle.save();
		} else if (mouseX >= pos[0] && mouseX <= pos[0] + 176f * scale && mouseY >= pos[1] && mouseY <= pos[1] + 52f * scale) {
			dragging = true;
			dragOffsetX = mouseX - pos[0];
			dragOffsetY = mouseY - pos[1];
		}
	}

	@Override
	protected void method_1024(char typedChar, int keyCode) {
		if (keyCode == Keyboard.KEY_ESCAPE) field_1229.method_2928(parent);   // esc -> back to the parent screen
		else super.method_1024(typedChar, keyCode);
	}
}
