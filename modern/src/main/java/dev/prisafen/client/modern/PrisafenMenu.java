/*
 * Runs the client menu window: a left navigation rail, a header with back, forward and close
 * buttons, and one content page chosen by the integer field page. The embedding screen forwards
 * resize, draw, mouse, key and typed-character events, and each handler routes them in a fixed
 * order: an open value field first, then a page that runs as its own PrisafenPage, then the
 * built-in pages (mods list, lyrics, hands, settings rows). Navigation keeps one back slot and one
 * forward slot. Feature switches and settings rows write static fields on the client classes and
 * save them at once. The static capturingKey and boundAt let other code see that a key capture is
 * running or has just finished.
 */
package dev.prisafen.client.modern;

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
import dev.prisafen.client.ui.PrisafenPage;
import dev.prisafen.client.ui.PrisafenSkinsPage;
import dev.prisafen.client.ui.PrisafenSound;
import dev.prisafen.client.ui.PrisafenValueInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The client menu: one window with a left navigation rail and the page it selects.
 */
public final class PrisafenMenu {
    /**
     * Feature names in index order. The same index is used by STATES, by the five-entry array
     * given to the mods page, and by openFeature, which maps 0 to Preferences, 1 to Lyrics, 2 to
     * the HUD editor, 3 to 360° View and 4 to Hand position.
     */
    private static final String[] FEATURES = {"Client menu", "Now playing", "Music HUD", "360° View", "Hand position"};

    /**
     * Connects each feature index to the static flag that turns it on or off. It is shared with
     * PrisafenProfiles and with the mods page, so both read and change the same state.
     */
    private static final PrisafenModsPage.Features STATES = new PrisafenModsPage.Features() {
        // Builds the array on every call and indexes it directly, so an index outside 0..4 throws
        // ArrayIndexOutOfBoundsException.
        public String detail(int feature) {
            return new String[] {
                "The menu key. Ctrl + it always works",
                "The song that is playing, and lyrics",
                "The music box on your screen",
                "Look around without turning",
                "Place and size of hands and items"
                }[feature];
        }

        public boolean switches(int feature) {
            return true;
        }

        // Any index other than 0 to 3 falls to the hands flag. Feature 2 counts as on for any
        // non-zero widget value, not only 3.
        public boolean on(int feature) {
            switch (feature) {
                case 0:
                    return PrisafenModernClient.clientMenuEnabled;
                case 1:
                    return PrisafenLyricsStyle.enabled;
                case 2:
                    return PrisafenLyricsStyle.widget != 0;
                case 3:
                    return PrisafenModernClient.freelookEnabled;
                default:
                    return PrisafenHands.enabled;
            }
        }

        public void flip(int feature) {
            switch (feature) {
                case 0:
                    PrisafenModernClient.clientMenuEnabled = !PrisafenModernClient.clientMenuEnabled;
                    break;
                case 1:
                    PrisafenLyricsStyle.enabled = !PrisafenLyricsStyle.enabled;
                    break;
                case 2:
                    // Turning the widget on always sets 3, and any non-zero value turns it off. So
                    // a widget of 1 becomes 0 and then 3 on the next flip.
                    PrisafenLyricsStyle.widget = PrisafenLyricsStyle.widget == 0 ? 3 : 0;
                    break;
                case 3:
                    PrisafenModernClient.freelookEnabled = !PrisafenModernClient.freelookEnabled;
                    break;
                default:
                    PrisafenHands.enabled = !PrisafenHands.enabled;
                    break;
            }
            // Saves only the store that holds the changed flag: lyrics style for 1 and 2, hands
            // for 4, and the client settings for 0, 3 and anything else.
            if (feature == 1 || feature == 2) {
                PrisafenLyricsStyle.save();
            } else if (feature == 4) {
                PrisafenHands.save();
            } else {
                PrisafenModernClient.save();
            }
        }
    };

    private static final String[] CATEGORIES = {"All", "Combat", "HUD", "Utility & QoL"};
    /**
     * Icon index per category chip. -1 is passed through to chipWidth and chip for the "All" chip.
     */
    private static final int[] CATEGORY_ICONS = {-1, 14, 0, 6};
    private static final String[] NAV_LABELS = {
        "Edit HUD",
        "Global Search",
        "Mods",
        "Your Mods",
        "Waypoints",
        "Lyrics & Music",
        "Profiles",
        "Skins",
        "Themes",
        "Preferences"
    };

    /**
     * NAV_ICONS, NAV_PAGES and NAV_Y run parallel to NAV_LABELS and must keep the same length and
     * order.
     */
    private static final int[] NAV_ICONS = {0, 1, 2, 4, 13, 11, 3, 15, 5, 6};
    /**
     * Page id opened by each rail entry. -2 opens the HUD editor without changing page, -1 is
     * Global Search, which shows page 0 with the search box focused, and the other values are page
     * ids such as 11 for Your Mods.
     */
    private static final int[] NAV_PAGES = {-2, -1, 0, 11, 12, 1, 5, 8, 14, 3};
    /**
     * Design-space y of each rail entry, shared by drawing and hit-testing. The larger gaps before
     * 108 and 234.5 leave room for the section titles drawn at 90 and 216.5.
     */
    private static final float[] NAV_Y = {47, 68, 108, 129.5F, 151, 172.5F, 194, 234.5F, 256, 277.5F};

    static {
        // Static initialisers run in textual order, so FEATURES and STATES are already set when
        // they are handed to PrisafenProfiles here. Moving this block above them would pass nulls.
        PrisafenProfiles.features(FEATURES, STATES);
    }

