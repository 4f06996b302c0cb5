/*
 * Draws and runs a full-screen client menu: a left navigation column, a header with
 * back/forward/close controls, and a content area whose contents depend on the int field page.
 * Pages 11, 12, 5, 8 and 14 are handed to page objects through current(), while the mods list, the
 * lyrics, hands and settings pages are drawn here directly. Back and forward each keep a single
 * step of history, and every page switch goes through showPage so the old page can finish before
 * the new one opens. When a world is loaded, a blur post effect is loaded as the menu first
 * appears, its radius follows the open animation, and it is removed when the screen is torn down.
 * The five feature toggles in FEATURES/STATES are shared with PrisafenProfiles and with the mods
 * page.
 */
package dev.prisafen.client.fabric;

import dev.prisafen.client.fabric.mixin.GameRendererAccessor;
import dev.prisafen.client.fabric.mixin.ShaderEffectAccessor;
import dev.prisafen.client.media.PrisafenLyricsPage;
import dev.prisafen.client.media.PrisafenLyricsStyle;
import dev.prisafen.client.mods.PrisafenModsPage;
import dev.prisafen.client.mods.PrisafenProfiles;
import dev.prisafen.client.mods.PrisafenProfilesPage;
import dev.prisafen.client.mods.PrisafenThemesPage;
import dev.prisafen.client.mods.PrisafenWaypointsPage;
import dev.prisafen.client.mods.PrisafenYourModsPage;
import dev.prisafen.client.ui.PrisafenHands;
import dev.prisafen.client.ui.PrisafenHandsPage;
import dev.prisafen.client.ui.PrisafenLook;
import dev.prisafen.client.ui.PrisafenMenuLayout;
import dev.prisafen.client.ui.PrisafenMenuTheme;
import dev.prisafen.client.ui.PrisafenSkinsPage;
import dev.prisafen.client.ui.PrisafenSound;

import net.minecraft.class_1653;
import net.minecraft.class_1872;
import net.minecraft.class_1873;
import net.minecraft.class_1877;
import net.minecraft.class_1895;
import net.minecraft.class_2403;
import net.minecraft.class_2526;
import net.minecraft.class_319;
import net.minecraft.class_372;
import net.minecraft.class_388;
import net.minecraft.class_629;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

public final class PrisafenFabricScreen extends class_388 {
	/**
	 * Feature names by index. The order must match the index cases in STATES, where any index from
	 * 4 up falls to the hand-position flag.
	 */
	private static final String[] FEATURES = { "Client menu", "Now playing", "Music HUD", "360\u00b0 View", "Hand position" };
	/**
	 * Adapter from a feature index to the static flags that own it, so the mods page and profiles
	 * can read and flip them without knowing where they live.
	 */
	private static final PrisafenModsPage.Features STATES = new PrisafenModsPage.Features() {
		@Override
		public boolean on(int index) {
			switch (index) {
			case 0:
				return PrisafenFabricClient.clientMenuEnabled;
			case 1:
				return PrisafenLyricsStyle.enabled;
			case 2:
				// Music HUD has no boolean of its own: any nonzero widget value counts as on.
				return PrisafenLyricsStyle.widget != 0;
			case 3:
				return PrisafenFabricClient.freelookEnabled;
			default:
				return PrisafenHands.enabled;
			}
		}

		@Override
		public boolean switches(int index) {
			return true;
		}

		@Override
		public String detail(int index) {
			// The array is indexed directly, so an index outside 0..4 throws
			// ArrayIndexOutOfBoundsException.
			return new String[] { "The menu key. Ctrl + it always works", "The song that is playing, and lyrics",
					"The music box on your screen", "Look around without turning",
					"Place and size of hands and items" }[index];
		}

		@Override
		public void flip(int index) {
			switch (index) {
			case 0:
				PrisafenFabricClient.clientMenuEnabled = !PrisafenFabricClient.clientMenuEnabled;
				break;
			case 1:
				PrisafenLyricsStyle.enabled = !PrisafenLyricsStyle.enabled;
				break;
			case 2:
				// Flips between 0 and 3 only. Any other nonzero value, such as 1, goes to 0 first
				// and then to 3.
				PrisafenLyricsStyle.widget = PrisafenLyricsStyle.widget == 0 ? 3 : 0;
				break;
			case 3:
				PrisafenFabricClient.freelookEnabled = !PrisafenFabricClient.freelookEnabled;
				break;
			default:
				PrisafenHands.enabled = !PrisafenHands.enabled;
				break;
			}
			// Saves only the store that owns the flag just flipped: lyrics style for 1 and 2,
			// hands for 4, client settings for the rest.
			if (index == 1 || index == 2)
				PrisafenLyricsStyle.save();
			else if (index == 4)
				PrisafenHands.save();
			else
				PrisafenFabricClient.save();
		}
	};

	static {
		// Runs once when the class loads, so profiles know the features before any screen is
		// created.
		PrisafenProfiles.features(FEATURES, STATES);
	}

