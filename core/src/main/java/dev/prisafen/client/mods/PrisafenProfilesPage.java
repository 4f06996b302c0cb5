/*
 * A menu page with two modes, chosen by whether `open` is null: a grid of profile tiles with two
 * create chips, or an editor for one profile's name, color, tool chips and per-mod toggles. `draw`
 * and `click` each rebuild the same geometry from shared helpers (tileX/tileY/gearX/deleteX,
 * cellX/cellY, swatchX/toolsX), so any layout change has to be made on both paths. The inherited
 * `typing` buffer serves both the search box and the rename field, and `searching` tells them
 * apart when text is committed. Both modes use one `query` string, which `edit` clears when the
 * page switches into the editor.
 */
package dev.prisafen.client.mods;

import dev.prisafen.client.ui.PrisafenMenuLayout;
import dev.prisafen.client.ui.PrisafenMenuTheme;
import dev.prisafen.client.ui.PrisafenPage;

import java.util.Locale;

/**
 * Drawer profiles. The list shows a grid of profile tiles, each choosing which mods a profile enables.
 * The gear on a tile opens the profile's own toggle list as rows of cells.
 */
public final class PrisafenProfilesPage extends PrisafenPage {
    /**
     * The tile grid is four columns wide: TILE_ROWS is used as the column count in tileX and
     * rows(). Each tile row steps down by TILE_H + GAP = 68 units.
     */
    private static final float TILE_H = 60f, GAP = 8f, FOOT = 16f;
    private static final int TILE_ROWS = 4;
    private static final int ACROSS = 3;
    private static final int COLORS = 10;
    private static final float NAME_W = 140f, SWATCH = 18f;
    private static final float CELL_GAP = 8f;
    /**
     * Three cells plus two gaps span 3 * 179.33333 + 2 * 8 ≈ 554 units, which fits inside the
     * 558-wide clip used by drawEditor.
     */
    private static final float CELL_W = 179.33333f;
    private static final String[] CHIPS = {"+ New from current", "+ New empty"};
    private static final String[] TOOLS = {"Use", "Copy", "All on", "All off"};
    /**
     * chipHover is sized by TOOLS (4) so it also covers the two list chips. The hover arrays match
     * the 20-tile and 30-cell draw limits and are indexed modulo their length.
     */
    private final float[] chipHover = new float[TOOLS.length], tileHover = new float[20];
    private final float[] cellHover = new float[30];
    private float searchHover;
    private boolean searching;
    private String query = "";
    /**
     * `doomed` is the profile whose delete button was pressed once; `doomedAt` times the
     * three-second confirmation window read by sure().
     */
    private PrisafenProfiles.Profile open, doomed;
    private long doomedAt;

    @Override public String title() { return open == null ? "Profiles" : open.name; }
    @Override public void opened() {
        super.opened(); doomed = null; open = null; searching = false; query = "";
        PrisafenProfiles.capture();
    }
    @Override public boolean canGoBack() { return open != null; }
    /**
     * Returns false only when the list is already showing, which leaves the back action to the
     * caller.
     */
    @Override public boolean back() { finish(); if (open == null) return false; open = null; searching = false; query = ""; scroll = 0; jump(); return true; }

    private void edit(PrisafenProfiles.Profile one, boolean rename) {
        if (one == null) return;
        open = one; searching = false; query = ""; scroll = 0; jump();
        // Non-null `typing` starts name editing at once with the current name. This is how new
        // profiles and copies open straight into a rename.
        typing = rename ? one.name : null;
    }