    /**
     * Page ids. 0 (mods) and 1 (lyrics) are written as bare literals in the code below.
     */
    private static final int PREFERENCES_PAGE = 3;
    private static final int PROFILES_PAGE = 5;
    private static final int SKINS_PAGE = 8;
    private static final int FREELOOK_PAGE = 9;
    private static final int HANDS_PAGE = 10;

    private static final int YOUR_MODS_PAGE = 11;

    private static final int WAYPOINTS_PAGE = 12;
    private static final int THEMES_PAGE = 14;

    private final Host host;
    private final PrisafenModsPage modsPage;
    private final PrisafenLyricsPage lyricsPage = new PrisafenLyricsPage();
    private final PrisafenHandsPage handsPage = new PrisafenHandsPage();
    private final PrisafenYourModsPage yourModsPage = new PrisafenYourModsPage();
    private final PrisafenWaypointsPage waypointsPage = new PrisafenWaypointsPage();
    private final PrisafenProfilesPage profilesPage = new PrisafenProfilesPage();
    private final PrisafenThemesPage themesPage = new PrisafenThemesPage();
    private final PrisafenSkinsPage skinsPage = new PrisafenSkinsPage(new SavedSkins());
    /**
     * Wall-clock times in milliseconds. openedAt drives the open animation, pageChangedAt drives
     * the content fade, and lastFrameAt drives the hover easing step. A zero lastFrameAt marks the
     * first frame.
     */
    private long openedAt;
    private long pageChangedAt;
    private long lastFrameAt;
    private int category;
    private int page;
    private int width;
    private int height;
    /**
     * Written by every layout() call and read by drawLabel, so text drawn through drawLabel uses
     * the scale of the most recent layout.
     */
    private float layoutScaleY = 1F;
    /**
     * Single-step history. -1 means empty. Only one page is remembered in each direction.
     */
    private int backPage = -1;
    private int forwardPage = -1;
    /**
     * Hover amounts per rail entry and per chip, eased toward 0 or 1 on each frame by
     * PrisafenMenuLayout.approach.
     */
    private final float[] navHover = new float[NAV_LABELS.length];
    private final float[] chipHover = new float[CATEGORIES.length];
    private float searchHover;
    private float closeHover;
    private String searchQuery = "";
    private boolean searchFocused;

    public PrisafenMenu(Host host) {
        this.host = host;
        // The int array has five entries, as many as FEATURES, and is passed with the same names
        // and states.
        modsPage =
                new PrisafenModsPage(
                        FEATURES,
                        STATES,
                        new int[] {3, 2, 2, 3, 1});
        openedAt = System.currentTimeMillis();
        pageChangedAt = openedAt;
        // Clears the content fade, since pageChangedAt starts equal to openedAt.
        PrisafenLook.refresh();
        PrisafenSound.opened();
        // Opens straight on Waypoints when that page was asked for.
        if (PrisafenWaypointsPage.requested()) {
            // Sets page directly instead of going through navigateTo, so no back page is recorded.
            // For the same reason opened() has to be called by hand here.
            page = WAYPOINTS_PAGE;
            waypointsPage.opened();
        }
    }

    /**
     * Must run before the first draw or click. Until then width and height are 0, and every layout
     * is built for a zero-size screen.
     */
    public void resize(int screenWidth, int screenHeight) {
        width = screenWidth;
        height = screenHeight;
    }

    /**
     * The page currently shown as its own screen, or null when the menu itself is showing.
     */
    private PrisafenPage current() {
        if (page == YOUR_MODS_PAGE) return yourModsPage;
        if (page == WAYPOINTS_PAGE) return waypointsPage;
        if (page == PROFILES_PAGE) return profilesPage;
        if (page == SKINS_PAGE) return skinsPage;
        if (page == THEMES_PAGE) return themesPage;
        return null;
    }

    public void closed() {
        PrisafenSound.closed();
        PrisafenValueInput.finish();
        // Calls current() twice. Both calls return the same page because page does not change
        // between them.
        if (current() != null) current().finish();
        // Leaving the menu cancels key capture.
        listeningRow = -1;
        capturingKey = false;
        // Passes null to the mods page's bind, so a capture started on the mods page does not stay
        // open after the menu closes.
        modsPage.bind(null);
        searchFocused = false;
    }

    /**
     * Eases over 260 ms. For example, 130 ms after opening gives ease(0.5) = 1 - 0.5³ = 0.875.
     * With the animation turned off the menu is fully open at once.
     */
    public float openProgress() {
        return PrisafenModernClient.menuAnimation
                ? ease((System.currentTimeMillis() - openedAt) / 260F)
                : 1F;
    }

    /** True when typed characters go to the menu: a value field, a page's text box or the search box. */
    public boolean wantsText() {
        // A running value field always wins. Otherwise a page screen decides for itself, and only
        // when none is shown does the mods-page search box count, and only while no mod's settings
        // are open.
        return PrisafenValueInput.active()
                || (current() != null
                ? current().wantsText()
                : page == 0 && searchFocused && !modsPage.settingsOpen());
    }

    public float[] bounds() {
        // The outer box reaches 16 design units past the left and top edges, out to x 738, and 22
        // below the window height, clamped to the screen. Returned as left, top, right, bottom.
        PrisafenMenuLayout layout = layout();
        return new float[] {
            Math.max(0F, layout.x(-16F)),
            Math.max(0F, layout.y(-16F)),
            Math.min(width, layout.x(738F)),
            Math.min(height, layout.y(layout.height + 22F))
        };
    }

    /**
     * Where the avatar square is on screen, for the head picture drawn over it.
     */
    public float[] avatar() {
        PrisafenMenuLayout layout = layout();
        // Returned as x, y and side length in screen pixels, taken from a fresh layout for the
        // current size.
        return new float[] {layout.avatarX(), layout.avatarY(), layout.avatarSize()};
    }