	private static final String[] CATEGORIES = { "All", "Combat", "HUD", "Utility & QoL" };
	/**
	 * Parallel to CATEGORIES; -1 is passed for "All".
	 */
	private static final int[] CATEGORY_ICONS = { -1, 14, 0, 6 };
	private static final String[] NAV_LABELS = { "Edit HUD", "Global Search", "Mods", "Your Mods", "Waypoints",
			"Lyrics & Music", "Profiles", "Skins", "Themes", "Preferences" };
	/**
	 * NAV_ICONS, NAV_PAGES and NAV_Y are all parallel to NAV_LABELS and must keep the same length
	 * and order.
	 */
	private static final int[] NAV_ICONS = { 0, 1, 2, 4, 13, 11, 3, 15, 5, 6 };
	/**
	 * -2 opens the HUD editor screen instead of a page, and -1 means page 0 with the search field
	 * focused. Other values are page numbers, so 0 is the mods list, 1 lyrics, 3 preferences and 5
	 * profiles.
	 */
	private static final int[] NAV_PAGES = { -2, -1, 0, 11, 12, 1, 5, 8, 14, 3 };
	/**
	 * Vertical positions in layout units; the wider steps (68 to 108, 194 to 234.5) leave room for
	 * the section titles drawn at 90 and 216.5.
	 */
	private static final float[] NAV_Y = { 47, 68, 108, 129.5f, 151, 172.5f, 194, 234.5f, 256, 277.5f };
	private static final int SKINS_PAGE = 8;
	private static final int FREELOOK_PAGE = 9;
	private static final int HANDS_PAGE = 10;
	private static final int YOUR_MODS_PAGE = 11;
	private static final int WAYPOINTS_PAGE = 12;
	private static final int THEMES_PAGE = 14;
	private final PrisafenLyricsPage lyricsPage = new PrisafenLyricsPage();
	private final PrisafenHandsPage handsPage = new PrisafenHandsPage();
	private final PrisafenYourModsPage yourModsPage = new PrisafenYourModsPage();
	private final PrisafenWaypointsPage waypointsPage = new PrisafenWaypointsPage();
	private final PrisafenProfilesPage profilesPage = new PrisafenProfilesPage();
	private final PrisafenThemesPage themesPage = new PrisafenThemesPage();
	private final PrisafenSkinsPage skinsPage = new PrisafenSkinsPage(new SavedSkins());
	private final PrisafenModsPage modsPage = new PrisafenModsPage(FEATURES, STATES, new int[] { 3, 2, 2, 3, 1 });
	/**
	 * Zero until the first call of method_1044 on this instance; the open animation is measured
	 * from it.
	 */
	private long openedAt;
	private long pageChangedAt;
	private long lastFrameAt;
	private int category;
	private int page;
	/**
	 * Updated on every layout() call and read by the text helpers and sy(), so those helpers use
	 * the scale of the most recent layout.
	 */
	private float layoutScaleY = 1.0F;
	/**
	 * Single-step history: -1 means there is nothing to go back or forward to.
	 */
	private int backPage = -1;
	private int forwardPage = -1;
	/**
	 * Per-item hover amounts from 0 to 1, eased toward the hit state each frame with the frame's
	 * blend.
	 */
	private final float[] navHover = new float[NAV_LABELS.length];
	private final float[] chipHover = new float[CATEGORIES.length];
	private float searchHover;
	private float closeHover;
	private String searchQuery = "";
	private boolean searchFocused;
	private static final class_1653 BLUR_SHADER = new class_1653("shaders/post/blur.json");
	private static final float BLUR_RADIUS = 6.0F;
	private class_1872 blur;
	/**
	 * -1 can never match a real radius, so the first updateBlur after (re)loading always writes
	 * the uniform.
	 */
	private float appliedBlurRadius = -1.0F;

	/**
	 * Any later call reaches this with openedAt already set, so sound, look refresh and the
	 * waypoints request run only once per instance. pageChangedAt is reset every time, so the
	 * content fade replays.
	 */
	@Override
	public void method_1044() {
		long now = System.currentTimeMillis();
		boolean first = openedAt == 0L;
		if (first) {
			openedAt = now;
			PrisafenLook.refresh();
			PrisafenSound.opened();
		}
		// A waypoints request is honoured only on the first call, and the page is opened directly
		// without touching the back/forward history.
		if (first && PrisafenWaypointsPage.requested()) {
			page = WAYPOINTS_PAGE;
			waypointsPage.opened();
		}
		pageChangedAt = now;
		enableBlur();
		super.method_1044();
	}

	/**
	 * Bridges the skins page's Store interface to the static PrisafenFabricSkins helpers, turning
	 * each skin into an Entry along with whether it is being applied.
	 */
	private static final class SavedSkins implements PrisafenSkinsPage.Store {
		@Override
		public java.util.List<PrisafenSkinsPage.Entry> skins() {
			java.util.List<PrisafenSkinsPage.Entry> out = new java.util.ArrayList<PrisafenSkinsPage.Entry>();
			for (PrisafenFabricSkins.Skin skin : PrisafenFabricSkins.skins())
				out.add(new PrisafenSkinsPage.Entry(skin.id, skin.name, skin.capeId, skin.slim, skin.selected,
						PrisafenFabricSkins.applying(skin)));
			return out;
		}

		@Override
		public boolean loading() {
			return PrisafenFabricSkins.loading();
		}

		@Override
		public String status() {
			return PrisafenFabricSkins.status();
		}

		@Override
		public void refresh() {
			PrisafenFabricSkins.refresh();
		}

		@Override
		public void apply(String id) {
			for (PrisafenFabricSkins.Skin skin : PrisafenFabricSkins.skins())
				if (skin.id.equals(id) && (!skin.selected || PrisafenFabricSkins.applied() != skin))
					PrisafenFabricSkins.apply(skin);
		}

		@Override
		public void importFile(boolean slim) {
			PrisafenFabricSkins.importFile(slim);
		}

		@Override
		public void importUsername(String name) {
			PrisafenFabricSkins.importUsername(name);
		}
	}

	/** Returns null when the current page is drawn by the screen itself. */
	private dev.prisafen.client.ui.PrisafenPage current() {
		// Maps page numbers to page objects. Returns null for 0, 1, 3, 9 and 10, which this screen
		// draws itself.
		return page == YOUR_MODS_PAGE ? yourModsPage
				: page == WAYPOINTS_PAGE ? waypointsPage
						: page == 5 ? profilesPage : page == SKINS_PAGE ? skinsPage : page == THEMES_PAGE ? themesPage : null;
	}

	public boolean wantsText() {
		// An active value input takes the keyboard first, then the current page object; without
		// one, text is wanted only while the mods search field has focus.
		if (dev.prisafen.client.ui.PrisafenValueInput.active())
			return true;
		return current() != null ? current().wantsText() : page == 0 && searchFocused;
	}

