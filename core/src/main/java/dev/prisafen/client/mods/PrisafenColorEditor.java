/*
 * Edits one colour reached only through the get and set callbacks, drawing a saturation/brightness
 * field, a hue bar, before and now previews, hex and RGB fields, ready and recent swatches, and
 * Done and Cancel buttons. click() starts a drag, and draw() keeps it going while the mouse button
 * is held, then calls done once it is released. The editor keeps its own HSB copy of the colour,
 * and close() records the chosen colour in the recent list that all editors share.
 */
package dev.prisafen.client.mods;

import dev.prisafen.client.ui.PrisafenMenuLayout;
import dev.prisafen.client.ui.PrisafenMenuTheme;
import dev.prisafen.client.ui.PrisafenValueInput;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

final class PrisafenColorEditor {
	/**
	 * Positions and sizes are in layout units; fill and the knob pass them through layout.x,
	 * layout.y and layout.s before drawing.
	 */
	private static final float X = 150F;
	private static final float Y = 58F;
	private static final float W = 300F;
	private static final float H = 222F;
	private static final float HUE_Y = 290F;
	private static final float HUE_H = 16F;
	private static final float RIGHT = 470F;
	private static final float RIGHT_W = 234F;
	private static final float SWATCH_Y = 148F;
	/**
	 * 234 / 7 ≈ 33.4, so seven swatches fill one row of the right column.
	 */
	private static final float SWATCH = RIGHT_W / 7F;
	private static final float RECENT_Y = 248F;
	private static final float BUTTON_Y = 297F;
	/**
	 * Newest first, with no repeats, and at most seven, all kept by close(); being static, it
	 * survives across editors.
	 */
	private static final List<Integer> RECENT = new ArrayList<>();
	private static final String[] PARTS = {"R", "G", "B"};
	final String title;
	private final IntSupplier get;
	private final IntConsumer set;
	private final Runnable done;
	/**
	 * The colour at opening, used for the Before preview, for Cancel, and by close() to decide
	 * whether anything changed.
	 */
	private final int before;
	/**
	 * HSB is kept here instead of being recomputed from RGB each frame, so hue and saturation
	 * survive colours that lose them, such as grey or black.
	 */
	private final float[] hsb = new float[3];
	// 0: nothing, 1: saturation/brightness field, 2: hue bar
	private int dragged;

	PrisafenColorEditor(String title, IntSupplier get, IntConsumer set, Runnable done) {
		this.title = title;
		this.get = get;
		this.set = set;
		this.done = done;
		before = get.getAsInt();
		read(before);
	}

	/**
	 * RGBtoHSB overwrites all three slots, so the old hue is saved first. Choosing 0x808080 gives
	 * saturation 0, and the hue bar stays where it was instead of jumping to 0.
	 */
	private void read(int color) {
		float hue = hsb[0];
		Color.RGBtoHSB(color >> 16 & 255, color >> 8 & 255, color & 255, hsb);
		// grey and black have no hue, keep the previous one
		if(hsb[1] == 0F || hsb[2] == 0F) hsb[0] = hue;
	}

	private void choose(int color) {
		// The alpha byte is forced opaque for the setter; read() looks only at the three colour
		// bytes.
		set.accept(0xFF000000 | color);
		read(color);
	}

	private static float share(float value) {
		return Math.max(0F, Math.min(1F, value));
	}