    public List<ModelSlot> models() {
        // Always empty in this class, so callers that draw skin models get nothing from it.
        return Collections.emptyList();
    }

    public boolean scroll(double amount) {
        // Any open value field is closed first, so scrolling never leaves a half-typed number
        // open.
        PrisafenValueInput.finish();
        if (current() != null) return current().scroll(amount);
        return page == 0 && modsPage.scroll(amount);
    }

    public void rightClick(int x, int y) {
        PrisafenValueInput.finish();
        if (current() != null) {
            // The true argument marks a right click. After any click on a page, a settings request
            // made by that page is followed at once.
            if (current().click(layout(), x, y, true)) playClick();
            openRequested();
            return;
        }
        // Right clicks act only on the mods page (page 0), and not while the pointer is over the
        // first rail entry.
        if (page != 0 || layout().navHit(x, y, NAV_Y[0])) return;
        openFeature(modsPage.click(layout(), x, y, true, searchQuery, category));
        // Mirrors the mods page's capture state into the static flag after every click, because
        // the click may have started or ended a capture.
        capturingKey = modsPage.listening();
    }

    /**
     * Time of the last completed key or button binding. It is static, so justBound reads it
     * without a menu instance.
     */
    private static long boundAt;

    public void click(int x, int y) {
        PrisafenValueInput.finish();
        PrisafenMenuLayout layout = layout();
        // Recomputed on every click, so a click anywhere else unfocuses the search box. A click on
        // the box itself returns here and does nothing more.
        searchFocused = page == 0 && !modsPage.settingsOpen() && layout.searchHit(x, y);
        if (searchFocused) return;
        // A click on the rail or header of a page screen ends that page's text entry. The 150 and
        // 45 are the content area's left and top in design units.
        if (current() != null && (x < layout.x(150F) || y < layout.y(45F))) current().finish();
        if (layout.closeHit(x, y)) {
            host.close();
            return;
        }
        if (layout.backHit(x, y)) {
            // Back first closes an open mod settings view, then lets the page's own back() step
            // out of a sub-view, and only if that returns false does it use the menu history.
            if (page == 0 && modsPage.settingsOpen()) {
                modsPage.closeSettings();
                capturingKey = false;
            } else if (current() == null || !current().back()) {
                navigateBack();
            }
            return;
        }
        if (layout.forwardHit(x, y)) {
            navigateForward();
            return;
        }
        for (int i = 0; i < NAV_LABELS.length; i++) {
            if (!layout.navHit(x, y, NAV_Y[i])) continue;
            playClick();
            // Search reuses page 0. searchFocused is set after navigateTo so the box is focused on
            // arrival.
            if (NAV_PAGES[i] == -2) {
                host.openHudEditor();
            } else if (NAV_PAGES[i] == -1) {
                navigateTo(0);
                searchFocused = true;
            } else {
                // Settings are closed before navigating because navigateTo returns early when the
                // target is already the current page, and showPage would then not close them.
                modsPage.closeSettings();
                navigateTo(NAV_PAGES[i]);
            }
            return;
        }
        if (settingsPage()) {
            // Row r covers y from 48 + 32r to 76 + 32r across the 554-wide content column, leaving
            // a 4-unit gap between rows. For example, row 2 spans 112 to 140.
            for (int row = 0; row < settingCount(); row++) {
                if (!layout.hit(x, y, 150F, SET_Y + row * SET_STEP, 554F, SET_H))
                    continue;
                playClick();
                // A slider pill takes the click itself: it is the typing input, not the row.
                if (!typeSetting(layout, row, x, y)) changeSetting(row);
                return;
            }
            // A click in the settings area that misses every row cancels any key capture on this
            // page.
            listeningRow = -1;
            capturingKey = false;
            return;
        }
        if (current() != null) {
            if (current().click(layout, x, y, false)) playClick();
            openRequested();
            return;
        }
        if (page == 1) {
            if (lyricsPage.click(layout, x, y)) playClick();
            return;
        }
        if (page == HANDS_PAGE) {
            if (handsPage.click(layout, x, y)) playClick();
            return;
        }
        if (page != 0) return;
        if (modsPage.settingsOpen()) {
            // While a mod's settings are open, the chips are not hit-tested and the mods page gets
            // the whole click.
            openFeature(modsPage.click(layout, x, y, false, searchQuery, category));
            capturingKey = modsPage.listening();
            return;
        }
        // Chips are laid out left to right from x 150 with 5-unit gaps, the same way draw places
        // them, so hit boxes match what is drawn. The local width shadows the field of that name
        // inside the loop.
        float chipX = 150F;
        for (int i = 0; i < CATEGORIES.length; i++) {
            float width = layout.chipWidth(CATEGORIES[i], CATEGORY_ICONS[i]);
            if (layout.hit(x, y, chipX, 45F, width, 19F)) {
                if (category != i) {
                    // Restarts the content fade only when the category actually changes, so
                    // clicking the selected chip does not flash the list.
                    pageChangedAt = System.currentTimeMillis();
                }
                category = i;
                playClick();
                return;
            }
            chipX += width + 5F;
        }
        openFeature(modsPage.click(layout, x, y, false, searchQuery, category));
    }

    /**
     * When a page asks for a mod's settings, goes to Mods and opens them there.
     */
    private void openRequested() {
        // Consumes nothing here itself. PrisafenModsPage.requested() reports a pending request, and
        // modsPage.openRequested() acts on it after the switch to page 0.
        if (!PrisafenModsPage.requested()) return;
        navigateTo(0);
        modsPage.openRequested();
    }