	@Override
	public void method_1030() {
		// Ends any value edit and page edit, clears mod key binding and key listening, and drops
		// the blur so nothing carries over to the next time the screen is used.
		dev.prisafen.client.ui.PrisafenSound.closed();
		dev.prisafen.client.ui.PrisafenValueInput.finish();
		if (current() != null)
			current().finish();
		modsPage.bind(null);
		listeningRow = -1;
		capturingKey = false;
		// Removes the effect only if it is still the one this screen loaded, so an effect set by
		// other code in the meantime is left in place.
		if (blur != null && field_1229.field_3818.method_6883() == blur) {
			field_1229.field_3818.method_6880();
		}
		blur = null;
		// Reset so a later enableBlur/updateBlur writes the radius again.
		appliedBlurRadius = -1.0F;
		super.method_1030();
	}

	/**
	 * Loads the blur only when none is held yet, field_3803 is set, method_6878 returns true and
	 * method_6883 reports no effect. The loaded effect is kept in blur so later calls can tell it
	 * apart from any other.
	 */
	private void enableBlur() {
		if (blur != null || field_1229.field_3803 == null || !field_1229.field_3818.method_6878()
				|| field_1229.field_3818.method_6883() != null) {
			return;
		}
		((GameRendererAccessor) field_1229.field_3818).prisafen$loadShader(BLUR_SHADER);
		blur = field_1229.field_3818.method_6883();
	}

	private void updateBlur(float amount) {
		// Does nothing if the blur was never loaded or another effect has since replaced it.
		if (blur == null || field_1229.field_3818.method_6883() != blur) {
			return;
		}
		// Amount is clamped to 0..1 and scaled by BLUR_RADIUS, so 0.5 gives 3.0. The 0.05
		// threshold below stops the uniforms being rewritten every frame once the animation has
		// settled.
		float radius = Math.max(0.0F, Math.min(1.0F, amount)) * BLUR_RADIUS;
		if (Math.abs(radius - appliedBlurRadius) < 0.05F) {
			return;
		}
		for (class_1873 pass : ((ShaderEffectAccessor) blur).prisafen$getPasses()) {
			// Passes with no "Radius" uniform are skipped.
			class_1877 uniform = pass.method_6960().method_6933("Radius");
			if (uniform != null) {
				uniform.method_6976(radius);
			}
		}
		appliedBlurRadius = radius;
	}

	/** Builds the layout for the current window size and remembers its scale. */
	private PrisafenMenuLayout layout() {
		// Built fresh on every call from the current size, so a resize between frames is picked up
		// without extra state.
		PrisafenMenuLayout layout = new PrisafenMenuLayout(field_1230, field_1231, false);
		layoutScaleY = layout.scale;
		return layout;
	}

	/** Ease-out cubic: fast start, gentle landing. */
	private static float ease(float value) {
		float clamped = Math.max(0.0F, Math.min(1.0F, value));
		return 1.0F - (float) Math.pow(1.0F - clamped, 3.0D);
	}

	@Override
	public void method_1025(int mouseX, int mouseY, float partialTime) {
		long now = System.currentTimeMillis();
		boolean motion = PrisafenFabricClient.menuAnimation;
		// The open animation lasts 260 ms. At 130 ms eased is 0.875; with menuAnimation off
		// everything is fully shown at once.
		float eased = motion ? ease((now - openedAt) / 260.0F) : 1.0F;
		// With no world an opaque gradient is drawn; otherwise the world shows through, blurred
		// and dimmed.
		if (field_1229.field_3803 == null) {
			method_989(0, 0, field_1230, field_1231, 0xFF0F1418, 0xFF181E25);
		} else {
			updateBlur(eased);
			// Top alpha rises to 64 and bottom alpha to 64 + 32 = 96 as eased reaches 1, so the
			// lower edge ends up darker.
			int dim = (int) (eased * 64.0F);
			method_989(0, 0, field_1230, field_1231, (dim << 24) | 0x07111D,
					((dim + dim / 2) << 24) | 0x07111D);
		}
		PrisafenMenuTheme.beginFrame(field_1230, field_1231);
		// Blend factor for hover animations, based on the time since the last frame
		float blend = lastFrameAt == 0 ? 1.0F : Math.min(1.0F, (now - lastFrameAt) / 1000.0F * 16.0F);
		// Stamped after blend is computed. On the first frame blend is 1, so hovers snap; later a
		// 31 ms gap gives 0.496, and gaps of about 63 ms or more clamp to 1.
		lastFrameAt = now;
		int appear = Math.max(0, Math.min(255, (int) (eased * 255.0F)));
		// Page content fades in over 180 ms after each page change, capped by the window's own
		// appear alpha. With appear 255 at 90 ms this gives 255 × 0.875 = 223.
		int fade = motion ? (int) (appear * ease((now - pageChangedAt) / 180.0F)) : appear;
		int accent = accent();
		PrisafenMenuLayout lay = layout();
		// These pixel bounds are used only by the drawPage fallback.
		int px = Math.round(lay.x(150.0F));
		int pw = Math.round(lay.s(554.0F));
		int py = Math.round(lay.y(76.0F));
		lay.window(appear);
		lay.logo("PrisaFen", accent, appear);
		lay.section("MODS & OPTIONS", 90.0F, appear);
		lay.section("PERSONALIZATION", 216.5F, appear);
		for (int i = 0; i < NAV_LABELS.length; i++) {
			navHover[i] = PrisafenMenuLayout.approach(navHover[i],
					lay.navHit(mouseX, mouseY, NAV_Y[i]), blend);
			// The search entry and the Mods entry both point at page 0. Search is active only
			// while the field has focus, and Mods only while it does not.
			boolean active = NAV_PAGES[i] == -1 ? page == 0 && searchFocused
					: NAV_PAGES[i] == page && !(page == 0 && searchFocused);
			lay.nav(NAV_ICONS[i], NAV_LABELS[i], NAV_Y[i], active, navHover[i], accent, appear);
		}
		lay.profile(field_1229.method_5568().method_5583(), "Fabric 1.8.9", appear);
		boolean modSettings = page == 0 && modsPage.settingsOpen();
		// The back arrow is shown when there is history, when mod settings are open, or when the
		// page object can go back within itself.
		lay.header(page == 0 ? modsPage.title() : pageName(), true,
				backPage >= 0 || modSettings || (current() != null && current().canGoBack()),
				forwardPage >= 0, appear);
		closeHover = PrisafenMenuLayout.approach(closeHover, lay.closeHit(mouseX, mouseY), blend);
		lay.close(closeHover, appear);
		// Open mod settings replace the search field and category chips, so those are drawn only
		// for the plain mods list.
		if (modSettings)
			modsPage.draw(lay, mouseX, mouseY, blend, searchQuery, category, fade);
		else if (page == 0) {
			searchHover = PrisafenMenuLayout.approach(searchHover, lay.searchHit(mouseX, mouseY),
					blend);
			lay.search(searchQuery, "Search mods...", searchFocused, searchHover, accent, appear);
			// Chips run left to right with a 5-unit gap. The click test in method_1026 repeats
			// this layout and must stay in step with it.
			float x = 150.0F;
			for (int i = 0; i < CATEGORIES.length; i++) {
				float width = lay.chipWidth(CATEGORIES[i], CATEGORY_ICONS[i]);
				chipHover[i] = PrisafenMenuLayout.approach(chipHover[i],
						lay.hit(mouseX, mouseY, x, 45.0F, width, 19.0F), blend);
				lay.chip(x, CATEGORIES[i], CATEGORY_ICONS[i], i == category, chipHover[i], accent, fade);
				x += width + 5.0F;
			}
			modsPage.draw(lay, mouseX, mouseY, blend, searchQuery, category, fade);
		} else if (current() != null)
			current().draw(lay, mouseX, mouseY, blend, fade);
		else if (page == 1)
			lyricsPage.draw(lay, mouseX, mouseY, blend, fade);
		else if (page == HANDS_PAGE)
			handsPage.draw(lay, mouseX, mouseY, blend, fade);
		else if (settingsPage())
			drawSettings(lay, mouseX, mouseY, blend, accent, fade);
		else
			drawPage(px, py, pw, fade);
		super.method_1025(mouseX, mouseY, partialTime);
		PrisafenMenuTheme.endFrame();
		// The player head is drawn after the themed frame has ended
		drawHead(lay, appear);
	}

