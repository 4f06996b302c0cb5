/*
 * Runs a mods menu page in three layers: a filtered grid of mod and feature tiles, a settings list
 * for one opened mod, and a colour picker or crosshair editor stacked on top of that. Both draw
 * and click rebuild the filtered tile list from the same query and category and use the same
 * smoothed scroll offset, so hit tests line up with what was last drawn. Other code can queue a
 * mod or a colour picker through the static request methods, and openRequested moves that request
 * into this page. Toggles and setting changes are written out through PrisafenMods.save as soon as
 * they happen.
 */
package dev.prisafen.client.mods;

import dev.prisafen.client.ui.PrisafenMenuLayout;
import dev.prisafen.client.ui.PrisafenMenuTheme;
import dev.prisafen.client.ui.PrisafenScroll;
import dev.prisafen.client.ui.PrisafenValueInput;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

/** The mods screen: a searchable grid of mod and feature tiles, with a settings
 *  view for the opened mod and a colour picker for colour settings. */
public final class PrisafenModsPage {
    /** Extra features shown as tiles beside the mods. */
    public interface Features {
        /**
         * Every method takes a feature's index in the constructor's names array; detail supplies
         * the tile's grey second line.
         */
        String detail(int index);

        /**
         * When this is false the tile reads Open, and a click returns the feature index to the
         * caller instead of flipping it.
         */
        boolean switches(int index);

        boolean on(int index);

        /**
         * Called only for a plain left click on a switching feature's tile, away from its gear
         * box.
         */
        void flip(int index);
    }

    /**
     * Pending mod shared by every page, held until openRequested takes it and clears it.
     */
    private static PrisafenMods.Mod requested;

    static void request(PrisafenMods.Mod mod) {
        requested = mod;
    }

    /**
     * Pending colour picker, built as soon as it is requested and consumed by openRequested.
     */
    private static PrisafenColorEditor requestedColor;

    public static void requestColor(String label, IntSupplier value, IntConsumer set, Runnable save) {
        requestedColor = new PrisafenColorEditor(label, value, set, save);
    }

    /** Whether a mod's settings or a colour picker were asked for from elsewhere. */
    public static boolean requested() {
        return requested != null || requestedColor != null;
    }

    /** Shows the requested settings or colour picker. */
    public void openRequested() {
        // Takes both pending requests and clears them so requested() turns false again; it also
        // drops any crosshair editor and key-bind wait, and jumps the settings scroll to the top
        // without animating.
        picker = requestedColor;
        requestedColor = null;
        editor = null;
        open = requested;
        requested = null;
        settingScroll = 0;
        settingSmooth.jump(0);
        listening = null;
    }

    /**
     * Feature names, their category ids and the Features index all share one index; category 0 in
     * matches shows every category.
     */
    private final String[] features;
    private final Features states;
    private final int[] featureCategories;
    /**
     * Mixes Mod objects with Integer feature indices, and is rebuilt by collect on every draw and
     * click.
     */
    private final List<Object> shown = new ArrayList<>();
    /**
     * Hover fades for up to 20 visible tiles (five rows of four); index % 20 keeps any 20
     * consecutive tiles in separate slots.
     */
    private final float[] hover = new float[20];
    /**
     * Hover fades for the at most 10 settings rows drawn at once.
     */
    private final float[] rowHover = new float[10];
    private final PrisafenScroll gridSmooth = new PrisafenScroll();
    private final PrisafenScroll settingSmooth = new PrisafenScroll();
    private PrisafenColorEditor picker;
    /**
     * Counted in whole grid rows; settingScroll is counted in settings rows.
     */
    private int scroll;
    private int settingScroll;
    private PrisafenMods.Mod open;
    /**
     * The key-bind setting waiting for a key, drawn with a prompt and a highlight.
     */
    private PrisafenMods.Setting listening;
    private PrisafenCrosshairEditor editor;

    /** Click results: nothing hit, handled here, or open the waypoint list. */
    public static final int NONE = -1, HANDLED = -2, WAYPOINTS = -3;

    public PrisafenModsPage(String[] features, Features states, int[] featureCategories) {
        this.features = features;
        this.states = states;
        this.featureCategories = featureCategories;
    }

    /** The shown page heading: the picker's or open mod's title, else the grid's. */
    public String title() {
        if (picker != null) return picker.title;
        // The picker's title wins, then the crosshair editor, then the open mod's name.
        return open == null ? "Mods" : editor != null ? "Draw your crosshair" : open.name;
    }