    /**
     * Acts on what a click on the mods page returned: -3 opens Waypoints, and a
     * feature index opens that feature's page or the HUD editor.
     */
    private void openFeature(int feature) {
        // -1 is the "nothing hit" result, so it plays no sound.
        if (feature != -1) playClick();
        // Not chained with the if below it. -3 fails both feature == 2 and feature >= 0, so it
        // only ever opens Waypoints.
        if (feature == -3) navigateTo(WAYPOINTS_PAGE);
        if (feature == 2) host.openHudEditor();
        else if (feature >= 0) {
            // Example: feature 3 leads to FREELOOK_PAGE (9), feature 4 to HANDS_PAGE (10), and
            // feature 1 or any index above 4 falls through to the lyrics page (1).
            navigateTo(
                    feature == 0
                            ? PREFERENCES_PAGE
                            : feature == 3 ? FREELOOK_PAGE : feature == 4 ? HANDS_PAGE : 1);
        }
    }

    public boolean mouse(int button) {
        // Buttons 0 and 1 are never bound and are left to the normal click handling. Only button 2
        // and above can become a bind, for example "MOUSE2".
        if (button < 2) return false;
        if (modsPage.listening()) {
            modsPage.bindMouse(button);
            capturingKey = false;
            boundAt = System.currentTimeMillis();
            return true;
        }
        // Mods-page capture is checked before a settings row, so the mods page wins if both are
        // listening.
        if (listeningRow < 0) return false;
        bindName("MOUSE" + button);
        return true;
    }

    /**
     * True for a short moment after a key capture binds, so the press that bound it
     * can be told apart.
     */
    public static boolean justBound() {
        // Example: a bind at time t makes this true until t + 399 ms and false from t + 400.
        return System.currentTimeMillis() - boundAt < 400L;
    }

    /**
     * A key press: value fields and pages first, then key capture, mod settings and search.
     */
    public boolean key(
            int button, boolean escape, boolean enter, boolean backspace) {
        // Order matters. An open value field or a page screen can consume Escape before it reaches
        // key capture, settings or search.
        if (PrisafenValueInput.key(escape, enter, backspace)) return true;
        if (current() != null) {
            if (current().key(escape, enter, backspace)) return true;
            // Escape works like the Back button.
            if (escape && current().back()) return true;
        }
        if (modsPage.listening()) {
            // Escape during a mods-page capture binds "NONE" instead of cancelling.
            modsPage.bind(escape ? "NONE" : PrisafenKeys.name(button));
            capturingKey = false;
            boundAt = System.currentTimeMillis();
            return true;
        }
        // Escape closes a mod's settings view before it would reach the search box.
        if (escape && page == 0 && modsPage.settingsOpen()) {
            modsPage.closeSettings();
            return true;
        }
        if (listeningRow >= 0) {
            // While a settings row is listening, every key is taken, including Escape.
            bindKey(button, escape);
            return true;
        }
        // Only the search box can still want text at this point, because value fields and page
        // screens already returned above.
        if (escape && wantsText()) {
            searchFocused = false;
            return true;
        }
        // While the search box is focused, every key is swallowed so it does not trigger game
        // bindings. Only backspace edits, removing one character at a time and nothing once the
        // box is empty.
        if (page == 0 && searchFocused) {
            if (backspace && !searchQuery.isEmpty()) {
                searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
            }
            return true;
        }
        return false;
    }

    /**
     * A typed character: searching mods, a value field, and any page's own text box.
     */
    public boolean typed(int character) {
        // Drops control characters below 32 and DEL (127), and code points above 0xFFFF, which do
        // not fit in one Java char. It also does nothing when no text target is active.
        if (character < 32 || character == 127 || character > 0xFFFF || !wantsText())
            return false;
        char c = (char) character;
        if (PrisafenValueInput.typed(c)) return true;
        if (current() != null) return current().typed(c);
        // Caps the query at 36 characters. Input beyond the cap is still reported as handled, so
        // it is swallowed rather than passed on.
        if (searchQuery.length() < 36) searchQuery += c;
        return true;
    }

    private void playClick() {
        // Falls back to the host's click sound when PrisafenSound.click() returns false.
        if (!PrisafenSound.click()) {
            host.playClick();
        }
    }

    private PrisafenMenuLayout layout() {
        // A new layout is built on every call, so it always matches the latest resize. It also
        // refreshes layoutScaleY as a side effect.
        PrisafenMenuLayout layout = new PrisafenMenuLayout(width, height, false);
        layoutScaleY = layout.scale;
        return layout;
    }

    private static float ease(float value) {
        // Cubic ease-out on a value clamped to 0..1. For example, 0.25 gives 1 - 0.75³ ≈ 0.578,
        // and negative inputs give 0.
        float clamped = Math.max(0F, Math.min(1F, value));
        return 1F - (float) Math.pow(1F - clamped, 3D);
    }

