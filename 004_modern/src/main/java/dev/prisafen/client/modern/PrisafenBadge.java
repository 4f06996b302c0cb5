/*
 * Draws a small badge image in front of player names in chat, GUIs and the world, using a text
 * marker that renderers recognise later. `prefix` inserts a run of spaces whose style carries
 * MARKER (plus a variant digit), and `chat`/`decorate` attach it to a name. Renderers call
 * `isMarked` on a line, which parses the marker into the shared `current` index; `drawGui` or
 * `drawWorld` then draw `TEXTURES[current]`, so the check must run before drawing that line.
 * Textures load lazily through `ensureTexture`, which `tick` calls, and one failure disables the
 * badge for the session.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenTags;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Optional;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_5481;
import net.minecraft.class_634;
import net.minecraft.class_640;

import org.joml.Matrix4f;

/** Badge shown in front of player names in chat, GUIs and the world. */
public final class PrisafenBadge {
	private PrisafenBadge() {}

	/**
	 * Style string that tags badge text; a variant adds "/" and one digit, which `mark` parses
	 * back.
	 */
	private static final String MARKER = "prisafen:icemedia_badge";
	/**
	 * Spaces reserve the horizontal room that the badge image is drawn over.
	 */
	private static final String PADDING = "   ";
	/** Badge size in pixels. */
	public static final int SIZE = 8;
	/** Index 0 is the icemedia badge, the rest the prisafen+ year variants. */
	private static final class_2960[] TEXTURES = new class_2960[8];
	static { for (int i = 0; i < TEXTURES.length; i++) TEXTURES[i] = class_2960.method_60655("prisafen", i == 0 ? "gui/icemedia_badge" : "gui/prisafen_plus_" + (i - 1)); }

	/**
	 * `unavailable` sticks after any load failure, so `ensureTexture` never retries; `loaded` is
	 * set only when all eight textures registered.
	 */
	private static boolean loaded, unavailable;
	/**
	 * `current` is the texture index set by the last successful `mark` call and read by both draw
	 * methods.
	 */
	private static int ticks, current;

	/** 0 for the plain badge, otherwise 1 + the prisafen+ years. */
	private static int variant(UUID id) { return PrisafenTags.plus(id) ? 1 + PrisafenTags.years(id) : 0; }
	/**
	 * Matches the live player entity's UUID or the session profile UUID, so the own badge also
	 * works without a player entity; always false while the badge is disabled.
	 */
	public static boolean isSelf(UUID id) {
		class_310 mc = class_310.method_1551();
		if (!PrisafenModernClient.badgeEnabled || id == null) return false;
		if (mc.field_1724 != null && id.equals(mc.field_1724.method_5667())) return true;
		return id.equals(mc.method_1548().method_44717());
	}

	/**
	 * Example: a plus user with 2 years has variant 3, giving "prisafen:icemedia_badge/2"; a
	 * non-plus user gets the bare MARKER.
	 */
	public static class_5250 prefix(UUID id) {
		return class_2561.method_43473()
			.method_10852(class_2561.method_43470(PADDING)
				.method_27696(class_2583.field_24360.method_10975(variant(id) == 0 ? MARKER : MARKER + "/" + (variant(id) - 1))));
	}

	/**
	 * With the badge off, both branches are false, because `isSelf` also checks `badgeEnabled`.
	 */
	public static boolean shows(UUID id) { return isSelf(id) || PrisafenModernClient.badgeEnabled && PrisafenTags.prisafen(id); }

	/** Prefixes the badge to chat lines whose sender shows one. */
	public static class_2561 chat(class_2561 text) {
		// The sender name is resolved to a UUID through the tab-list entry; text is returned
		// unchanged when offline, disabled, or no sender is found.
		class_634 net = class_310.method_1551().method_1562();
		if (text == null || net == null || !PrisafenModernClient.badgeEnabled) return text;
		UUID id = PrisafenTags.sender(text.getString(), name -> { class_640 e = net.method_2874(name); return e == null ? null : e.method_2966().getId(); });
		return id == null || !shows(id) ? text : prefix(id).method_10852(text);
	}

	/** Loads the textures and every 40 ticks marks all listed players as seen. */
	public static void tick() {
		ensureTexture();
		class_634 net = class_310.method_1551().method_1562();
		// The counter advances only while connected, so the 40-tick cadence counts connected
		// ticks.
		if (net != null && ++ticks % 40 == 0) for (class_640 e : net.method_2880()) PrisafenTags.seen(e.method_2966().getId());
	}

	/** Prefixes the badge to a name. */
	public static class_2561 decorate(UUID id, class_2561 name) { return prefix(id).method_10852(name); }