    /** Whether a mod's settings or a colour picker are open above the grid. */
    public boolean settingsOpen() {
        return open != null || picker != null;
    }

    /** Backs out of an open mod's settings. */
    public void closeSettings() {
        // Closes any value being typed first, then backs out one layer per call: the picker, then
        // the crosshair editor, then the mod itself.
        PrisafenValueInput.finish();
        if (picker != null) { picker.close(); picker = null; return; }
        if (editor != null) { editor.close(); editor = null; return; }
        open = null;
        listening = null;
    }

    /** Whether a key-bind setting is waiting for a key press. */
    public boolean listening() {
        return listening != null;
    }

    /** Captures an extra mouse button for a key-bind setting. */
    public boolean bindMouse(int button) {
        // Buttons 0 and 1 are never captured, so they keep working as clicks; button 3, for
        // example, binds "MOUSE3".
        if (listening != null && button >= 2) {
            bind("MOUSE" + button);
            return true;
        }
        return false;
    }

    /** Receives the pressed key for a key-bind setting. */
    public void bind(String key) {
        // Any call ends the wait; a null key leaves the setting unchanged.
        if (listening != null && key != null) {
            listening.set(key);
            PrisafenMods.save();
        }
        listening = null;
    }

    /** Wheel scrolls either the grid or an open mod's settings. */
    public boolean scroll(double vertical) {
        // A zero delta is not consumed, so the caller may handle it.
        if (vertical == 0.0) return false;
        // The picker and the crosshair editor swallow the wheel without moving anything.
        if (editor != null || picker != null) return true;
        if (open != null) {
            // Positive vertical scrolls up by one row, clamped to the size minus the nine visible
            // rows; 12 settings allow a scroll of at most 3.
            settingScroll = Math.max(0, Math.min(Math.max(0, open.settings.size() - 9),
                settingScroll + (vertical > 0.0 ? -1 : 1)));
            return true;
        }
        // Ceiling division into rows of four, with four rows visible; 17 entries make 5 rows, so
        // the scroll can reach 1.
        int rows = (shown.size() + 4 - 1) / 4;
        scroll = Math.max(0, Math.min(Math.max(0, rows - 4), scroll + (vertical > 0.0 ? -1 : 1)));
        return true;
    }

    /** Fills the grid with the mods and features matching the search and category. */
    private void collect(String query, int category) {
        // Available mods come first, then the features, in their array order.
        shown.clear();
        String search = query.toLowerCase(Locale.ROOT);
        for (PrisafenMods.Mod mod : PrisafenMods.ALL) {
            if (mod.available() && matches(mod.name, search, mod.category, category)) shown.add(mod);
        }
        for (int index = 0; index < features.length; index++) {
            if (matches(features[index], search, featureCategories[index], category)) shown.add(Integer.valueOf(index));
        }
        // Pulls the scroll back in range when the filter has shrunk the list.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, (shown.size() + 4 - 1) / 4 - 4)));
    }

    private static boolean matches(String name, String search, int own, int chosen) {
        return (chosen == 0 || chosen == own) && name.toLowerCase(Locale.ROOT).contains(search);
    }

    private static float tileX(int index) {
        // Four columns 141 apart, which is a 131-wide tile plus a 10 gap.
        return 150.0F + index % 4 * 141.0F;
    }

    private static float tileY(int index, float offset) {
        // Rows are 68 apart (a 60-high tile plus 8), and the fractional offset slides them
        // smoothly; index 5 at offset 0.5 gives y = 75 + (1 - 0.5) * 68 = 109.
        return 75.0F + (index / 4 - offset) * 68.0F;
    }