    public void draw(int mouseX, int mouseY) {
        long time = System.currentTimeMillis();
        boolean animated = PrisafenModernClient.menuAnimation;
        // Easing step as elapsed seconds × 16, capped at 1. For example, a 31.25 ms frame gives
        // 0.5, and any gap of 62.5 ms or longer snaps hovers fully. The first frame uses 1.
        float dt = lastFrameAt == 0 ? 1F : Math.min(1F, (time - lastFrameAt) / 1000F * 16F);
        lastFrameAt = time;
        int alpha = 255;
        // Content fades in over 180 ms after each page change. For example, at 90 ms, ease(0.5) =
        // 0.875 gives an alpha of 223. The window chrome always stays at 255.
        int contentAlpha = animated ? (int) (alpha * ease((time - pageChangedAt) / 180F)) : alpha;
        // Read once per frame, so every accent-coloured part of this frame uses the same colour.
        int accent = accent();
        PrisafenMenuLayout layout = layout();
        int x = Math.round(layout.x(150F));
        int contentWidth = Math.round(layout.s(554F));
        int y = Math.round(layout.y(76F));
        layout.window(alpha);
        layout.logo("PrisaFen", accent, alpha);
        layout.section("MODS & OPTIONS", 90F, alpha);
        layout.section("PERSONALIZATION", 216.5F, alpha);
        for (int i = 0; i < NAV_LABELS.length; i++) {
            navHover[i] =
                    PrisafenMenuLayout.approach(
                            navHover[i], layout.navHit(mouseX, mouseY, NAV_Y[i]), dt);
            // Global Search and Mods both point at page 0. Search is highlighted while the box is
            // focused, and Mods otherwise.
            boolean selected =
                    NAV_PAGES[i] == -1
                            ? page == 0 && searchFocused
                            : NAV_PAGES[i] == page && (page != 0 || !searchFocused);
            layout.nav(NAV_ICONS[i], NAV_LABELS[i], NAV_Y[i], selected, navHover[i], accent, alpha);
        }
        String signed = host.username();
        layout.profile(signed, host.versionLabel(), alpha);
        boolean settings = page == 0 && modsPage.settingsOpen();
        // The back arrow is enabled when there is history, an open mod settings view, or a page
        // that can step back by itself. Forward is enabled only when a forward page is recorded.
        layout.header(
                page == 0 ? modsPage.title() : pageName(),
                true,
                backPage >= 0 || settings || current() != null && current().canGoBack(),
                forwardPage >= 0,
                alpha);
        closeHover = PrisafenMenuLayout.approach(closeHover, layout.closeHit(mouseX, mouseY), dt);
        layout.close(closeHover, alpha);
        // The chips and search box are skipped while settings are open, matching click, which does
        // not hit-test them in that state.
        if (settings) {
            modsPage.draw(layout, mouseX, mouseY, dt, searchQuery, category, contentAlpha);
        } else if (page == 0) {
            searchHover =
                    PrisafenMenuLayout.approach(searchHover, layout.searchHit(mouseX, mouseY), dt);
            layout.search(
                    searchQuery, "Search mods...", searchFocused, searchHover, accent, alpha);
            float chipX = 150F;
            for (int i = 0; i < CATEGORIES.length; i++) {
                float chipWidth = layout.chipWidth(CATEGORIES[i], CATEGORY_ICONS[i]);
                chipHover[i] =
                        PrisafenMenuLayout.approach(
                                chipHover[i], layout.hit(mouseX, mouseY, chipX, 45F, chipWidth, 19F), dt);
                layout.chip(
                        chipX, CATEGORIES[i], CATEGORY_ICONS[i], i == category, chipHover[i], accent, contentAlpha);
                chipX += chipWidth + 5F;
            }
            modsPage.draw(layout, mouseX, mouseY, dt, searchQuery, category, contentAlpha);
        } else if (current() != null) {
            current().draw(layout, mouseX, mouseY, dt, contentAlpha);
        } else if (page == 1) {
            lyricsPage.draw(layout, mouseX, mouseY, dt, contentAlpha);
        } else if (page == HANDS_PAGE) {
            handsPage.draw(layout, mouseX, mouseY, dt, contentAlpha);
        } else if (settingsPage()) {
            drawSettings(layout, mouseX, mouseY, dt, accent, contentAlpha);
        } else {
            // Reached for pages without a dedicated view. PROFILES_PAGE and SKINS_PAGE are page
            // screens and take the branch above, so in practice this draws a plain title and a
            // single row.
            drawPage(x, y, contentWidth, contentAlpha);
        }
    }

    private void drawPage(int x, int y, int width, int alpha) {
        drawLabel(pageName(), x, y, withAlpha(PrisafenMenuTheme.TEXT, alpha));
        // Checks PROFILES_PAGE, but that id is caught by current() in draw before this method is
        // reached.
        String label = page == PROFILES_PAGE ? "Instance profiles" : "PRISAFEN client";
        drawPreferenceRow(x, y + 32, width, label, alpha);
    }

    // --- Settings pages ------------------------------------------------------

    // Row layout shared by every settings page.
    private static final float SET_Y = 48F;
    /**
     * Row height and step between rows, in design units. The step is 4 more than the height, which
     * leaves the gap between rows.
     */
    private static final float SET_H = 28F;
    private static final float SET_STEP = 32F;
    /**
     * Row kinds. A toggle draws a switch, while a cycle or key row draws a value pill.
     */
    private static final int ROW_TOGGLE = 0;
    private static final int ROW_CYCLE = 1;
    private static final int ROW_KEY = 2;

    /**
     * Six slots, the larger of the two pages' row counts (Preferences has six rows, 360° View
     * five).
     */
    private final float[] settingHover = new float[6];
    /**
     * Row waiting for a key or button on the current settings page, or -1. Kept in step with
     * capturingKey.
     */
    private int listeningRow = -1;

    /**
     * True while the menu waits for a key or mouse button to bind.
     */
    public static boolean capturingKey;

    /**
     * Only these two pages use the shared row layout.
     */
    private boolean settingsPage() {
        return page == PREFERENCES_PAGE || page == FREELOOK_PAGE;
    }

    private int settingCount() {
        return page == PREFERENCES_PAGE ? 6 : page == FREELOOK_PAGE ? 5 : 0;
    }

