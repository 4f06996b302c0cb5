/*
 * Adapts the HUD mods' drawing calls onto the game's draw context. One shared instance is rebound
 * by `of` each time, so `of` must run before any other call, and every `begin` needs a matching
 * `end`.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMap;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_7532;

/** Draws HUD canvas calls with a draw context. */
public final class PrisafenCanvas implements PrisafenHud.Canvas {
	/**
	 * A single reused instance, so two contexts cannot be drawn through it at once.
	 */
	private static final PrisafenCanvas INSTANCE = new PrisafenCanvas();
	private class_332 g;
	private class_327 font;

	public static PrisafenCanvas of(class_332 context) {
		INSTANCE.g = context;
		INSTANCE.font = class_310.method_1551().field_1772;
		return INSTANCE;
	}

	/**
	 * Pushes a matrix, then translates and scales, so HUD coordinates inside are local and scaled
	 * until `end` pops it.
	 */
	public void begin(float x, float y, float scale) {
		g.method_51448().method_22903();
		g.method_51448().method_46416(x, y, 0);
		g.method_51448().method_22905(scale, scale, 1);
	}

	public void end() { g.method_51448().method_22909(); }

	public void rect(int x1, int y1, int x2, int y2, int color) { g.method_25294(x1, y1, x2, y2, color); }

	public void text(String text, int x, int y, int color, boolean shadow) { g.method_51433(font, text, x, y, color, shadow); }

	public int textWidth(String text) { return font.method_1727(text); }

	public void picture(PrisafenMap.Picture p, float x, float y, float w, float h, float alpha) {
		// Each picture gets its own surface on first use; pixels are re-uploaded only when the
		// picture is flagged dirty, and the flag is cleared first.
		if (!(p.texture instanceof PrisafenSurface)) p.texture = new PrisafenSurface("map_" + p.name, p.smooth);
		PrisafenSurface tex = (PrisafenSurface) p.texture;
		if (p.dirty) { p.dirty = false; tex.pixels(p.argb, p.width, p.height); }
		g.method_51452();
		tex.draw(g, x, y, w, h, alpha);
	}

	/**
	 * Returns false when offline or the name has no tab-list entry, so the caller can draw
	 * something else.
	 */
	public boolean head(String name, int x, int y, int size) {
		class_634 net = class_310.method_1551().method_1562();
		class_640 e = net == null ? null : net.method_2874(name);
		if (e == null) return false;
		g.method_51452();
		class_7532.method_52722(g, e.method_52810(), x, y, size);
		return true;
	}

	/**
	 * `slot` indexes PrisafenGame.STACKS, which `fill` keeps current; null or empty stacks draw
	 * nothing.
	 */
	public void item(int slot, int x, int y) {
		class_1799 s = PrisafenGame.STACKS[slot];
		if (s == null || s.method_7960()) return;
		g.method_51427(s, x, y);
		g.method_51432(font, s, x, y, "");
	}
}