	/**
	 * The mouse becomes a 0 to 1 fraction of the field. The y axis is flipped so the top is full
	 * brightness: the field's centre gives saturation 0.5 and brightness 0.5.
	 */
	private void drag(PrisafenMenuLayout layout, int mouseX, int mouseY) {
		float x = share((mouseX - layout.x(X)) / layout.s(W));
		if(dragged == 1) {
			hsb[1] = x;
			hsb[2] = 1F - share((mouseY - layout.y(Y)) / layout.s(H));
		} else {
			// Hue is held below 1, inside the range Color.RGBtoHSB produces.
			hsb[0] = Math.min(0.9999F, x);
		}
		set.accept(0xFF000000 | Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]));
	}

	void draw(PrisafenMenuLayout layout, int mouseX, int mouseY, int alpha) {
		// A drag lasts only while PrisafenHud.mouseDown(1) holds. Releasing the button ends it and
		// calls done exactly once.
		if(dragged != 0) {
			if(PrisafenHud.mouseDown(1)) drag(layout, mouseX, mouseY);
			else {
				dragged = 0;
				done.run();
			}
		}
		int color = 0xFF000000 | get.getAsInt();
		layout.rect(X - 1.5F, Y - 1.5F, W + 3F, H + 3F, 4F, PrisafenMenuLayout.alpha(0x47FFFFFF, alpha));
		// A horizontal white-to-pure-hue gradient, then a vertical transparent-to-black one on
		// top, together make the saturation/brightness field.
		fill(layout, X, Y, W, H, 0xFFFFFFFF, 0xFF000000 | Color.HSBtoRGB(hsb[0], 1F, 1F), false, alpha);
		fill(layout, X, Y, W, H, 0x00000000, 0xFF000000, true, alpha);
		float knobX = layout.x(X + hsb[1] * W);
		float knobY = layout.y(Y + (1F - hsb[2]) * H);
		PrisafenMenuTheme.circle(knobX, knobY, layout.s(6F), PrisafenMenuLayout.alpha(PrisafenMenuLayout.BASE, alpha));
		PrisafenMenuTheme.circle(knobX, knobY, layout.s(5F), PrisafenMenuLayout.alpha(0xFFFFFFFF, alpha));
		PrisafenMenuTheme.circle(knobX, knobY, layout.s(3.6F), PrisafenMenuLayout.alpha(color, alpha));

		layout.rect(X - 1.5F, HUE_Y - 1.5F, W + 3F, HUE_H + 3F, 4F, PrisafenMenuLayout.alpha(0x47FFFFFF, alpha));
		// The hue bar is twelve gradients each covering 1/12 of the hue circle. All but the last
		// are widened by 0.3 so no gaps show between them.
		for(int part = 0; part < 12; part++) {
			fill(layout, X + part * W / 12F, HUE_Y, W / 12F + (part < 11 ? 0.3F : 0F), HUE_H,
					0xFF000000 | Color.HSBtoRGB(part / 12F, 1F, 1F), 0xFF000000 | Color.HSBtoRGB((part + 1) / 12F, 1F, 1F), false,
					alpha);
		}
		layout.rect(X + hsb[0] * W - 3.5F, HUE_Y - 3F, 7F, HUE_H + 6F, 3F, PrisafenMenuLayout.alpha(PrisafenMenuLayout.BASE, alpha));
		layout.rect(X + hsb[0] * W - 2.5F, HUE_Y - 2F, 5F, HUE_H + 4F, 2.5F, PrisafenMenuLayout.alpha(0xFFFFFFFF, alpha));

		layout.rect(RIGHT, Y, RIGHT_W / 2F, 34F, 6F, PrisafenMenuLayout.alpha(0xFF000000 | before, alpha));
		layout.rect(RIGHT + RIGHT_W / 2F, Y, RIGHT_W / 2F, 34F, 6F, PrisafenMenuLayout.alpha(color, alpha));
		layout.centeredText("Before", RIGHT + RIGHT_W / 4F, 75F, 6.5F, 2,
				PrisafenMenuLayout.alpha(PrisafenWaypoints.ink(before), alpha));
		layout.centeredText("Now", RIGHT + RIGHT_W * 0.75F, 75F, 6.5F, 2,
				PrisafenMenuLayout.alpha(PrisafenWaypoints.ink(color), alpha));

		for(int which = 0; which < 4; which++) {
			float x = fieldX(which);
			boolean over = layout.hit(mouseX, mouseY, x, 100F, fieldW(which), 22F);
			layout.rect(x, 100F, fieldW(which), 22F, 5F,
					PrisafenMenuLayout.alpha(PrisafenValueInput.editing(key(which)) ? PrisafenMenuLayout.ICE_DEEP : over ? PrisafenMenuLayout.OUTLINE_HOVER : PrisafenMenuLayout.OUTLINE,
							alpha));
			layout.rect(x + 0.7F, 100.7F, fieldW(which) - 1.4F, 20.6F, 4.3F, PrisafenMenuLayout.alpha(PrisafenMenuLayout.FIELD, alpha));
			// Fields 1 to 3 shift by 24 - which * 8, so 16, 8 and 0 select red, green and blue.
			// For 0xFF3366CC, field 2 shows "G 102".
			String value = which == 0 ? String.format("#%06X", color & 0xFFFFFF) : PARTS[which - 1] + " " + (color >> (24 - which * 8) & 255);
			layout.centeredText(PrisafenValueInput.show(key(which), value), x + fieldW(which) / 2F, 111F, 7F, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
		}

		layout.text("Ready colours", RIGHT, SWATCH_Y - 9F, 6.5F, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.SECTION, alpha));
		// Seven swatches per row, with rows 20 apart: index 9 lands in column 2 of row 1.
		for(int index = 0; index < PrisafenWaypointEditor.PALETTE.length; index++)
			swatch(layout, mouseX, mouseY, RIGHT + index % 7 * SWATCH, SWATCH_Y + index / 7 * 20F, PrisafenWaypointEditor.PALETTE[index],
					color, alpha);
		if(!RECENT.isEmpty()) layout.text("Your last colours", RIGHT, RECENT_Y - 9F, 6.5F, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.SECTION, alpha));
		for(int index = 0; index < RECENT.size(); index++)
			swatch(layout, mouseX, mouseY, RIGHT + index * SWATCH, RECENT_Y, RECENT.get(index), color, alpha);

		PrisafenWaypointEditor.button(layout, mouseX, mouseY, "Done", RIGHT, BUTTON_Y, RIGHT_W / 2F - 3F, 22F, PrisafenMenuLayout.ICE_DEEP,
				PrisafenMenuLayout.INK, 7.5F, alpha);
		PrisafenWaypointEditor.button(layout, mouseX, mouseY, "Cancel", RIGHT + RIGHT_W / 2F + 3F, BUTTON_Y, RIGHT_W / 2F - 3F, 22F, 0,
				PrisafenMenuLayout.TEXT, 7.5F, alpha);
	}

	private static void fill(PrisafenMenuLayout layout, float x, float y, float width, float height, int from, int to, boolean vertical, int alpha) {
		PrisafenMenuTheme.layeredGradientRect(layout.x(x), layout.y(y), layout.x(x + width), layout.y(y + height), 0F,
				PrisafenMenuLayout.alpha(from, alpha), PrisafenMenuLayout.alpha(to, alpha), vertical);
	}

	private static void swatch(PrisafenMenuLayout layout, int mouseX, int mouseY, float x, float y, int color, int wanted, int alpha) {
		boolean over = layout.hit(mouseX, mouseY, x, y, SWATCH - 3F, 17F);
		// Alpha is ignored when matching, so an opaque current colour still marks its swatch. The
		// match gets a white ring, while a hover alone gets a faint one.
		boolean current = (color & 0xFFFFFF) == (wanted & 0xFFFFFF);
		if(over || current)
			layout.rect(x - 1.2F, y - 1.2F, SWATCH - 0.6F, 19.4F, 5.2F, PrisafenMenuLayout.alpha(current ? 0xFFFFFFFF : PrisafenMenuLayout.OUTLINE_HOVER, alpha));
		layout.rect(x, y, SWATCH - 3F, 17F, 4F, PrisafenMenuLayout.alpha(color, alpha));
	}

	// field 0 is the hex code, fields 1 to 3 are the red, green and blue parts
	private static float fieldX(int which) {
		// The hex field is 72 wide. The remaining 162 is split into three slots of 54, each inset
		// by 4, so field 1 starts at RIGHT + 76 and is 50 wide.
		return which == 0 ? RIGHT : RIGHT + 72F + (which - 1) * (RIGHT_W - 72F) / 3F + 4F;
	}

	private static float fieldW(int which) {
		return which == 0 ? 72F : (RIGHT_W - 72F) / 3F - 4F;
	}

	private static String key(int which) {
		// The key both starts the text input and tells draw() which field is being edited.
		return "palette" + which;
	}

	/**
	 * Returns true only for Done or Cancel. A press on the field or the hue bar starts a drag and
	 * returns at once, so nothing below it is tested. Any other click falls through to done.run().
	 */
	boolean click(PrisafenMenuLayout layout, int mouseX, int mouseY) {
		if(layout.hit(mouseX, mouseY, X, Y, W, H)) dragged = 1;
		else if(layout.hit(mouseX, mouseY, X, HUE_Y - 3F, W, HUE_H + 6F)) dragged = 2;
		if(dragged != 0) {
			drag(layout, mouseX, mouseY);
			return false;
		}
		for(int which = 0; which < 4; which++)
			if(layout.hit(mouseX, mouseY, fieldX(which), 100F, fieldW(which), 22F)) {
				// A copy of the loop variable that the callback can capture.
				int part = which;
				int color = get.getAsInt();
				// The callback reads the colour again when the text is submitted, so it applies to
				// whatever the colour is by then, not the colour at the click.
				PrisafenValueInput.start(key(which),
						which == 0 ? String.format("%06X", color & 0xFFFFFF) : Integer.toString(color >> (24 - which * 8) & 255), text -> {
							int now = get.getAsInt();
							if(part == 0) choose(PrisafenValueInput.color(text, now));
							else {
								int shift = 24 - part * 8;
								// Only the edited channel is cleared and replaced. With now =
								// 0xFF3366CC, part 1 and text "255", shift 16 clears 0x33 and
								// yields 0xFFFF66CC.
								choose((now & ~(255 << shift)) | Math.round(PrisafenValueInput.number(text, now >> shift & 255, 0F, 255F)) << shift);
							}
							done.run();
						});
				return false;
			}
		for(int index = 0; index < PrisafenWaypointEditor.PALETTE.length; index++)
			if(layout.hit(mouseX, mouseY, RIGHT + index % 7 * SWATCH, SWATCH_Y + index / 7 * 20F, SWATCH - 3F, 17F))
				choose(PrisafenWaypointEditor.PALETTE[index]);
		for(int index = 0; index < RECENT.size(); index++)
			if(layout.hit(mouseX, mouseY, RIGHT + index * SWATCH, RECENT_Y, SWATCH - 3F, 17F)) {
				choose(RECENT.get(index));
				break;
			}
		if(layout.hit(mouseX, mouseY, RIGHT, BUTTON_Y - 11F, RIGHT_W / 2F - 3F, 22F)) {
			close();
			return true;
		}
		if(layout.hit(mouseX, mouseY, RIGHT + RIGHT_W / 2F + 3F, BUTTON_Y - 11F, RIGHT_W / 2F - 3F, 22F)) {
			// Cancel restores the starting colour and leaves the recent list untouched.
			set.accept(0xFF000000 | before);
			done.run();
			return true;
		}
		done.run();
		return false;
	}

	/**
	 * An earlier copy of the colour is removed before the insert, so a colour reused from the list
	 * moves to the front instead of appearing twice.
	 */
	void close() {
		int color = 0xFF000000 | get.getAsInt();
		if(color != (0xFF000000 | before)) {
			RECENT.remove(Integer.valueOf(color));
			RECENT.add(0, color);
			while(RECENT.size() > 7) RECENT.remove(RECENT.size() - 1);
		}
		done.run();
	}
}