    private int settingType(int row) {
        if (page == PREFERENCES_PAGE) {
            // Row 1 is the key row on both pages. The 360° View page also has cycle rows at 2
            // (mode) and 4 (sensitivity).
            return row == 1 ? ROW_KEY : ROW_TOGGLE;
        }
        return row == 1 ? ROW_KEY : row == 2 || row == 4 ? ROW_CYCLE : ROW_TOGGLE;
    }

    private String settingLabel(int row) {
        if (page == FREELOOK_PAGE) {
            return new String[] {
                "360° view", "Look key", "Mode", "Invert vertical look", "Look sensitivity"
                }[row];
        }
        return new String[] {
            "Client menu",
            "Menu key",
            "Open animation",
            "ICEMEDIA badge",
            "Name tag in third person",
            "Clips"
            }[row];
    }

    private String settingDescription(int row) {
        if (page == FREELOOK_PAGE) {
            return new String[] {
                "Orbit the camera around you without turning your character",
                "Click, then press the key or mouse button that starts the 360° view",
                "Hold the key to look around, or press it once to turn it on and off",
                "Flip up and down while looking around",
                "How fast the camera turns while looking around"
                }[row];
        }
        return new String[] {
            "Open this menu with the menu key while in game",
            "Click, then press the key or mouse button that opens this menu",
            "Fade and slide the menu in when it opens",
            "Logo next to your name in the tab list and on your name tag",
            "Show your own name tag when you look at yourself in F5",
            "Let the launcher save clips: your clip key, or the island's name and \"clip that\""
            }[row];
    }

    /**
     * Only asked for toggle rows. On the 360° View page these are rows 0 and 3, so any row other
     * than 0 reads invert. On Preferences, row 4 reaches the default case.
     */
    private boolean settingOn(int row) {
        if (page == FREELOOK_PAGE) {
            return row == 0
                    ? PrisafenModernClient.freelookEnabled
                    : PrisafenModernClient.freelookInvert;
        }
        switch (row) {
            case 0:
                return PrisafenModernClient.clientMenuEnabled;
            case 2:
                return PrisafenModernClient.menuAnimation;
            case 3:
                return PrisafenModernClient.badgeEnabled;
            case 5:
                return PrisafenModernClient.clipsEnabled;
            default:
                return PrisafenModernClient.ownNametag;
        }
    }

    private String settingValue(int row) {
        int type = settingType(row);
        if (type == ROW_KEY) {
            if (listeningRow == row) {
                // Only the 360° View key can be cleared with Escape, as bindKey shows, which is
                // why only its prompt mentions Esc.
                return page == FREELOOK_PAGE ? "Press a key (Esc: none)" : "Press a key...";
            }
            return PrisafenKeys.label(
                    page == FREELOOK_PAGE
                            ? PrisafenModernClient.freelookKey
                            : PrisafenModernClient.menuKey);
        }
        // Row 2 is a cycle row only on the 360° View page, so this shows hold or toggle mode. Row
        // 4 falls through to the sensitivity percent.
        if (row == 2) {
            return PrisafenModernClient.freelookHold ? "Hold" : "Toggle";
        }
        // The multiplier is shown as a percent. For example, 1.25 becomes "125%", passed through
        // PrisafenValueInput.show under the "sensitivity" key.
        return PrisafenValueInput.show(
                "sensitivity",
                Math.round(PrisafenModernClient.freelookSensitivity * 100F) + "%");
    }

    /**
     * A slider's pill turns into a number field when it is clicked.
     */
    private boolean typeSetting(PrisafenMenuLayout layout, int row, int x, int y) {
        if (page == FREELOOK_PAGE && row == 4) {
            // Sizes the hit box the same way drawSettings sizes the pill (at least 54 wide, right
            // edge at x 693), so only a click on the drawn pill starts typing.
            float width = layout.textWidth(settingValue(row), 6.5F, 2) + 18F;
            width = Math.max(54F, width);
            if (!layout.hit(x, y, 693F - width, SET_Y + row * SET_STEP, width, SET_H))
                return false;
            PrisafenValueInput.start(
                    "sensitivity",
                    Integer.toString(Math.round(PrisafenModernClient.freelookSensitivity * 100F)),
                    value -> {
                        PrisafenModernClient.freelookSensitivity =
                                PrisafenValueInput.number(
                                                value, PrisafenModernClient.freelookSensitivity * 100F, 25F, 300F)
                                        / 100F;
                        PrisafenModernClient.save();
                    });
            return true;
        }
        return false;
    }

    private void changeSetting(int row) {
        int type = settingType(row);
        if (type == ROW_KEY) {
            // Clicking the listening row again cancels the capture. Clicking a key row does not
            // save anything until a key arrives.
            listeningRow = listeningRow == row ? -1 : row;
            capturingKey = listeningRow >= 0;
            return;
        }
        if (page == FREELOOK_PAGE) {
            if (row == 0) {
                PrisafenModernClient.freelookEnabled = !PrisafenModernClient.freelookEnabled;
            } else if (row == 2) {
                PrisafenModernClient.freelookHold = !PrisafenModernClient.freelookHold;
            } else if (row == 3) {
                PrisafenModernClient.freelookInvert = !PrisafenModernClient.freelookInvert;
            } else {
                // Reached when a click on row 4 misses the pill. Steps to the next preset value.
                PrisafenModernClient.freelookSensitivity =
                        nextSensitivity(PrisafenModernClient.freelookSensitivity);
            }
        } else {
            switch (row) {
                case 0:
                    PrisafenModernClient.clientMenuEnabled = !PrisafenModernClient.clientMenuEnabled;
                    break;
                case 2:
                    PrisafenModernClient.menuAnimation = !PrisafenModernClient.menuAnimation;
                    break;
                case 3:
                    PrisafenModernClient.badgeEnabled = !PrisafenModernClient.badgeEnabled;
                    break;
                case 5:
                    PrisafenModernClient.clipsEnabled = !PrisafenModernClient.clipsEnabled;
                    break;
                default:
                    PrisafenModernClient.ownNametag = !PrisafenModernClient.ownNametag;
                    break;
            }
        }
        // Saves after every toggle or cycle change. Key rows returned earlier and save in bindName
        // instead.
        PrisafenModernClient.save();
    }