	@Override
	public void method_1035() {
		super.method_1035();
		// The wheel delta is read from the current mouse event. Both the page object and, on page
		// 0, the mods list receive it even when it is zero.
		int scroll = org.lwjgl.input.Mouse.getEventDWheel();
		if (scroll != 0)
			dev.prisafen.client.ui.PrisafenValueInput.finish();
		if (current() != null)
			current().scroll(scroll);
		if (page == 0)
			modsPage.scroll(scroll);
	}

	private void drawHead(PrisafenMenuLayout lay, int fade) {
		// Falls back to this skin when there is no field_10310, or when reading its skin throws.
		class_1653 skin = class_2526.method_10358();
		if (field_1229.field_10310 != null) {
			try {
				skin = field_1229.field_10310.method_5725();
				// When the texture manager has no texture for the player's skin, one chosen from
				// method_6099 is used instead.
				if (field_1229.method_5570().method_5852(skin) == null)
					skin = class_2526.method_10359(field_1229.field_10310.method_6099());
			} catch (RuntimeException ignored) {
				skin = class_2526.method_10358();
			}
		}
		int x = Math.round(lay.avatarX());
		int y = Math.round(lay.avatarY());
		int size = Math.max(1, Math.round(lay.avatarSize()));
		// The texture is bound both through the state cache and directly with GL, so the cache and
		// the real GL state agree.
		class_2403.method_9835(class_629.field_2300);
		field_1229.method_5570().method_5847(skin);
		class_319 texture = field_1229.method_5570().method_5852(skin);
		GL13.glActiveTexture(class_629.field_2300);
		if (texture != null)
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.method_5855());
		// Shader program 0 makes the head draw with the fixed pipeline even if a program was left
		// bound.
		GL20.glUseProgram(0);
		class_2403.method_9855();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		class_2403.method_9843();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		class_2403.method_9825(1.0F, 1.0F, 1.0F, fade / 255.0F);
		GL11.glColor4f(1.0F, 1.0F, 1.0F, fade / 255.0F);
		// Draws the 8×8 regions at (8,8) and (40,8) of a 64×64 texture, the face and its overlay
		// in the standard skin layout, stretched to size on screen.
		class_372.method_6675(x, y, 8.0F, 8.0F, 8, 8, size, size, 64.0F, 64.0F);
		class_372.method_6675(x, y, 40.0F, 8.0F, 8, 8, size, size, 64.0F, 64.0F);
		// The tint is reset so later drawing is not faded.
		class_2403.method_9825(1.0F, 1.0F, 1.0F, 1.0F);
	}

	/** Fallback for pages without their own content. */
	private void drawPage(int x, int y, int width, int alpha) {
		drawLabel(pageName(), x, y, withAlpha(0xFFF0F3F8, alpha));
		// Profiles gets its own label; every other page that reaches here shares the generic one.
		String label = page == 5 ? "Instance profiles" : "PRISAFEN client";
		drawPreferenceRow(x, y + 32, width, label, alpha);
	}

	private static final int ROW_TOGGLE = 0;
	private static final int ROW_CYCLE = 1;
	private static final int ROW_KEY = 2;
	/**
	 * Row i starts at SET_Y + i × SET_STEP and is SET_H tall, leaving a 4-unit gap. Row 4 starts
	 * at 176 and ends at 204.
	 */
	private static final float SET_Y = 48.0F;
	private static final float SET_H = 28.0F;
	private static final float SET_STEP = 32.0F;
	/**
	 * Sized for the largest settingCount().
	 */
	private final float[] settingHover = new float[5];
	private int listeningRow = -1;
	/**
	 * Public and static so code outside this screen can see that a key press is being captured. It
	 * is set for both the settings rows here and the mods page's key binding.
	 */
	public static boolean capturingKey;

	private boolean settingsPage() {
		return page == 3 || page == FREELOOK_PAGE;
	}

	private int settingCount() {
		return page == 3 ? 5 : page == FREELOOK_PAGE ? 5 : 0;
	}

	private int settingType(int row) {
		if (page == 3)
			return row == 1 ? ROW_KEY : ROW_TOGGLE;
		// On the 360° page, row 1 is the key, rows 2 (mode) and 4 (sensitivity) show a value pill,
		// and rows 0 and 3 are toggles.
		return row == 1 ? ROW_KEY : row == 2 || row == 4 ? ROW_CYCLE : ROW_TOGGLE;
	}

	private String settingLabel(int row) {
		if (page == 3)
			return new String[] { "Client menu", "Menu key", "Open animation", "ICEMEDIA badge",
					"Name tag in third person" }[row];
		return new String[] { "360\u00b0 view", "Look key", "Mode", "Invert vertical look",
				"Look sensitivity" }[row];
	}

	private String settingDescription(int row) {
		if (page == 3)
			return new String[] { "Open this menu with the menu key while in game",
					"Click, then press the key or mouse button that opens this menu",
					"Fade and slide the menu in when it opens",
					"Logo next to your name in the tab list and on your name tag",
					"Show your own name tag when you look at yourself in F5" }[row];
		return new String[] { "Orbit the camera around you without turning your character",
				"Click, then press the key or mouse button that starts the 360\u00b0 view",
				"Hold the key to look around, or press it once to turn it on and off",
				"Flip up and down while looking around",
				"How fast the camera turns while looking around" }[row];
	}

	private boolean settingOn(int row) {
		if (page == 3)
			return row == 0 ? PrisafenFabricClient.clientMenuEnabled
					: row == 2 ? PrisafenFabricClient.menuAnimation
							: row == 3 ? PrisafenFabricClient.badgeEnabled : PrisafenFabricClient.ownNametag;
		// Only asked for toggle rows. On the 360° page, row 0 reads the enabled flag and every
		// other row reads invert.
		return row == 0 ? PrisafenFabricClient.freelookEnabled : PrisafenFabricClient.freelookInvert;
	}

	private String settingValue(int row) {
		if (settingType(row) == ROW_KEY) {
			if (listeningRow == row)
				return page == 3 ? "Press a key..." : "Press a key (Esc: none)";
			return PrisafenFabricClient
					.keyName(page == 3 ? PrisafenFabricClient.menuKey : PrisafenFabricClient.freelookKey);
		}
		// On the 360° page, row 2 shows the mode and row 4 the sensitivity as a percentage, for
		// example 1.25 shown as "125%", unless PrisafenValueInput.show replaces it.
		return row == 2 ? PrisafenFabricClient.freelookHold ? "Hold" : "Toggle"
				: dev.prisafen.client.ui.PrisafenValueInput.show("sensitivity",
						Math.round(PrisafenFabricClient.freelookSensitivity * 100.0F) + "%");
	}

	private boolean typeSetting(PrisafenMenuLayout lay, int row, int mouseX, int mouseY) {
		// Only the sensitivity row accepts typed input. Any other row returns false so the caller
		// toggles or cycles it instead.
		if (!(page == FREELOOK_PAGE && row == 4))
			return false;
		String value = settingValue(row);
		// Uses the same pill width as drawSettings (at least 54, else text width + 18) so the hit
		// box matches what is drawn, right-aligned at 693.
		float vw = Math.max(54.0F, lay.textWidth(value, 6.5F, 2) + 18.0F);
		if (!lay.hit(mouseX, mouseY, 693.0F - vw,
				SET_Y + row * SET_STEP, vw, SET_H))
			return false;
		dev.prisafen.client.ui.PrisafenValueInput.start("sensitivity",
				Integer.toString(Math.round(PrisafenFabricClient.freelookSensitivity * 100.0F)),
				text -> {
					// The typed percent is bounded to 25..300 and divided by 100 back to a
					// multiplier before saving.
					PrisafenFabricClient.freelookSensitivity = dev.prisafen.client.ui.PrisafenValueInput
							.number(text, PrisafenFabricClient.freelookSensitivity * 100.0F, 25.0F, 300.0F)
							/ 100.0F;
					PrisafenFabricClient.save();
				});
		return true;
	}

	private void changeSetting(int row) {
		int type = settingType(row);
		if (type == ROW_KEY) {
			// Clicking the row that is already listening cancels listening; clicking another key
			// row moves listening to it.
			listeningRow = listeningRow == row ? -1 : row;
			capturingKey = listeningRow >= 0;
			return;
		}
		if (page == 3) {
			if (row == 0)
				PrisafenFabricClient.clientMenuEnabled = !PrisafenFabricClient.clientMenuEnabled;
			else if (row == 2)
				PrisafenFabricClient.menuAnimation = !PrisafenFabricClient.menuAnimation;
			else if (row == 3)
				PrisafenFabricClient.badgeEnabled = !PrisafenFabricClient.badgeEnabled;
			else
				PrisafenFabricClient.ownNametag = !PrisafenFabricClient.ownNametag;
		} else {
			if (row == 0)
				PrisafenFabricClient.freelookEnabled = !PrisafenFabricClient.freelookEnabled;
			else if (row == 2)
				PrisafenFabricClient.freelookHold = !PrisafenFabricClient.freelookHold;
			else if (row == 3)
				PrisafenFabricClient.freelookInvert = !PrisafenFabricClient.freelookInvert;
			else
				PrisafenFabricClient.freelookSensitivity = nextSensitivity(
						PrisafenFabricClient.freelookSensitivity);
		}
		PrisafenFabricClient.save();
	}

	private void bindKey(int keyCode) {
		// Escape on the preferences page leaves the menu key unchanged and only stops listening;
		// on the 360° page it sets the key to "NONE".
		if (keyCode == org.lwjgl.input.Keyboard.KEY_ESCAPE)
			bindName(page == 3 ? null : "NONE");
		else
			bindName(keyCode <= 0 ? null : org.lwjgl.input.Keyboard.getKeyName(keyCode));
	}

	/**
	 * A null name stops listening without changing or saving anything.
	 */
	private void bindName(String name) {
		if (name != null) {
			if (page == 3)
				PrisafenFabricClient.menuKey = name;
			else
				PrisafenFabricClient.freelookKey = name;
			PrisafenFabricClient.save();
		}
		listeningRow = -1;
		capturingKey = false;
	}

	private void drawSettings(PrisafenMenuLayout lay, int mouseX, int mouseY, float blend, int accent, int fade) {
		float width = 554.0F;
		for (int i = 0; i < settingCount(); i++) {
			float y = SET_Y + i * SET_STEP;
			settingHover[i] = PrisafenMenuLayout.approach(settingHover[i],
					lay.hit(mouseX, mouseY, 150.0F, y, width, SET_H), blend);
			float hover = settingHover[i];
			// The listening row gets an accent outline and a pulsing value.
			boolean listening = listeningRow == i;
			lay.glass(150.0F, y, width, SET_H, 8.5F, hover,
					listening ? accent : 0, fade);
			float centerY = y + SET_H / 2.0F;
			lay.text(settingLabel(i), 161.0F, centerY - 4.0F, 7.5F, 2,
					PrisafenMenuLayout.alpha(0xFFF2F4F8, fade));
			lay.text(settingDescription(i), 161.0F, centerY + 5.5F, 5.5F, 0,
					PrisafenMenuLayout.alpha(0xFF9A9FA9, fade));
			float right = 693.0F;
			int type = settingType(i);
			if (type == ROW_TOGGLE) {
				boolean on = settingOn(i);
				lay.toggle(right, centerY, on, fade);
			} else {
				String value = settingValue(i);
				float vw = lay.textWidth(value, 6.5F, 2);
				float pillW = Math.max(54.0F, vw + 18.0F);
				float pillX = right - pillW;
				// Alternates every 450 ms between accent and white text while waiting for a key.
				boolean pulse = listening
						&& (System.currentTimeMillis() / 450L) % 2L == 0L;
				lay.rect(pillX, centerY - 7.5F, pillW, 15.0F, 5.0F, PrisafenMenuLayout.alpha(
						listening ? accent
								: PrisafenMenuLayout.mix(0x1CFFFFFF, 0x47FFFFFF, hover),
						fade));
				lay.rect(pillX + 0.6F, centerY - 6.9F, pillW - 1.2F, 13.8F, 4.4F,
						PrisafenMenuLayout.alpha(PrisafenMenuLayout.FIELD, fade));
				lay.centeredText(value, pillX + pillW / 2.0F, centerY, 6.5F, 2,
						PrisafenMenuLayout.alpha(
								listening ? (pulse ? accent : 0xFFF2F4F8)
										: type == ROW_KEY ? PrisafenMenuLayout.ICE
												: 0xFFF2F4F8,
								fade));
			}
		}
		// The hint sits 6 units below the last row: 48 + 5 × 32 + 6 = 214.
		float hintY = SET_Y + settingCount() * SET_STEP + 6.0F;
		String hint = page == 3
				? "Hold Ctrl and press the menu key to open this menu even when it's turned off."
				: "While looking around you keep walking the way you were facing. Release the key to snap back.";
		lay.text(hint, 152.0F, hintY, 6.0F, 0,
				PrisafenMenuLayout.alpha(0xCC8F949E, fade));
	}

	private static int accent() {
		// Writes the resolved look colour into PrisafenFabricClient.accentColor on every call, so
		// that field follows the look in use each frame.
		return PrisafenFabricClient.accentColor = dev.prisafen.client.ui.PrisafenLook.use();
	}

	private void drawPreferenceRow(int x, int y, int width, String label, int alpha) {
		// Capped at 360 wide regardless of the page width.
		int rowW = Math.min(360, width);
		drawRoundedRect(x, y, x + rowW, y + 24, 6, withAlpha(0xFF303A44, alpha));
		drawLabel(label, x + 10, y + 4, withAlpha(0xFFF0F3F8, alpha));
	}

	private String keyLabel() {
		return PrisafenFabricClient.menuKey;
	}

	/**
	 * Cycles through the six keys and wraps, so INSERT goes back to RSHIFT. A key not in the list
	 * also resets to RSHIFT.
	 */
	private void cycleMenuKey() {
		String[] keys = { "RSHIFT", "RCONTROL", "RALT", "F8", "F9", "INSERT" };
		for (int i = 0; i < keys.length; i++) {
			if (!keys[i].equals(PrisafenFabricClient.menuKey))
				continue;
			PrisafenFabricClient.menuKey = keys[(i + 1) % keys.length];
			return;
		}
		PrisafenFabricClient.menuKey = keys[0];
	}

	private String pageName() {
		if (current() != null)
			return current().title();
		// Any page that is not a page object and not 1, 5, 9 or 10 is named "Preferences".
		return page == 1 ? "Lyrics & Music" : page == 5 ? "Profiles" : page == FREELOOK_PAGE ? "360\u00b0 View"
				: page == HANDS_PAGE ? "Hand position" : "Preferences";
	}

	private void navigateTo(int target) {
		// Navigating to the page already shown changes neither history nor animation.
		if (target == page)
			return;
		// A new navigation clears forward history, as a browser does.
		backPage = page;
		forwardPage = -1;
		showPage(target);
	}

	private void navigateBack() {
		if (backPage < 0)
			return;
		int target = backPage;
		// Only one step is kept, so after going back a second back does nothing until another
		// navigation happens.
		forwardPage = page;
		backPage = -1;
		showPage(target);
	}

	private void navigateForward() {
		if (forwardPage < 0)
			return;
		int target = forwardPage;
		backPage = page;
		forwardPage = -1;
		showPage(target);
	}

	/**
	 * Order matters: current() still points at the old page when finish() runs, and at the new one
	 * when opened() runs. pageChangedAt restarts the content fade.
	 */
	private void showPage(int target) {
		dev.prisafen.client.ui.PrisafenValueInput.finish();
		if (current() != null)
			current().finish();
		if (listeningRow >= 0)
			bindName(null);
		page = target;
		pageChangedAt = System.currentTimeMillis();
		modsPage.closeSettings();
		if (current() != null)
			current().opened();
	}

	private void playClick() {
		// The vanilla button press sound is played only when PrisafenSound.click() returns false.
		if (dev.prisafen.client.ui.PrisafenSound.click())
			return;
		field_1229.method_6630()
				.method_7121(class_1895.method_7052(new class_1653("gui.button.press"), 1.0F));
	}

	@Override
	protected void method_1026(int mouseX, int mouseY, int button) {
		dev.prisafen.client.ui.PrisafenValueInput.finish();
		PrisafenMenuLayout lay = layout();
		// Non-left buttons are bound as MOUSE(button + 1), so button 1 becomes "MOUSE2".
		if (button > 0 && modsPage.listening()) {
			modsPage.bindMouse(button + 1);
			capturingKey = false;
			return;
		}
		if (button > 0 && listeningRow >= 0) {
			bindName("MOUSE" + (button + 1));
			return;
		}
		// A right click goes to the page object with its flag set to true; afterwards a pending
		// mods-page request may switch to page 0.
		if (button == 1 && current() != null) {
			if (current().click(lay, mouseX, mouseY, true))
				playClick();
			openRequested();
			return;
		}
		if (button == 1 && page == 0) {
			openFeature(modsPage.click(lay, mouseX, mouseY, true, searchQuery, category));
			capturingKey = modsPage.listening();
		}
		if (button != 0)
			return;
		// Recomputed on every left click, so clicking anywhere but the search box removes its
		// focus.
		searchFocused = page == 0 && !modsPage.settingsOpen() && lay.searchHit(mouseX, mouseY);
		if (searchFocused)
			return;
		// Clicks in the navigation column or above the content end the page object's edit.
		if (current() != null && (mouseX < lay.x(150.0F) || mouseY < lay.y(45.0F)))
			current().finish();
		if (lay.closeHit(mouseX, mouseY)) {
			field_1229.method_2928(null);
			return;
		}
		if (lay.backHit(mouseX, mouseY)) {
			if (page == 0 && modsPage.settingsOpen()) {
				modsPage.closeSettings();
				capturingKey = false;
				return;
			}
			// The page object may use back for its own inner view first; only when it declines
			// does the screen go back in history.
			if (current() == null || !current().back())
				navigateBack();
			return;
		}
		if (lay.forwardHit(mouseX, mouseY)) {
			navigateForward();
			return;
		}
		for (int i = 0; i < NAV_LABELS.length; i++) {
			if (lay.navHit(mouseX, mouseY, NAV_Y[i])) {
				playClick();
				// -2 swaps this screen for the HUD editor, which is given this screen.
				if (NAV_PAGES[i] == -2)
					field_1229.method_2928(new PrisafenFabricHudEditor(this));
				else if (NAV_PAGES[i] == -1) {
					// Global search reuses page 0 and then focuses the field; focus is set after
					// navigateTo so that it stays on.
					navigateTo(0);
					searchFocused = true;
				} else {
					modsPage.closeSettings();
					navigateTo(NAV_PAGES[i]);
				}
				return;
			}
		}
		// On a settings page, a click that hits no row cancels key listening and stops here.
		if (settingsPage()) {
			for (int i = 0; i < settingCount(); i++) {
				if (lay.hit(mouseX, mouseY, 150.0F,
						SET_Y + i * SET_STEP, 554.0F, SET_H)) {
					playClick();
					if (!typeSetting(lay, i, mouseX, mouseY))
						changeSetting(i);
					return;
				}
			}
			listeningRow = -1;
			capturingKey = false;
			return;
		}
		if (current() != null) {
			if (current().click(lay, mouseX, mouseY, false))
				playClick();
			openRequested();
			return;
		}
		if (page == 1) {
			if (lyricsPage.click(lay, mouseX, mouseY))
				playClick();
			return;
		}
		if (page == HANDS_PAGE) {
			if (handsPage.click(lay, mouseX, mouseY))
				playClick();
			return;
		}
		if (page != 0)
			return;
		if (modsPage.settingsOpen()) {
			openFeature(modsPage.click(lay, mouseX, mouseY, false, searchQuery, category));
			capturingKey = modsPage.listening();
			return;
		}
		float cx = 150.0F;
		for (int i = 0; i < CATEGORIES.length; i++) {
			float width = lay.chipWidth(CATEGORIES[i], CATEGORY_ICONS[i]);
			if (lay.hit(mouseX, mouseY, cx, 45.0F, width, 19.0F)) {
				// Changing category restarts the content fade; clicking the current chip only
				// plays the click.
				if (category != i)
					pageChangedAt = System.currentTimeMillis();
				category = i;
				playClick();
				return;
			}
			cx += width + 5;
		}
		int selected = modsPage.click(lay, mouseX, mouseY, false, searchQuery, category);
		if (selected != -1) {
			openFeature(selected);
			return;
		}
		// Reached only when the click hit nothing on the mods list.
		super.method_1026(mouseX, mouseY, button);
	}

	private void openRequested() {
		// Checked after page object clicks, so a page can ask to open the mods list with a
		// specific entry shown.
		if (!PrisafenModsPage.requested())
			return;
		navigateTo(0);
		modsPage.openRequested();
	}

	private void openFeature(int feature) {
		// -1 means nothing was hit. -3 opens waypoints, 2 opens the HUD editor, and 0, 3 and 4 map
		// to pages 3, 9 and 10; any other non-negative value goes to page 1.
		if (feature == -1)
			return;
		playClick();
		if (feature == -3)
			navigateTo(WAYPOINTS_PAGE);
		if (feature == 2)
			field_1229.method_2928(new PrisafenFabricHudEditor(this));
		else if (feature >= 0)
			navigateTo(feature == 0 ? 3 : feature == 3 ? FREELOOK_PAGE
					: feature == 4 ? HANDS_PAGE : 1);
	}

	@Override
	protected void method_1024(char typedChar, int keyCode) {
		if (dev.prisafen.client.ui.PrisafenValueInput.active()) {
			dev.prisafen.client.ui.PrisafenValueInput.key(
					keyCode == org.lwjgl.input.Keyboard.KEY_ESCAPE,
					keyCode == org.lwjgl.input.Keyboard.KEY_RETURN
							|| keyCode == org.lwjgl.input.Keyboard.KEY_NUMPADENTER,
					keyCode == org.lwjgl.input.Keyboard.KEY_BACK);
			dev.prisafen.client.ui.PrisafenValueInput.typed(typedChar);
			return;
		}
		if (current() != null) {
			if (current().key(keyCode == org.lwjgl.input.Keyboard.KEY_ESCAPE,
					keyCode == org.lwjgl.input.Keyboard.KEY_RETURN
							|| keyCode == org.lwjgl.input.Keyboard.KEY_NUMPADENTER,
					keyCode == org.lwjgl.input.Keyboard.KEY_BACK)) {
				// Control keys are not forwarded as typed text.
				if (keyCode != org.lwjgl.input.Keyboard.KEY_ESCAPE
						&& keyCode != org.lwjgl.input.Keyboard.KEY_RETURN
						&& keyCode != org.lwjgl.input.Keyboard.KEY_NUMPADENTER
						&& keyCode != org.lwjgl.input.Keyboard.KEY_BACK)
					current().typed(typedChar);
				return;
			}
			// Escape that key() did not handle can still step back inside the page object before
			// it would close the screen.
			if (keyCode == org.lwjgl.input.Keyboard.KEY_ESCAPE && current().back())
				return;
		}
		if (modsPage.listening()) {
			// Escape unbinds the mod key with "NONE"; key code 0 gives null.
			modsPage.bind(keyCode == org.lwjgl.input.Keyboard.KEY_ESCAPE ? "NONE"
					: keyCode == 0 ? null : org.lwjgl.input.Keyboard.getKeyName(keyCode));
			capturingKey = false;
			return;
		}
		if (keyCode == org.lwjgl.input.Keyboard.KEY_ESCAPE && page == 0 && modsPage.settingsOpen()) {
			modsPage.closeSettings();
			return;
		}
		if (listeningRow >= 0) {
			bindKey(keyCode);
			return;
		}
		if (keyCode == org.lwjgl.input.Keyboard.KEY_ESCAPE) {
			field_1229.method_2928(null);
			return;
		}
		if (page == 0 && searchFocused) {
			// The query accepts printable characters except DEL and is capped at 36 characters.
			if (keyCode == org.lwjgl.input.Keyboard.KEY_BACK && !searchQuery.isEmpty())
				searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
			else if (typedChar >= 32 && typedChar != 127 && searchQuery.length() < 36)
				searchQuery += typedChar;
			return;
		}
		super.method_1024(typedChar, keyCode);
	}

	private static String next(String[] values, String current) {
		// Cycles to the next value and wraps; an unknown value returns the first.
		for (int i = 0; i < values.length; i++)
			if (values[i].equals(current))
				return values[(i + 1) % values.length];
		return values[0];
	}

	private static float nextSensitivity(float current) {
		// The 0.01 tolerance absorbs float error in the stored value. A value not in the list,
		// such as a typed 1.1, resets to 1.0, and 2.0 wraps to 0.5.
		final float[] steps = { 0.5F, 0.75F, 1.0F, 1.25F, 1.5F, 2.0F };
		for (int i = 0; i < steps.length; i++)
			if (Math.abs(steps[i] - current) < 0.01F)
				return steps[(i + 1) % steps.length];
		return 1.0F;
	}

	public boolean method_1037() {
		return false;
	}

	private int withAlpha(int color, int alpha) {
		// Scales the colour's own alpha rather than replacing it. For example, 0xCC (204) with
		// alpha 128 gives 204 × 128 / 255 = 102.
		int current = (color >>> 24) * alpha / 255;
		return (color & 0x00FFFFFF) | (current << 24);
	}

	private void drawLabel(String text, int x, int y, int color) {
		// The text helpers scale by layoutScaleY, so they should run after layout() in the same
		// frame.
		PrisafenMenuTheme.drawStyled(text, x, y, color, layoutScaleY, 12.0F, 0);
	}

	private void drawCenteredLabel(String text, int centerX, int y, int color) {
		PrisafenMenuTheme.drawCenteredStyled(text, centerX, y, color, layoutScaleY, 13.0F, 1);
	}

	private void drawTitle(String text, int x, int y, int color) {
		PrisafenMenuTheme.drawStyled(text, x, y, color, layoutScaleY, 18.0F, 2);
	}

	private void drawHeading(String text, int x, int y, int color) {
		PrisafenMenuTheme.drawStyled(text, x, y, color, layoutScaleY, 15.0F, 2);
	}

	private void drawCaption(String text, int x, int y, int color) {
		PrisafenMenuTheme.drawStyled(text, x, y, color, layoutScaleY, 11.0F, 0);
	}

	private void drawEyebrow(String text, int x, int y, int color) {
		PrisafenMenuTheme.drawStyled(text, x, y, color, layoutScaleY, 11.0F, 1, 1.5F);
	}

	private void drawRoundedRect(int left, int top, int right, int bottom, int radius, int color) {
		// The radius is clamped to half the smaller side, so a 10-unit-tall rectangle with radius
		// 6 gets 5. Inverted bounds give 0.
		int effectiveRadius = Math.max(0, Math.min(radius, Math.min((right - left) / 2, (bottom - top) / 2)));
		PrisafenMenuTheme.roundedRect(left, top, right, bottom, effectiveRadius, color);
	}

	private void drawRoundedBottomRect(int left, int top, int right, int bottom, int radius,
			int color) {
		int effectiveRadius = Math.max(0, Math.min(radius, Math.min((right - left) / 2, (bottom - top) / 2)));
		// Passes 0 for the first two corner radii and the clamped radius for the last two.
		PrisafenMenuTheme.roundedRect(left, top, right, bottom, 0.0F, 0.0F, effectiveRadius,
				effectiveRadius, color);
	}

	private int sy(int value) {
		// Scales by the last layout's scale and never returns less than 1. For example, 10 at 0.75
		// gives 7.5, which rounds to 8.
		return Math.max(1, Math.round(value * layoutScaleY));
	}
}
