/*
 * Draws a lyrics settings page and handles clicks on it: a row of preset chips, thirteen setting
 * rows, a live lyrics preview, a now-playing widget and three media buttons. Both draw and click
 * rebuild the same hit rectangles from the shared layout constants, so moving anything in one must
 * be mirrored in the other. The settings are static fields on PrisafenLyricsStyle. value formats
 * them for display, change steps them on a click, enter applies typed text, and both change and
 * enter save afterwards. The hover arrays carry each element's eased hover strength from one frame
 * to the next.
 */
package dev.prisafen.client.media;

import dev.prisafen.client.ui.PrisafenMenuLayout;
import dev.prisafen.client.ui.PrisafenMenuTheme;
import dev.prisafen.client.ui.PrisafenValueInput;

public final class PrisafenLyricsPage {
	/**
	 * The row index is also the setting id used by value, numeric, editText, enter and change, so
	 * reordering labels means reordering every one of those switches; row 11 has no explicit case
	 * and falls through to their default branch.
	 */
	private static final String[] LABELS = {"Show lyrics", "Placement", "Colour", "Animation", "Glow", "Font weight", "Text size", "Distance", "Height", "Context lines", "Sync offset", "Now playing widget", "Widget size"};
	private static final float ROWS_X = 150F;
	private static final float ROWS_W = 280F;
	private static final float ROWS_Y = 73F;
	private static final float ROW_H = 18F;
	/**
	 * The step is 2.5 larger than ROW_H, which leaves a gap between rows; the last row, 12, starts
	 * at 73 + 12 * 20.5 = 319.
	 */
	private static final float ROW_STEP = 20.5F;
	private static final float PREVIEW_X = 440F;
	private static final float PREVIEW_W = 264F;
	private static final float PREVIEW_Y = ROWS_Y;
	private static final float PREVIEW_H = 128F;
	private static final float WIDGET_Y = 209F;
	private static final float CONTROLS_Y = 296F;
	/**
	 * Each hover array holds one slot per drawn element and must match its loop count;
	 * controlHover's 3 matches the three media buttons.
	 */
	private final float[] rowHover = new float[LABELS.length];
	private final float[] presetHover = new float[PrisafenLyricsStyle.PRESETS.length];
	private final float[] controlHover = new float[3];

	public void draw(PrisafenMenuLayout layout, int mouseX, int mouseY, float dt, int alpha) {
		float x = ROWS_X;
		// Chips are laid out left to right from ROWS_X, each advancing by its own width plus 5;
		// click walks them the same way to find which chip was hit.
		for (int preset = 0; preset < PrisafenLyricsStyle.PRESETS.length; preset++) {
			String label = PrisafenLyricsStyle.PRESETS[preset];
			float width = layout.chipWidth(label, -1);
			presetHover[preset] = PrisafenMenuLayout.approach(presetHover[preset], layout.hit(mouseX, mouseY, x, 45F, width, 19F), dt);
			layout.chip(x, label, -1, false, presetHover[preset], 0, alpha);
			x += width + 5F;
		}
		// Placed after the loop so the label sits just right of the last chip.
		layout.text("Presets", x + 4F, 54.5F, 6F, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.SECTION, alpha));