    private void bindKey(int button, boolean escape) {
        // Escape stops listening on both pages. On Preferences it passes null, which keeps the
        // current menu key. On 360° View it stores "NONE".
        bindName(!escape ? PrisafenKeys.name(button) : page == PREFERENCES_PAGE ? null : "NONE");
    }

    private void bindName(String name) {
        // Stamped even when nothing is bound, so justBound also covers the Escape press that ended
        // the capture.
        boundAt = System.currentTimeMillis();
        if (name != null) {
            if (page == PREFERENCES_PAGE) {
                PrisafenModernClient.menuKey = name;
            } else {
                PrisafenModernClient.freelookKey = name;
            }
            PrisafenModernClient.save();
        }
        listeningRow = -1;
        capturingKey = false;
    }

    private void drawSettings(
            PrisafenMenuLayout layout, int mouseX, int mouseY, float dt, int accent, int alpha) {
        final float width = 554F;
        for (int row = 0; row < settingCount(); row++) {
            float y = SET_Y + row * SET_STEP;
            settingHover[row] =
                    PrisafenMenuLayout.approach(
                            settingHover[row], layout.hit(mouseX, mouseY, 150F, y, width, SET_H), dt);
            float hover = settingHover[row];
            boolean capturing = listeningRow == row;
            // A listening row wears the accent, so it reads as waiting for input
            // even with the mouse somewhere else.
            layout.glass(150F, y, width, SET_H, 8.5F, hover, capturing ? accent : 0, alpha);
            float center = y + SET_H / 2F;
            layout
                    .text(
                            settingLabel(row), 161F, center - 4F, 7.5F, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
            layout.text(
                    settingDescription(row),
                    161F,
                    center + 5.5F,
                    5.5F,
                    0,
                    PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, alpha));
            float right = 693F;
            int type = settingType(row);
            if (type == ROW_TOGGLE) {
                boolean on = settingOn(row);
                layout.toggle(right, center, on, alpha);
            } else {
                String value = settingValue(row);
                // The pill holds the value. It wears the accent and blinks while waiting
                // for a key; a key's value is tinted the rest of the time.
                float textWidth = layout.textWidth(value, 6.5F, 2);
                float pillWidth = Math.max(54F, textWidth + 18F);
                float pillX = right - pillWidth;
                // Flips every 450 ms, so the text blinks on a 900 ms cycle while the row listens.
                boolean flash = capturing && System.currentTimeMillis() / 450L % 2L == 0L;
                layout.rect(
                        pillX,
                        center - 7.5F,
                        pillWidth,
                        15F,
                        5F,
                        PrisafenMenuLayout.alpha(
                                capturing
                                        ? accent
                                        : PrisafenMenuLayout.mix(PrisafenMenuLayout.OUTLINE, PrisafenMenuLayout.OUTLINE_HOVER, hover),
                                alpha));
                // Inner fill inset by 0.6 on each side, so the outer rect shows as a thin border
                // around the field colour.
                layout.rect(
                        pillX + 0.6F,
                        center - 6.9F,
                        pillWidth - 1.2F,
                        13.8F,
                        4.4F,
                        PrisafenMenuLayout.alpha(PrisafenMenuLayout.FIELD, alpha));
                layout.centeredText(
                        value,
                        pillX + pillWidth / 2F,
                        center,
                        6.5F,
                        2,
                        PrisafenMenuLayout.alpha(
                                capturing
                                        ? (flash ? accent : PrisafenMenuLayout.TEXT)
                                        : (type == ROW_KEY ? PrisafenMenuLayout.ICE : PrisafenMenuLayout.TEXT),
                                alpha));
            }
        }
        // The hint sits 6 units below the last row. For example, on Preferences it is at 48 + 6 ×
        // 32 + 6 = 246.
        float note = SET_Y + settingCount() * SET_STEP + 6F;
        String hint =
                page == FREELOOK_PAGE
                        ? "While looking around you keep walking the way you were facing. Release the key to snap back."
                        : "Hold Ctrl and press the menu key to open this menu even when it's turned off.";
        layout.text(hint, 152F, note, 6F, 0, PrisafenMenuLayout.alpha(0xCC8F949E, alpha));
    }

    private static int accent() {
        // The current accent colour, kept in step with the client's copy.
        return PrisafenModernClient.accentColor = PrisafenLook.use();
    }

    /**
     * Row width is capped at 360 and height fixed at 24.
     */
    private void drawPreferenceRow(int x, int y, int width, String label, int alpha) {
        int rowWidth = Math.min(360, width);
        drawRoundedRect(x, y, x + rowWidth, y + 24, 6, withAlpha(PrisafenMenuTheme.SURFACE, alpha));
        drawLabel(label, x + 10, y + 4, withAlpha(PrisafenMenuTheme.TEXT, alpha));
    }

    private String pageName() {
        if (current() != null) return current().title();
        // Any page without its own name, including PREFERENCES_PAGE, is titled "Preferences".
        return page == 1
                ? "Lyrics & Music"
                : page == PROFILES_PAGE
                ? "Profiles"
                : page == FREELOOK_PAGE
                ? "360° View"
                : page == HANDS_PAGE ? "Hand position" : "Preferences";
    }