    private java.util.List<PrisafenProfiles.Profile> list() {
        java.util.List<PrisafenProfiles.Profile> out = new java.util.ArrayList<>();
        // An empty query matches every name, because contains("") is always true.
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (PrisafenProfiles.Profile one : PrisafenProfiles.ALL) if (one.name.toLowerCase(Locale.ROOT).contains(q)) out.add(one);
        return out;
    }
    private java.util.List<String[]> mods() {
        java.util.List<String[]> out = new java.util.ArrayList<>();
        String q = query.trim().toLowerCase(Locale.ROOT);
        // Each switch is {key, label}: the label is searched and shown, and the key is passed to
        // on() and flip().
        for (String[] one : PrisafenProfiles.switches()) if (one[1].toLowerCase(Locale.ROOT).contains(q)) out.add(one);
        return out;
    }
    @Override protected int rows() {
        // In list mode this gives ceil(profiles / 4) + 5. For example, 6 profiles give 2 + 5 = 7
        // rows, which is under the 9 visible rows, so draw clamps scroll to 0. In the editor it is
        // ceil(mods / 3).
        return open == null ? (list().size() + TILE_ROWS - 1) / TILE_ROWS + 9 - TILE_ROWS
                : (mods().size() + ACROSS - 1) / ACROSS;
    }
    /**
     * Search text may reach 40 characters and a profile name 24.
     */
    @Override protected boolean allowed(char ch) { return typing.length() < (searching ? 40 : 24); }
    @Override public boolean typed(char ch) { boolean used = super.typed(ch); if (searching && used) search(); return used; }
    @Override public boolean key(boolean esc, boolean enter, boolean back) {
        boolean used = super.key(esc, enter, back);
        // super.key leaving `typing` null means the input was closed, so search mode ends.
        // Otherwise the live query follows the edit.
        if (searching && used) { if (typing == null) searching = false; else search(); }
        return used;
    }
    private void search() { query = typing; scroll = 0; }
    @Override protected void commit(String text) {
        // A blank rename is dropped and the old name stays. Only a non-blank trimmed name is
        // stored and saved.
        if (searching) { searching = false; query = text; }
        else if (open != null && !text.trim().isEmpty()) { open.name = text.trim(); PrisafenProfiles.save(); }
    }

    @Override
    public void draw(PrisafenMenuLayout layout, int mouseX, int mouseY, float dt, int a) {
        searchHover = PrisafenMenuLayout.approach(searchHover, layout.searchHit(mouseX, mouseY), dt);
        layout.search(query, open == null ? "Search profiles..." : "Search mods...", searching,
                searchHover, PrisafenMenuLayout.ICE_DEEP, a);
        // Nine rows are visible at once, so the largest scroll is rows() - 9, and never below
        // zero.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, rows() - 9)));
        if (open == null) drawList(layout, mouseX, mouseY, dt, a); else drawEditor(layout, mouseX, mouseY, dt, a);
        scrollbar(layout, a);
    }

    /**
     * Example: tile 5 lands in column 5 % 4 = 1, at x = 150 + 141 = 291. tileY puts it in row 1,
     * at y = 75 + 68 = 143 when scroll is 0.
     */
    private static float tileX(int index) { return 150f + (index % TILE_ROWS) * 141f; }
    private static float tileY(int index, float position) { return 75f + (index / TILE_ROWS - position) * (TILE_H + GAP); }
    /**
     * Both footer buttons are FOOT (16) wide. The gear sits at x + 91 and delete at x + 111, so
     * delete ends 4 units inside the 131-wide tile.
     */
    private static float gearX(float x) { return x + 131f - FOOT * 2f - GAP; }
    private static float deleteX(float x) { return x + 131f - FOOT - GAP / 2f; }