		for (int row = 0; row < LABELS.length; row++) {
			float y = ROWS_Y + row * ROW_STEP;
			rowHover[row] = PrisafenMenuLayout.approach(rowHover[row], layout.hit(mouseX, mouseY, ROWS_X, y, ROWS_W, ROW_H), dt);
			float strength = rowHover[row];
			layout.glass(ROWS_X, y, ROWS_W, ROW_H, 7F, strength, 0, alpha);
			float centre = y + ROW_H / 2F;
			layout.text(LABELS[row], 159F, centre, 7F, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
			// Uses the same "lyrics" + row key that click passes to PrisafenValueInput.start for
			// that row.
			String value = PrisafenValueInput.show("lyrics" + row, value(row));
			// Rows 0 and 4 are booleans and get a toggle instead of arrows; click always sends
			// them direction 1, and change flips them regardless of direction.
			if (row == 0 || row == 4) {
				boolean on = row == 0 ? PrisafenLyricsStyle.enabled : PrisafenLyricsStyle.glow;
				float knob = 400F;
				layout.toggle(knob + 21F, centre, on, alpha);
			} else {
				float width = layout.textWidth(value, 7F, 2);
				// Right-aligns the value so it ends at 412, with the left arrow 8 before it and
				// the right arrow fixed at 421; click's right-arrow zone starts at 413.
				float valueX = 412F - width;
				layout.icon(PrisafenMenuLayout.I_BACK, valueX - 8F, centre, 0.45F, PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(0xFF9AA9A9, PrisafenMenuLayout.ICE, strength), alpha));
				layout.text(value, valueX, centre, 7F, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE, alpha));
				layout.icon(PrisafenMenuLayout.I_FORWARD, 421F, centre, 0.45F, PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(0xFF9AA9A9, PrisafenMenuLayout.ICE, strength), alpha));
			}
		}

		layout.glass(PREVIEW_X, PREVIEW_Y, PREVIEW_W, PREVIEW_H, 11F, 0F, 0, alpha);
		layout.text("LIVE PREVIEW", 449F, 83F, 5.5F, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.SECTION, alpha));
		// 572 is the preview panel's centre (440 + 264 / 2), and multiplying by
		// PrisafenLyricsStyle.scale makes the Text size setting visible in the preview.
		PrisafenLyricsRenderer.renderPreview(layout.x(572F), layout.y(143F), layout.scale * 0.62F * PrisafenLyricsStyle.scale, layout.s(248F), alpha / 255F);
		if (!PrisafenMedia.lyricsMessage().isEmpty() && PrisafenMedia.connected())
			layout.centeredText(PrisafenMedia.lyricsMessage(), 572F, 191F, 5.5F, 0, PrisafenMenuLayout.alpha(0xFF9AA9A9, alpha));

		float widgetScale = 1.5F;
		// The live widget is drawn only with a connection and a non-empty track; otherwise a
		// placeholder panel of height 52 * 1.5 = 78 takes its place.
		if (PrisafenMedia.connected() && !PrisafenMedia.track().isEmpty()) {
			PrisafenLyricsRenderer.renderWidget(layout.x(PREVIEW_X), layout.y(WIDGET_Y), layout.scale * widgetScale, alpha / 255F);
		} else {
			float height = PrisafenLyricsRenderer.WIDGET_H * widgetScale;
			layout.glass(PREVIEW_X, WIDGET_Y, PREVIEW_W, height, 11F, 0F, 0, alpha);
			layout.icon(PrisafenMenuLayout.I_MUSIC, 458F, WIDGET_Y + height / 2F, 1.2F, PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE, alpha));
			String message = PrisafenMedia.available() ? PrisafenMedia.message() : "Launch from ICEMEDIA Launcher";
			layout.text(layout.trim(message.isEmpty() ? "Play a song on your PC" : message, 220F, 7F, 1), 474F, WIDGET_Y + height / 2F, 7F, 1, PrisafenMenuLayout.alpha(0xFF9AA9A9, alpha));
		}

		// -2 draws pause bars, -3 a play triangle, anything else is an icon id
		int[] icons = {8, PrisafenMedia.playing() ? -2 : -3, 9};
		for (int button = 0; button < 3; button++) {
			// Button centres are 542, 572 and 602, 30 apart around the preview centre.
			float cx = 572F + (button - 1) * 30F;
			controlHover[button] = PrisafenMenuLayout.approach(controlHover[button], layout.hit(mouseX, mouseY, cx - 11F, CONTROLS_Y, 22F, 22F), dt);
			float strength = controlHover[button];
			if (button == 1) {
				// Only the middle play/pause button gets a gradient fill; its icon colour switches
				// to INK to contrast with it.
				PrisafenMenuTheme.layeredGradientRect(layout.x(cx - 11F), layout.y(CONTROLS_Y), layout.x(cx + 11F), layout.y(CONTROLS_Y + 22F), layout.s(11F), PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(PrisafenMenuLayout.ICE_LIGHT, -1, strength), alpha), PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(PrisafenMenuLayout.ICE_DEEP, PrisafenMenuLayout.ICE_LIGHT, strength), alpha), true);
			} else layout.glass(cx - 11F, CONTROLS_Y, 22F, 22F, 11F, strength, 0, alpha);
			float cy = CONTROLS_Y + 11F;
			int color = PrisafenMenuLayout.alpha(button == 1 ? PrisafenMenuLayout.INK : PrisafenMenuLayout.TEXT, alpha);
			if (icons[button] == -2) {
				layout.rect(cx - 3.2F, cy - 4F, 2.2F, 8F, 1F, color);
				layout.rect(cx + 1F, cy - 4F, 2.2F, 8F, 1F, color);
			} else if (icons[button] == -3) drawPlay(layout, cx + 0.8F, cy, color);
			else layout.icon(icons[button], cx, cy, 0.7F, color);
		}
	}

	/**
	 * Approximates a right-pointing triangle with six vertical strokes spaced 1.2 apart, from cx -
	 * 3 to cx + 3, whose half-heights shrink from 4.2 down to 0.7 at step 5.
	 */
	private static void drawPlay(PrisafenMenuLayout layout, float cx, float cy, int color) {
		for (int step = 0; step < 6; step++) {
			float x = cx - 3F + step * 1.2F;
			float height = 4.2F * (1F - step / 6F);
			PrisafenMenuTheme.segment(layout.x(x), layout.y(cy - height), layout.x(x), layout.y(cy + height), layout.s(1.3F), color);
		}
	}

	/**
	 * Checks presets, then setting rows, then media buttons, and returns true on the first hit;
	 * false means the click missed everything on the page.
	 */
	public boolean click(PrisafenMenuLayout layout, int mouseX, int mouseY) {
		float x = ROWS_X;
		for (int preset = 0; preset < PrisafenLyricsStyle.PRESETS.length; preset++) {
			float width = layout.chipWidth(PrisafenLyricsStyle.PRESETS[preset], -1);
			if (layout.hit(mouseX, mouseY, x, 45F, width, 19F)) {
				PrisafenLyricsStyle.applyPreset(preset);
				return true;
			}
			x += width + 5F;
		}
		for (int row = 0; row < LABELS.length; row++) {
			float y = ROWS_Y + row * ROW_STEP;
			if (!layout.hit(mouseX, mouseY, ROWS_X, y, ROWS_W, ROW_H)) continue;
			// The edit zone runs from 411 - width to 413, where the right-arrow zone begins, so
			// the two never overlap.
			float width = layout.textWidth(value(row), 7F, 2);
			if (numeric(row) && layout.hit(mouseX, mouseY, 411F - width, y, width + 2F, ROW_H)) {
				int target = row;
				// The loop variable is not effectively final, so it is copied before the lambda
				// captures it.
				PrisafenValueInput.start("lyrics" + row, editText(row), text -> enter(target, text));
				return true;
			}
			// Numeric rows step up only on the right arrow (413 to 430) and step down anywhere
			// else on the row. Other rows step forward when the click is right of 304 and back
			// when it is left of it.
			boolean right = numeric(row) ? layout.hit(mouseX, mouseY, 413F, y, 17F, ROW_H) : layout.hit(mouseX, mouseY, 304F, y, 126F, ROW_H);
			change(row, right || row == 0 || row == 4 ? 1 : -1);
			return true;
		}
		String[] commands = {"previous", "toggle", "next"};
		for (int button = 0; button < 3; button++) {
			float cx = 572F + (button - 1) * 30F;
			if (layout.hit(mouseX, mouseY, cx - 11F, CONTROLS_Y, 22F, 22F)) {
				PrisafenMedia.command(commands[button]);
				return true;
			}
		}
		return false;
	}

	/**
	 * Row 11 and any index outside 0 to 12 fall to the default and show the widget mode name.
	 */
	private static String value(int row) {
		return switch (row) {
			case 0 -> PrisafenLyricsStyle.enabled ? "On" : "Off";
			case 1 -> PrisafenLyricsStyle.PLACEMENTS[PrisafenLyricsStyle.placement];
			case 2 -> PrisafenLyricsStyle.COLOR_MODES[PrisafenLyricsStyle.colorMode];
			case 3 -> PrisafenLyricsStyle.ANIMATIONS[PrisafenLyricsStyle.animation];
			case 4 -> PrisafenLyricsStyle.glow ? "On" : "Off";
			case 5 -> PrisafenLyricsStyle.FONTS[PrisafenLyricsStyle.font];
			case 6 -> Math.round(PrisafenLyricsStyle.scale * 100F) + "%";
			case 7 -> String.format("%.1f blocks", PrisafenLyricsStyle.distance);
			case 8 -> String.format("%+.2f", PrisafenLyricsStyle.height);
			case 9 -> Integer.toString(PrisafenLyricsStyle.contextLines);
			case 10 -> (PrisafenLyricsStyle.offsetMs > 0 ? "+" : "") + PrisafenLyricsStyle.offsetMs + " ms";
			case 12 -> Math.round(PrisafenLyricsStyle.widgetScale * 100F) + "%";
			default -> PrisafenLyricsStyle.WIDGET[PrisafenLyricsStyle.widget];
		};
	}

	/**
	 * Only these rows open a text editor; context lines (row 9) is cycled instead.
	 */
	private static boolean numeric(int row) {
		return (row >= 6 && row <= 8) || row == 10 || row == 12;
	}

	/**
	 * Percentages are given as whole numbers, and distance and height are rounded to two decimals,
	 * e.g. 3.456 becomes "3.46".
	 */
	private static String editText(int row) {
		return switch (row) {
			case 6 -> Integer.toString(Math.round(PrisafenLyricsStyle.scale * 100F));
			case 7 -> Float.toString(Math.round(PrisafenLyricsStyle.distance * 100F) / 100F);
			case 8 -> Float.toString(Math.round(PrisafenLyricsStyle.height * 100F) / 100F);
			case 10 -> Integer.toString(PrisafenLyricsStyle.offsetMs);
			default -> Integer.toString(Math.round(PrisafenLyricsStyle.widgetScale * 100F));
		};
	}

	/**
	 * Scale and widget scale are typed as percentages, and the current value is passed in that
	 * same unit, so "150" stores 1.5; the limits match those used by change.
	 */
	private static void enter(int row, String text) {
		switch (row) {
			case 6 -> PrisafenLyricsStyle.scale = PrisafenValueInput.number(text, PrisafenLyricsStyle.scale * 100F, 50F, 250F) / 100F;
			case 7 -> PrisafenLyricsStyle.distance = PrisafenValueInput.number(text, PrisafenLyricsStyle.distance, 1.5F, 8F);
			case 8 -> PrisafenLyricsStyle.height = PrisafenValueInput.number(text, PrisafenLyricsStyle.height, -1F, 3F);
			case 10 -> PrisafenLyricsStyle.offsetMs = Math.round(PrisafenValueInput.number(text, PrisafenLyricsStyle.offsetMs, -5000F, 5000F));
			default -> PrisafenLyricsStyle.widgetScale = PrisafenValueInput.number(text, PrisafenLyricsStyle.widgetScale * 100F, 50F, 200F) / 100F;
		}
		PrisafenLyricsStyle.save();
	}

	private static void change(int row, int direction) {
		switch (row) {
			case 0 -> PrisafenLyricsStyle.enabled = !PrisafenLyricsStyle.enabled;
			case 1 -> PrisafenLyricsStyle.placement = cycle(PrisafenLyricsStyle.placement, PrisafenLyricsStyle.PLACEMENTS.length, direction);
			case 2 -> PrisafenLyricsStyle.colorMode = cycle(PrisafenLyricsStyle.colorMode, PrisafenLyricsStyle.COLOR_MODES.length, direction);
			case 3 -> PrisafenLyricsStyle.animation = cycle(PrisafenLyricsStyle.animation, PrisafenLyricsStyle.ANIMATIONS.length, direction);
			case 4 -> PrisafenLyricsStyle.glow = !PrisafenLyricsStyle.glow;
			case 5 -> PrisafenLyricsStyle.font = cycle(PrisafenLyricsStyle.font, PrisafenLyricsStyle.FONTS.length, direction);
			case 6 -> PrisafenLyricsStyle.scale = clamp(PrisafenLyricsStyle.scale + direction * 0.10F, 0.5F, 2.5F);
			case 7 -> PrisafenLyricsStyle.distance = clamp(PrisafenLyricsStyle.distance + direction * 0.20F, 1.5F, 8F);
			case 8 -> PrisafenLyricsStyle.height = clamp(PrisafenLyricsStyle.height + direction * 0.05F, -1F, 3F);
			// Cycles through 0, 1 and 2, wrapping in both directions.
			case 9 -> PrisafenLyricsStyle.contextLines = cycle(PrisafenLyricsStyle.contextLines, 3, direction);
			// Steps by 100 ms within ±5000 and clamps before the cast back to int.
			case 10 -> PrisafenLyricsStyle.offsetMs = (int) clamp(PrisafenLyricsStyle.offsetMs + direction * 100, -5000F, 5000F);
			// Rounding to tenths keeps repeated 0.1 float steps from drifting, so 1.0 stepping up
			// stores 1.1 exactly as a tenth.
			case 12 -> PrisafenLyricsStyle.widgetScale = Math.round(clamp(PrisafenLyricsStyle.widgetScale + direction * 0.1F, 0.5F, 2F) * 10F) / 10F;
			default -> PrisafenLyricsStyle.widget = cycle(PrisafenLyricsStyle.widget, PrisafenLyricsStyle.WIDGET.length, direction);
		}
		PrisafenLyricsStyle.save();
	}

	/**
	 * The second modulo makes negative steps wrap, e.g. value 0, count 3, direction -1 gives (-1 %
	 * 3 + 3) % 3 = 2.
	 */
	private static int cycle(int value, int count, int direction) {
		return ((value + direction) % count + count) % count;
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