    /**
     * Opening a page records where the menu came from and clears the forward page.
     */
    private void navigateTo(int next) {
        // Going to the page already shown is a no-op and leaves the history untouched.
        if (next == page) return;
        backPage = page;
        forwardPage = -1;
        showPage(next);
    }

    /**
     * Swaps the two slots. For example, going from Mods (0) to Skins (8) sets back to 0. Back then
     * shows 0 with forward 8 and back -1, and Forward restores 8 with back 0. A second Back does
     * nothing.
     */
    private void navigateBack() {
        if (backPage < 0) return;
        int next = backPage;
        forwardPage = page;
        backPage = -1;
        showPage(next);
    }

    private void navigateForward() {
        if (forwardPage < 0) return;
        int next = forwardPage;
        backPage = page;
        forwardPage = -1;
        showPage(next);
    }

    private void showPage(int next) {
        PrisafenValueInput.finish();
        // The old page screen must be finished before page changes, because current() reads page.
        // After the change, the same call returns the new page, which is then opened.
        if (current() != null) current().finish();
        page = next;
        pageChangedAt = System.currentTimeMillis();
        // Leaving any page closes an open mod settings view, so returning to Mods shows the list.
        modsPage.closeSettings();
        // A key capture belongs to the page it started on, so it ends here too.
        listeningRow = -1;
        capturingKey = false;
        if (current() != null) current().opened();
    }

    /**
     * Returns the value after current, wrapping from the last to the first. A value not in the
     * list gives the first.
     */
    private static String next(String[] values, String current) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current)) return values[(i + 1) % values.length];
        }
        return values[0];
    }

    private static float nextSensitivity(float current) {
        // Preset multipliers from 0.5 to 2. The next one after 2 wraps to 0.5.
        float[] values = {0.5F, 0.75F, 1F, 1.25F, 1.5F, 2F};
        for (int i = 0; i < values.length; i++) {
            // A 0.01 tolerance absorbs float error. A value off the list, such as a typed 1.1,
            // resets to 1.0.
            if (Math.abs(values[i] - current) < 0.01F)
                return values[(i + 1) % values.length];
        }
        return 1F;
    }

    private int withAlpha(int color, int alpha) {
        // Scales the colour's own alpha by alpha/255 and keeps the RGB bits. For example, 0xFF
        // with alpha 128 gives 0x80. The unsigned shift avoids sign extension for opaque colours.
        int scaled = (color >>> 24) * alpha / 255;
        return (scaled << 24) | (color & 0xFFFFFF);
    }

    private void drawLabel(String text, int x, int y, int color) {
        PrisafenMenuTheme.drawStyled(text, x, y, color, layoutScaleY, 12F, 0);
    }

    private void drawRoundedRect(
            int left, int top, int right, int bottom, int radius, int color) {
        // Radius is limited to half the shorter side and never below 0. For example, a 360 × 24
        // row with radius 6 keeps 6, and a 10-high rect would use 5.
        int safeRadius =
                Math.max(
                        0, Math.min(radius, Math.min((right - left) / 2, (bottom - top) / 2)));
        PrisafenMenuTheme.roundedRect(left, top, right, bottom, safeRadius, color);
    }

    /**
     * Turns PrisafenSkins state into the entry list and actions the skins page works with.
     */
    private static final class SavedSkins implements PrisafenSkinsPage.Store {
        public List<PrisafenSkinsPage.Entry> skins() {
            // Builds a new list on each call, one entry per skin, with a flag for whether that
            // skin is being applied.
            List<PrisafenSkinsPage.Entry> entries = new ArrayList<>();
            for (PrisafenSkins.Skin skin : PrisafenSkins.skins()) {
                entries.add(
                        new PrisafenSkinsPage.Entry(
                                skin.id,
                                skin.name,
                                skin.capeId,
                                skin.slim,
                                skin.selected,
                                PrisafenSkins.applying(skin)));
            }
            return entries;
        }

        public boolean loading() {
            return PrisafenSkins.loading();
        }

        public String status() {
            return PrisafenSkins.status();
        }

        public void refresh() {
            PrisafenSkins.refresh();
        }

        public void apply(String id) {
            // Applies the skin with this id unless it is already the applied one.
            for (PrisafenSkins.Skin skin : PrisafenSkins.skins()) {
                if (!skin.id.equals(id)) continue;
                // Goes on past a match, so every skin with this id is checked. It applies only
                // when the skin is not marked selected or is not the one PrisafenSkins reports as
                // applied.
                if (!skin.selected || PrisafenSkins.applied() != skin) PrisafenSkins.apply(skin);
            }
        }

        public void importFile(boolean slim) {
            PrisafenSkins.importFile(slim);
        }

        public void importUsername(String value) {
            PrisafenSkins.importUsername(value);
        }
    }

    /**
     * Callbacks into the embedding screen. close and openHudEditor are called from click and
     * openFeature.
     */
    public interface Host {
        String username();

        String versionLabel();

        void playClick();

        void close();

        void openHudEditor();
    }

    /**
     * Skin model placement, with its bounds rounded to whole pixels and a spin value.
     */
    public static final class ModelSlot {
        public final PrisafenSkins.Skin skin;
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;
        public final float spin;

        ModelSlot(
                PrisafenSkins.Skin skin,
                float left,
                float top,
                float right,
                float bottom,
                float spin) {
            this.skin = skin;
            this.left = Math.round(left);
            this.top = Math.round(top);
            this.right = Math.round(right);
            this.bottom = Math.round(bottom);
            this.spin = spin;
        }
    }
}