    /**
     * Shows the picker if one is open, else the open mod's settings, else the grid.
     */
    public void draw(PrisafenMenuLayout layout, int mouseX, int mouseY, float step, String query, int category, int alpha) {
        if (picker != null) { picker.draw(layout, mouseX, mouseY, alpha); return; }
        if (open != null) { drawSettings(layout, mouseX, mouseY, step, alpha); return; }
        collect(query, category);
        // The smoothed, fractional row offset; the first tile drawn is the whole row times four.
        float offset = gridSmooth.follow(scroll);
        int first = (int) offset * 4;
        // Moves the pointer far off-screen so clipped tiles outside the grid area never light up.
        if (!inGrid(layout, mouseX, mouseY)) {
            mouseX = -9999;
            mouseY = -9999;
        }
        layout.clip(148.0F, 74.0F, 558.0F, 266.0F);
        // Draws up to 20 tiles, so a partly scrolled fifth row is covered.
        for (int index = first; index < first + 20 && index < shown.size(); index++) {
            int slot = index % hover.length;
            float x = tileX(index);
            float y = tileY(index, offset);
            hover[slot] = PrisafenMenuLayout.approach(hover[slot], layout.hit(mouseX, mouseY, x, y, 131.0F, 60.0F), step);
            Object entry = shown.get(index);
            PrisafenMods.Mod mod = entry instanceof PrisafenMods.Mod ? (PrisafenMods.Mod) entry : null;
            // Feature index, or -1 for a mod.
            int feature = mod == null ? ((Integer) entry).intValue() : -1;
            // Mods always act as switches; features ask the Features callback.
            boolean switches = mod != null || states.switches(feature);
            boolean on = mod != null ? mod.enabled : switches && states.on(feature);
            layout.tile(x, y, 131.0F, 60.0F, hover[slot], on ? PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE_DEEP, (int) (120.0F + 135.0F * hover[slot])) : 0, alpha);
            String name = mod == null ? features[feature] : mod.name;
            String detail = mod == null ? states.detail(feature) : mod.description;
            layout.text(layout.trim(name, 105.0F, 8.0F, 2), x + 9.0F, y + 13.0F, 8.0F, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
            layout.text(layout.trim(detail, 113.0F, 5.5F, 0), x + 9.0F, y + 26.0F, 5.5F, 0,
                PrisafenMenuLayout.alpha(mod != null && !mod.warning.isEmpty() ? PrisafenMenuLayout.DANGER : PrisafenMenuLayout.MUTED, alpha));
            // The 16-high state bar sits 4 above the tile's bottom edge.
            float foot = y + 60.0F - 16.0F - 4.0F;
            boolean gear = mod == null || !mod.settings.isEmpty();
            // The bar gives up 20 width to the gear box whenever one is drawn.
            float switchW = 123.0F - (gear ? 20.0F : 0.0F);
            layout.state(!switches ? "Open" : on ? "Enabled" : "Disabled", x + 4.0F, foot, switchW, 16.0F,
                on ? PrisafenMenuLayout.ON : PrisafenMenuLayout.OFF, hover[slot], alpha);
            if (gear) {
                // Highlight area is the 16x16 box; click checks a larger 22x22 corner area.
                boolean over = layout.hit(mouseX, mouseY, x + 131.0F - 16.0F - 4.0F, foot, 16.0F, 16.0F);
                layout.rect(x + 131.0F - 16.0F - 4.0F, foot, 16.0F, 16.0F, 6.0F, PrisafenMenuLayout.alpha(over ? PrisafenMenuLayout.OUTLINE_HOVER : PrisafenMenuLayout.OUTLINE, alpha));
                layout.icon(PrisafenMenuLayout.I_PREFERENCES, x + 131.0F - 8.0F - 4.0F, foot + 8.0F, 0.75F,
                    PrisafenMenuLayout.alpha(over ? PrisafenMenuLayout.TEXT : PrisafenMenuLayout.ICON, alpha));
            }
        }
        PrisafenMenuTheme.unclip();
        if (shown.isEmpty()) {
            layout.text("No matching mods", 152.0F, 85.0F, 7.5F, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, alpha));
        }
        int rows = (shown.size() + 4 - 1) / 4;
        // The thumb shows the four visible rows' share of the track; 8 rows give a 132-high thumb
        // moved by offset / 4.
        if (rows > 4) {
            float track = 264.0F;
            float thumb = track * 4.0F / rows;
            layout.rect(709.0F, 75.0F, 2.0F, track, 1.0F, PrisafenMenuLayout.alpha(0x1CFFFFFF, alpha));
            layout.rect(709.0F, 75.0F + (track - thumb) * Math.max(0.0F, Math.min(1.0F, offset / (rows - 4))),
                2.0F, thumb, 1.0F, PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE_DEEP, alpha));
        }
    }

    private static boolean inGrid(PrisafenMenuLayout layout, int mouseX, int mouseY) {
        return layout.hit(mouseX, mouseY, 148.0F, 74.0F, 558.0F, 266.0F);
    }

    /** Crosshair mods show a live preview beside their settings rows. */
    private boolean crosshair() {
        return open == PrisafenMods.CROSSHAIR || open == PrisafenMods.ENEMY;
    }

    private float rowsRight() {
        // Crosshair mods end their rows at 552 so the preview column at 562 fits beside them.
        return crosshair() ? 552.0F : 704.0F;
    }

    private void drawPreview(PrisafenMenuLayout layout, int mouseX, int mouseY, int alpha) {
        float x = 562.0F;
        // Two stacked panels 103 apart with different backgrounds, each drawing the same crosshair
        // preview.
        int[] grounds = {0xFF0B1A29, 0xFF6FB2E8};
        for (int index = 0; index < 2; index++) {
            float y = 70.0F + index * 103.0F;
            layout.rect(x, y, 142.0F, 97.0F, 8.0F, PrisafenMenuLayout.alpha(0x47FFFFFF, alpha));
            layout.rect(x + 0.7F, y + 0.7F, 140.6F, 95.6F, 7.3F, PrisafenMenuLayout.alpha(grounds[index], alpha));
            PrisafenCrosshair.preview(open, 3.0F, 88.0F,
                (l, t, r, b, paint) -> layout.rect(x + 71.0F + l, y + 48.5F + t, r - l, b - t, 0.0F, PrisafenMenuLayout.alpha(paint, alpha)));
        }
        PrisafenWaypointEditor.button(layout, mouseX, mouseY, "Draw your own", x, 289.0F, 142.0F, 24.0F,
            PrisafenMenuLayout.ICE_DEEP, PrisafenMenuLayout.INK, 7.5F, alpha);
    }

    private String chip(int index) {
        // Chip 0 toggles the mod and chip 1 resets it; chip 2 exists only when chips() returns 3.
        return index == 0 ? (open.enabled ? "Enabled" : "Disabled") : index == 1 ? "Reset" : "See all waypoints (" + PrisafenWaypoints.ALL.size() + ")";
    }

    private int chips() {
        return open == PrisafenMods.WAYPOINTS ? 3 : 2;
    }

    private String shown(PrisafenMods.Setting setting) {
        // Type 4 shows a count, a waiting key-bind shows the prompt, type 3 a key label, type 2 a
        // # followed by the value from its third character, uppercased, and anything else the raw
        // value, all passed through PrisafenValueInput.show.
        String value = setting.type == PrisafenMods.LIST ? Integer.toString(setting.entries())
            : setting == listening ? "Press a key (Esc: none)"
            : setting.type == PrisafenMods.KEY ? PrisafenHud.keyLabel(setting.value())
            : setting.type == PrisafenMods.COLOR ? "#" + setting.value().substring(2).toUpperCase(Locale.ROOT) : setting.value();
        return PrisafenValueInput.show(setting, value);
    }

    private static float pill(PrisafenMenuLayout layout, PrisafenMods.Setting setting, String text) {
        // At least 54 wide; colour pills get 10 extra for the swatch dot.
        return Math.max(54.0F, layout.textWidth(text, 6.5F, 2) + (setting.type == PrisafenMods.COLOR ? 28.0F : 18.0F));
    }

    private void drawSettings(PrisafenMenuLayout layout, int mouseX, int mouseY, float step, int alpha) {
        // The crosshair editor replaces the whole settings view while it is open.
        if (editor != null) { editor.draw(layout, mouseX, mouseY, alpha); return; }
        if (crosshair()) drawPreview(layout, mouseX, mouseY, alpha);
        float chipX = 150.0F;
        for (int index = 0; index < chips(); index++) {
            float width = layout.chipWidth(chip(index), -1);
            // Chip 0 is highlighted while the mod is enabled; the waypoint chip always is.
            layout.chip(chipX, chip(index), -1, index == 0 && open.enabled || index == 2,
                layout.hit(mouseX, mouseY, chipX, 45.0F, width, 19.0F) ? 1.0F : 0.0F, PrisafenMenuLayout.ICE_DEEP, alpha);
            chipX += width + 5.0F;
        }
        // Warning or description fills the space right of the chips, up to x 704, and turns red
        // for a warning.
        layout.text(layout.trim(open.warning.isEmpty() ? open.description : open.warning, 704.0F - chipX - 6.0F, 6.5F, 0),
            chipX + 6.0F, 54.5F, 6.5F, 0, PrisafenMenuLayout.alpha(open.warning.isEmpty() ? PrisafenMenuLayout.MUTED : PrisafenMenuLayout.DANGER, alpha));
        float width = rowsRight() - 150.0F;
        // Caps the visible row count at nine, which places the hint below the last row.
        int count = Math.min(9, open.settings.size());
        float offset = settingSmooth.follow(settingScroll);
        int first = (int) offset;
        if (!layout.hit(mouseX, mouseY, 150.0F, 70.0F, width, 249.0F)) {
            mouseX = -9999;
            mouseY = -9999;
        }
        layout.clip(149.0F, 69.5F, width + 2.0F, 250.0F);
        // Draws one row past nine, so a partly scrolled tenth row is also drawn.
        for (int index = first; index <= first + 9 && index < open.settings.size(); index++) {
            int row = index % rowHover.length;
            PrisafenMods.Setting setting = open.settings.get(index);
            float y = 70.0F + (index - offset) * 28.0F;
            float mid = y + 12.5F;
            float over = rowHover[row] = PrisafenMenuLayout.approach(rowHover[row], layout.hit(mouseX, mouseY, 150.0F, y, width, 25.0F), step);
            boolean waiting = setting == listening;
            layout.glass(150.0F, y, width, 25.0F, 8.0F, over, waiting ? PrisafenMenuLayout.ICE_DEEP : 0, alpha);
            layout.text(setting.label, 161.0F, mid, 7.5F, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
            float right = rowsRight() - 11.0F;
            if (setting.type == PrisafenMods.TOGGLE) {
                layout.toggle(right, mid, setting.on(), alpha);
            } else {
                String value = shown(setting);
                boolean dot = setting.type == PrisafenMods.COLOR;
                float pill = pill(layout, setting, value);
                layout.rect(right - pill, mid - 7.5F, pill, 15.0F, 5.0F,
                    PrisafenMenuLayout.alpha(PrisafenValueInput.editing(setting) ? PrisafenMenuLayout.ICE_DEEP
                        : PrisafenMenuLayout.mix(PrisafenMenuLayout.OUTLINE, PrisafenMenuLayout.OUTLINE_HOVER, over), alpha));
                layout.rect(right - pill + 0.6F, mid - 6.9F, pill - 1.2F, 13.8F, 4.4F, PrisafenMenuLayout.alpha(PrisafenMenuLayout.FIELD, alpha));
                // The swatch sits at the pill's left, so the text shifts 5 right to centre in the
                // space left over.
                if (dot) PrisafenMenuTheme.circle(layout.x(right - pill + 9.0F), layout.y(mid), layout.s(3.4F),
                    PrisafenMenuLayout.alpha(setting.color(), alpha));
                layout.centeredText(value, right - pill / 2.0F + (dot ? 5.0F : 0.0F), mid, 6.5F, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
            }
        }
        PrisafenMenuTheme.unclip();
        boolean custom = false;
        // A single setting that takes typed values is enough to show the typing hint.
        for (PrisafenMods.Setting setting : open.settings) custom |= setting.custom();
        String hint = (custom ? "Click a value to type your own (Enter saves), or click its row for the next one. Colours open a palette.  "
            : "") + (open.hud ? "Move and resize it in Edit HUD." : "");
        if (!hint.isEmpty()) {
            // Placed just below the visible rows; nine rows put it at y 326.
            layout.text(hint, 152.0F, 70.0F + count * 28.0F + 4.0F, 6.0F, 0, PrisafenMenuLayout.alpha(0xCC8F949E, alpha));
        }
        if (open.settings.size() > 9) {
            float track = 249.0F;
            // Thumb shows nine rows' share of the track, moved by offset over the rows that can
            // scroll.
            float thumb = track * 9.0F / open.settings.size();
            layout.rect(rowsRight() + 5.0F, 70.0F, 2.0F, track, 1.0F, PrisafenMenuLayout.alpha(0x1CFFFFFF, alpha));
            layout.rect(rowsRight() + 5.0F, 70.0F + (track - thumb) * Math.max(0.0F, Math.min(1.0F, offset / (open.settings.size() - 9))),
                2.0F, thumb, 1.0F, PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE_DEEP, alpha));
        }
    }

    public int click(PrisafenMenuLayout layout, int mouseX, int mouseY, boolean right,
                     String query, int category) {
        // While the picker is open it gets every click, and it closes once its click returns true.
        if (picker != null) {
            if (picker.click(layout, mouseX, mouseY)) picker = null;
            return HANDLED;
        }
        if (open != null) return clickSettings(layout, mouseX, mouseY, right);
        // Rebuilds the list so indices match the tiles that were drawn.
        collect(query, category);
        if (!inGrid(layout, mouseX, mouseY)) return NONE;
        float offset = gridSmooth.follow(scroll);
        int first = (int) offset * 4;
        for (int index = first; index < first + 20 && index < shown.size(); index++) {
            float x = tileX(index);
            float y = tileY(index, offset);
            if (!layout.hit(mouseX, mouseY, x, y, 131.0F, 60.0F)) continue;
            Object entry = shown.get(index);
            boolean gear = layout.hit(mouseX, mouseY, x + 131.0F - 16.0F - 6.0F, y + 60.0F - 16.0F - 6.0F, 22.0F, 22.0F);
            if (!(entry instanceof PrisafenMods.Mod)) {
                int feature = ((Integer) entry).intValue();
                // A plain left click flips a switching feature; a gear click, a right click, or an
                // Open tile returns the index.
                if (!gear && !right && states.switches(feature)) { states.flip(feature); return HANDLED; }
                return feature;
            }
            PrisafenMods.Mod mod = (PrisafenMods.Mod) entry;
            // Right click or the gear opens settings only for a mod that has them; otherwise the
            // click toggles the mod.
            if (!mod.settings.isEmpty() && (gear || right)) {
                open = mod;
                settingScroll = 0;
                settingSmooth.jump(0);
                return HANDLED;
            }
            mod.enabled = !mod.enabled;
            PrisafenMods.save();
            return HANDLED;
        }
        return NONE;
    }

    private int clickSettings(PrisafenMenuLayout layout, int mouseX, int mouseY, boolean right) {
        if (editor != null) return editor.click(layout, mouseX, mouseY, right) ? HANDLED : NONE;
        // The Draw your own button; starting the editor also cancels any key-bind wait.
        if (crosshair() && layout.hit(mouseX, mouseY, 562.0F, 277.0F, 142.0F, 24.0F)) {
            listening = null;
            editor = new PrisafenCrosshairEditor(open);
            return HANDLED;
        }
        float chipX = 150.0F;
        for (int index = 0; index < chips(); index++) {
            float width = layout.chipWidth(chip(index), -1);
            if (layout.hit(mouseX, mouseY, chipX, 45.0F, width, 19.0F)) {
                if (index == 2) return WAYPOINTS;
                // Chip 0 toggles the mod and chip 1 resets it, both saved at once.
                if (index == 0) open.enabled = !open.enabled; else open.reset();
                PrisafenMods.save();
                return HANDLED;
            }
            chipX += width + 5.0F;
        }
        float offset = settingSmooth.follow(settingScroll);
        int first = (int) offset;
        // Rows are hit-tested only when the pointer is inside the rows area.
        boolean inside = layout.hit(mouseX, mouseY, 150.0F, 70.0F, rowsRight() - 150.0F, 249.0F);
        for (int index = first; inside && index <= first + 9 && index < open.settings.size(); index++) {
            float y = 70.0F + (index - offset) * 28.0F;
            if (!layout.hit(mouseX, mouseY, 150.0F, y, rowsRight() - 150.0F, 25.0F)) continue;
            PrisafenMods.Setting setting = open.settings.get(index);
            if (setting.type == PrisafenMods.KEY) {
                // Clicking a key-bind row starts the wait, and clicking it again cancels it.
                listening = listening == setting ? null : setting;
            } else if (setting.type == PrisafenMods.COLOR) {
                listening = null;
                picker = new PrisafenColorEditor(setting.label, setting::color,
                    value -> setting.enter(String.format("%06X", value & 0xFFFFFF)), PrisafenMods::save);
            } else {
                listening = null;
                float cx = rowsRight() - 11.0F;
                float width = pill(layout, setting, shown(setting));
                // A left click on the value pill of a typeable setting starts typing; anything
                // else cycles, backwards on a right click.
                if (!right && setting.custom() && layout.hit(mouseX, mouseY, cx - width, y, width, 25.0F)) {
                    PrisafenValueInput.start(setting, setting.editText(), value -> {
                        setting.enter(value);
                        PrisafenMods.save();
                    });
                    return HANDLED;
                }
                setting.cycle(right ? -1 : 1);
                PrisafenMods.save();
            }
            return HANDLED;
        }
        // A click that hits no row cancels a key-bind wait.
        listening = null;
        return NONE;
    }
}