    private void drawList(PrisafenMenuLayout layout, int mouseX, int mouseY, float dt, int a) {
        float x = 150f;
        for (int index = 0; index < CHIPS.length; index++) {
            float width = layout.chipWidth(CHIPS[index], -1);
            chipHover[index] = PrisafenMenuLayout.approach(chipHover[index],
                    layout.hit(mouseX, mouseY, x, 45f, width, 19f), dt);
            layout.chip(x, CHIPS[index], -1, index == 0, chipHover[index], PrisafenMenuLayout.ICE_DEEP, a);
            x += width + 5f;
        }
        layout.text("Click a profile to use it. The gear chooses its mods.", x + 5f, 54.5f, 6.5f, 0,
                PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, a));
        java.util.List<PrisafenProfiles.Profile> shown = list();
        java.util.List<String[]> all = PrisafenProfiles.switches();
        float top = position();
        // The cast applies to `top` before the multiply, so drawing starts at the first tile of
        // the topmost partly visible row.
        int first = (int) top * TILE_ROWS;
        // A pointer outside the list area is moved far off-screen, so no tile or button under the
        // clipped edge reacts to hover.
        if (!inList(layout, mouseX, mouseY, 74f, 266f)) { mouseX = mouseY = -9999; }
        layout.clip(148f, 74f, 558f, 266f);
        for (int index = first; index < first + 20 && index < shown.size(); index++) {
            PrisafenProfiles.Profile one = shown.get(index);
            boolean active = one == PrisafenProfiles.active;
            float cx = tileX(index), cy = tileY(index, top);
            float hover = tileHover[index % tileHover.length] = PrisafenMenuLayout.approach(
                    tileHover[index % tileHover.length], layout.hit(mouseX, mouseY, cx, cy, 131f, TILE_H), dt);
            int fill = active ? PrisafenMenuLayout.ICE_DEEP
                    : PrisafenMenuLayout.alpha(one.color, (int) (90f + 130f * hover));
            layout.tile(cx, cy, 131f, TILE_H, hover, fill, a);
            // Monogram swatch in the profile's color.
            layout.rect(cx + 6f, cy + 6f, 28f, 28f, 7f, PrisafenMenuLayout.alpha(one.color, a));
            layout.centeredText(one.name.substring(0, 1).toUpperCase(Locale.ROOT), cx + 20f, cy + 20f, 13f, 2,
                    PrisafenMenuLayout.alpha(ink(one.color), a));
            int on = 0; StringBuilder names = new StringBuilder();
            for (String[] mod : all) if (one.on(mod[0])) {
                on++;
                // Names stop being appended once the text reaches 60 characters, but `on` still
                // counts every enabled mod.
                if (names.length() < 60) names.append(names.length() == 0 ? "" : ", ").append(mod[1]);
            }
            float textWidth = 85f;
            layout.text(layout.trim(one.name, textWidth, 7.5f, 2), cx + 40f, cy + 12f, 7.5f, 2,
                    PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, a));
            layout.text(on == 1 ? "1 mod on" : on + " mods on", cx + 40f, cy + 21.5f, 5.5f, 0,
                    PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, a));
            layout.text(layout.trim(names.toString(), textWidth, 5.5f, 0), cx + 40f, cy + 30f, 5.5f, 0,
                    PrisafenMenuLayout.alpha(PrisafenMenuLayout.SECTION, a));
            // The footer row: Use, the gear that opens the profile's mods, and delete.
            float foot = cy + TILE_H - FOOT - GAP / 2f, bar = 83f;
            // While a delete is armed, the Use slot shows the confirmation prompt in style 2 in
            // place of "Use" or "In use".
            boolean arm = sure(one);
            layout.state(arm ? "Press X again" : active ? "In use" : "Use", cx + GAP / 2f, foot, bar, FOOT,
                    arm ? PrisafenMenuLayout.WARN : active ? PrisafenMenuLayout.ON : PrisafenMenuLayout.OFF, hover, a);
            boolean over = layout.hit(mouseX, mouseY, gearX(cx), foot, FOOT, FOOT);
            layout.rect(gearX(cx), foot, FOOT, FOOT, 5f, PrisafenMenuLayout.alpha(over ? PrisafenMenuLayout.OUTLINE_HOVER : PrisafenMenuLayout.OUTLINE, a));
            layout.icon(PrisafenMenuLayout.I_PREFERENCES, gearX(cx) + FOOT / 2f, foot + FOOT / 2f, 0.75f,
                    PrisafenMenuLayout.alpha(over ? PrisafenMenuLayout.TEXT : PrisafenMenuLayout.ICON, a));
            // The active profile's delete button is dimmed and never shows hover, which matches
            // clickList refusing to arm it.
            boolean doom = !active && layout.hit(mouseX, mouseY, deleteX(cx), foot, FOOT, FOOT);
            layout.rect(deleteX(cx), foot, FOOT, FOOT, 5f,
                    PrisafenMenuLayout.alpha(doom || arm ? PrisafenMenuLayout.alpha(PrisafenMenuLayout.DANGER, 102)
                    : active ? 0x1CFFFFFF : PrisafenMenuLayout.alpha(PrisafenMenuLayout.DANGER, 34), a));
            layout.icon(PrisafenMenuLayout.I_CLOSE, deleteX(cx) + FOOT / 2f, foot + FOOT / 2f, 0.7f,
                    PrisafenMenuLayout.alpha(active ? 0x2BFFFFFF : doom ? PrisafenMenuLayout.TEXT : PrisafenMenuLayout.DANGER, a));
        }
        PrisafenMenuTheme.unclip();
        if (shown.isEmpty()) layout.text("No matching profiles", 152f, 85f, 7.5f, 1,
                PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, a));
    }
    private boolean sure(PrisafenProfiles.Profile one) {
        // Arming lasts 3000 ms. After that, the next delete click arms the profile again and does
        // not remove it.
        return one == doomed && System.currentTimeMillis() - doomedAt < 3000L;
    }
    /** Readable letter color for a swatch of {@code rgb}: dark ink on the bright presets, white on the rest. */
    private static int ink(int rgb) {
        // Weighted sum whose weights total 1000, so the range is 0..255000. White gives 255000,
        // above 160000, so it gets INK. Pure red 0xFF0000 gives 255 * 299 = 76245, so it gets
        // white.
        int lum = (rgb >> 16 & 0xFF) * 299 + (rgb >> 8 & 0xFF) * 587 + (rgb & 0xFF) * 114;
        return lum > 160000 ? PrisafenMenuLayout.INK : 0xFFFFFFFF;
    }
    private static float swatchX(int index) { return 300f + index * SWATCH; }
    /**
     * With 10 swatches 18 wide starting at 300, the tool chips begin at 300 + 180 + 6 = 486.
     */
    private float toolsX() { return swatchX(COLORS) + GAP * 0.75f; }
    private String tool(int index) {
        // The first tool reads "In use" when the open profile is already active. Its width is
        // measured from that label, so draw and click must both call tool().
        return index == 0 && open == PrisafenProfiles.active ? "In use" : TOOLS[index];
    }
    private void drawEditor(PrisafenMenuLayout layout, int mouseX, int mouseY, float dt, int a) {
        float head = 54.5f;
        field(layout, 150f, head, NAME_W, open.name, typing != null && !searching, a);
        for (int index = 0; index < COLORS; index++) {
            int color = PrisafenWaypointEditor.PALETTE[index];
            boolean active = open.color == color;
            boolean hover = layout.hit(mouseX, mouseY, swatchX(index), head - GAP, SWATCH, FOOT);
            // The highlight ring is drawn for the current color and for the hovered swatch. The
            // current color gets full white, so it still stands out when hovered.
            if (active || hover) layout.rect(swatchX(index) - 1.5f, head - GAP - 0.5f, SWATCH - 1f, FOOT + 1f,
                    6f, PrisafenMenuLayout.alpha(active ? 0xFFFFFFFF : 0x88FFFFFF, a));
            layout.rect(swatchX(index), head - GAP + 1f, 14f, 14f, 4.5f,
                    PrisafenMenuLayout.alpha(color, a));
        }
        float x = toolsX();
        for (int index = 0; index < TOOLS.length; index++) {
            float width = layout.chipWidth(tool(index), -1);
            chipHover[index] = PrisafenMenuLayout.approach(chipHover[index],
                    layout.hit(mouseX, mouseY, x, 45f, width, 19f), dt);
            layout.chip(x, tool(index), -1, index == 0, chipHover[index], PrisafenMenuLayout.ICE_DEEP, a);
            x += width + GAP / 2f;
        }
        java.util.List<String[]> shown = mods();
        float top = position();
        int first = (int) top * ACROSS;
        // The editor grid starts higher (70) and is shorter (249) than the tile list, so its hit
        // band and clip differ from drawList's.
        if (!inList(layout, mouseX, mouseY, 70f, 249f)) { mouseX = mouseY = -9999; }
        layout.clip(148f, 69.5f, 558f, 250f);
        for (int index = first; index < first + 30 && index < shown.size(); index++) {
            String[] mod = shown.get(index);
            boolean on = open.on(mod[0]);
            float cx = cellX(index), cy = cellY(index, top);
            float hover = cellHover[index % cellHover.length] = PrisafenMenuLayout.approach(
                    cellHover[index % cellHover.length], layout.hit(mouseX, mouseY, cx, cy,
                            CELL_W, 25f), dt);
            layout.glass(cx, cy, CELL_W, 25f, 8f, hover, on ? PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE_DEEP, 176) : 0, a);
            layout.text(layout.trim(mod[1], CELL_W - 52f, 7f, 1), cx + 10f, cy + 12.5f, 7f, 1,
                    PrisafenMenuLayout.alpha(on ? PrisafenMenuLayout.TEXT : PrisafenMenuLayout.MUTED, a));
            toggle(layout, cx + CELL_W - 9f, cy + 12.5f, on, a);
        }
        PrisafenMenuTheme.unclip();
        if (shown.isEmpty()) layout.text("No matching mods", 152f, 80f, 7f, 1,
                PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, a));
    }

    /**
     * Example: cell 4 is in column 1, at x = 150 + 187.33333 = 337.33333. cellY puts it in row 1,
     * at y = 70 + 28 = 98 at scroll 0.
     */
    private static float cellX(int index) { return 150f + (index % ACROSS) * (CELL_W + CELL_GAP); }
    private static float cellY(int index, float position) { return 70f + (index / ACROSS - position) * 28f; }

    @Override
    public boolean click(PrisafenMenuLayout layout, int mouseX, int mouseY, boolean right) {
        finish();
        // Clicking the search box starts editing with the current query as the initial text.
        if (layout.searchHit(mouseX, mouseY)) { searching = true; typing = query; return true; }
        return open == null ? clickList(layout, mouseX, mouseY, right) : clickEditor(layout, mouseX, mouseY);
    }

    private boolean clickList(PrisafenMenuLayout layout, int mouseX, int mouseY, boolean right) {
        float x = 150f;
        for (int index = 0; index < CHIPS.length; index++) {
            float width = layout.chipWidth(CHIPS[index], -1);
            if (layout.hit(mouseX, mouseY, x, 45f, width, 19f)) {
                // Chip 1 ("+ New empty") passes true. Both chips start from the active profile and
                // open the new one for renaming.
                edit(PrisafenProfiles.add(PrisafenProfiles.active, "New profile", index == 1), true); return true;
            }
            x += width + 5f;
        }
        // Chip clicks are tested before this band check because the chips sit above the list area,
        // at y 45.
        if (!inList(layout, mouseX, mouseY, 74f, 266f)) return false;
        java.util.List<PrisafenProfiles.Profile> shown = list();
        float top = position();
        int first = (int) top * TILE_ROWS;
        for (int index = first; index < first + 20 && index < shown.size(); index++) {
            float cx = tileX(index), cy = tileY(index, top), foot = cy + TILE_H - FOOT - GAP / 2f;
            if (!layout.hit(mouseX, mouseY, cx, cy, 131f, TILE_H)) continue;
            PrisafenProfiles.Profile one = shown.get(index);
            // Delete is tested before gear and Use because the three areas overlap inside the
            // tile. A click on the active profile's delete button is consumed but changes nothing.
            if (layout.hit(mouseX, mouseY, deleteX(cx), foot, FOOT, FOOT)) {
                if (sure(one)) { PrisafenProfiles.remove(one); doomed = null; }
                else if (one != PrisafenProfiles.active) { doomed = one; doomedAt = System.currentTimeMillis(); }
            } else if (right || layout.hit(mouseX, mouseY, gearX(cx), foot, FOOT, FOOT)) {
                edit(one, false);
            } else {
                // Using a profile also clears any armed delete, so a later delete click has to arm
                // again.
                doomed = null; PrisafenProfiles.use(one);
            }
            return true;
        }
        return false;
    }
    private boolean clickEditor(PrisafenMenuLayout layout, int mouseX, int mouseY) {
        float head = 54.5f;
        // The name field shares its row with the swatches. It is hit-tested first and starts a
        // rename with the current name.
        if (layout.hit(mouseX, mouseY, 150f, head - GAP, NAME_W, FOOT)) { typing = open.name; return true; }
        for (int index = 0; index < COLORS; index++) {
            if (layout.hit(mouseX, mouseY, swatchX(index), head - GAP, SWATCH, FOOT)) {
                open.color = PrisafenWaypointEditor.PALETTE[index]; PrisafenProfiles.save(); return true;
            }
        }
        float x = toolsX();
        for (int index = 0; index < TOOLS.length; index++) {
            float width = layout.chipWidth(tool(index), -1);
            if (layout.hit(mouseX, mouseY, x, 45f, width, 19f)) {
                if (index == 0) PrisafenProfiles.use(open);
                else if (index == 1) edit(PrisafenProfiles.add(open, open.name + " copy", false), true);
                else PrisafenProfiles.all(open, index == 2);
                return true;
            }
            x += width + GAP / 2f;
        }
        if (!inList(layout, mouseX, mouseY, 70f, 249f)) return false;
        java.util.List<String[]> shown = mods();
        float top = position();
        int first = (int) top * ACROSS;
        for (int index = first; index < first + 30 && index < shown.size(); index++)
            if (layout.hit(mouseX, mouseY, cellX(index), cellY(index, top), CELL_W, 25f)) {
                PrisafenProfiles.flip(open, shown.get(index)[0]);
                return true;
            }
        return false;
    }
}