	/**
	 * Any string starting with MARKER returns true and sets `current`; a single trailing character
	 * '0'..'6' maps to textures 1..7, e.g. "…/2" gives 2, so current 3. Anything else after the
	 * marker falls back to texture 0. Non-marker strings leave `current` untouched.
	 */
	private static boolean mark(String event) {
		if (event == null || !event.startsWith(MARKER)) return false;
		int variant = event.length() == MARKER.length() + 2 ? event.charAt(MARKER.length() + 1) - '0' : -1;
		current = variant >= 0 && variant <= 6 ? variant + 1 : 0;
		return true;
	}

	/** Whether the first non-empty part of this text carries the badge marker. */
	public static boolean isMarked(class_5348 text) {
		if (text == null) return false;
		// Empty segments return empty to keep visiting; the first non-empty one ends the visit
		// with its result, and a text with no letters yields false.
		Optional<Boolean> marked = text.method_27658((style, letter) -> letter.isEmpty() ? Optional.empty() : Optional.of(mark(style.method_10955())), class_2583.field_24360);
		return marked.orElse(false);
	}

	/** Checks the style of the first character only. */
	public static boolean isMarked(class_5481 line) {
		boolean[] marked = {false};
		// Returning false stops after the first character, so only its style decides; an empty
		// line stays false.
		line.accept((index, style, letter) -> { marked[0] = mark(style.method_10955()); return false; });
		return marked[0];
	}

	public static void drawGui(class_332 ctx, int x, int y, int argb) {
		if (!ensureTexture()) return;
		// If the top six alpha bits are zero the badge draws opaque; otherwise it uses the text
		// alpha, e.g. 0x80FFFFFF gives 128/255.
		float alpha = (argb & 0xFC000000) == 0 ? 1 : (argb >>> 24 & 0xFF) / 255f;
		// The full 32×32 texture is squeezed into SIZE×SIZE, tinted white with only the alpha
		// taken from the text colour.
		ctx.method_25293(class_1921::method_62277, TEXTURES[current], x, y, 0, 0, SIZE, SIZE, 32, 32, 32, 32, (int) (alpha * 255) << 24 | 0xFFFFFF);
	}

	public static void drawWorld(Matrix4f matrix, class_4597 consumers, class_327.class_6415 mode, float x, float y, int argb, int light) {
		if (!ensureTexture()) return;
		// One of three render layers is picked per text render mode, the default covering all
		// other modes.
		class_1921 layer = switch (mode) {
			case field_33994 -> class_1921.method_23030(TEXTURES[current]);
			case field_33995 -> class_1921.method_37345(TEXTURES[current]);
			default -> class_1921.method_23028(TEXTURES[current]);
		};
		// Same alpha rule as `drawGui`; RGB is forced to white so the texture keeps its own
		// colours.
		int tint = (argb & 0xFC000000) == 0 ? 0xFFFFFFFF : argb & 0xFF000000 | 0xFFFFFF;
		class_4588 buffer = consumers.getBuffer(layer);
		// Vertices go top-left, bottom-left, bottom-right, top-right, with UVs 0..1 covering the
		// whole texture.
		float x0 = x, y0 = y, x1 = x + SIZE, y1 = y + SIZE;
		buffer.method_22918(matrix, x0, y0, 0).method_39415(tint).method_22913(0, 0).method_60803(light);
		buffer.method_22918(matrix, x0, y1, 0).method_39415(tint).method_22913(0, 1).method_60803(light);
		buffer.method_22918(matrix, x1, y1, 0).method_39415(tint).method_22913(1, 1).method_60803(light);
		buffer.method_22918(matrix, x1, y0, 0).method_39415(tint).method_22913(1, 0).method_60803(light);
	}

	/**
	 * A missing or unreadable image stops the loop at once; an exception only marks `unavailable`
	 * and lets the loop try the remaining images.
	 */
	public static boolean ensureTexture() {
		if (loaded) return true;
		if (unavailable) return false;
		for (int i = 0; i < TEXTURES.length; i++) try (InputStream stream = PrisafenBadge.class.getResourceAsStream(i == 0 ? "/assets/prisafen/textures/gui/icemedia-logo.png" : "/assets/prisafen/textures/gui/prisafen-plus-" + (i - 1) + ".png")) {
			BufferedImage source = stream == null ? null : ImageIO.read(stream);
			if (source == null) { unavailable = true; return false; }
			// Every image is redrawn bicubically to 32×32 ARGB to match the texture size `drawGui`
			// passes, then re-encoded as PNG for the native image.
			BufferedImage scaled = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = scaled.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics.drawImage(source, 0, 0, 32, 32, null);
			graphics.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(scaled, "png", png);
			class_1011 image = class_1011.method_49277(png.toByteArray());
			class_310.method_1551().method_1531().method_4616(TEXTURES[i], new class_1043(image));
		} catch (Exception e) { unavailable = true; }
		loaded = !unavailable;
		return loaded;
	}
}
