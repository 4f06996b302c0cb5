/*
 * Shows the installed mods as a scrolling grid of four-column tiles with a live search box, and a
 * second view for one chosen mod. Left click on a tile runs the mod's own settings opener. Right
 * click opens the mod's config-file values, where booleans toggle at once and other values are
 * typed in a field. The open field decides which view is drawn, hit-tested and scrolled. It shares
 * the inherited scroll and typing state with the base page: typing holds the text being edited,
 * and searching or edited say what that text belongs to. A change is written through
 * PrisafenConfigFile entries and PrisafenOverrides, and the result is reported in message.
 */
package dev.prisafen.client.mods;

import dev.prisafen.client.ui.PrisafenMenuLayout;
import dev.prisafen.client.ui.PrisafenMenuTheme;
import dev.prisafen.client.ui.PrisafenPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PrisafenYourModsPage extends PrisafenPage {
    private static final float FIELD_W = 150.0F;
    private static final String OWN = "Open its own settings";

    /**
     * all holds every listed mod; shown is the part of it matching the query, and only shown is
     * drawn and clicked.
     */
    private List<PrisafenYourMods.Entry> all = new ArrayList<>();
    private final List<PrisafenYourMods.Entry> shown = new ArrayList<>();
    private final List<PrisafenConfigFile.Entry> values = new ArrayList<>();

    /**
     * Null means the tile list is showing; otherwise the page shows this mod, with its config
     * values when files is set.
     */
    private PrisafenYourMods.Entry open;
    private boolean files;
    private String query = "";
    private boolean searching;
    private PrisafenConfigFile.Entry edited;
    private String message = "";
    private boolean failed;
    /**
     * The list's scroll, kept while a mod is open so going back returns to the same place.
     */
    private int listScroll;

    private static final float TILE_W = 131.0F, TILE_H = 60.0F, GAP = 8.0F;

    private static final int TILE_COLS = 4;

    private static final float FOOT = 16.0F;

    private static final int[] LETTERS = { -15625217, -7057208, -15293034, -2343010, -34278, -12603814, -1094837, -12556320 };

    /**
     * Twenty hover values, four columns by five rows, indexed by slot modulo 20. This matches the
     * at most twenty tiles drawn at once.
     */
    private final float[] tileHover = new float[TILE_COLS * 5];
    private float searchHover, openHover;

    @Override
    public String title() { return open == null ? "Your Mods" : open.name; }

    @Override
    public void opened() {
        super.opened();
        // Start from the list, read again from the installed mods.
        open = null;
        searching = false;
        query = "";
        all = PrisafenYourMods.list();
        filter();
    }

    @Override
    public boolean canGoBack() { return open != null; }

    @Override
    public boolean back() {
        // Returning false while the list shows lets the caller leave the page itself.
        finish();
        if (open == null) return false;
        open = null;
        scroll = listScroll;
        jump();
        return true;
    }

    private void filter() {
        shown.clear();
        String search = query.toLowerCase(Locale.ROOT);
        for (PrisafenYourMods.Entry entry : all)
            if (entry.name.toLowerCase(Locale.ROOT).contains(search) || entry.id.contains(search)) shown.add(entry);
        // Keeps scroll inside the new, possibly shorter list, using the same nine-row view that
        // rows() is built around.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, rows() - 9)));
    }

    private void show(PrisafenYourMods.Entry entry, boolean withFiles) {
        files = withFiles;
        // The list's scroll is saved before the mod view resets it to the top.
        listScroll = scroll;
        open = entry;
        scroll = 0;
        message = "";
        load();
    }

    private void load() {
        values.clear();
        // Without files the values list stays empty, so the mod view shows only its message or
        // empty-state text.
        if (files) for (PrisafenConfigFile file : PrisafenConfigFile.of(PrisafenMods.directory(), open.id)) values.addAll(file.entries);
    }

    @Override
    protected int rows() {
        // In list mode a unit is one tile row. For 30 mods that is 8 rows, plus 5, giving 13.
        // Against a nine-row view this allows scroll 0 to 4, so the last four tile rows can be
        // reached.
        return open == null ? (shown.size() + TILE_COLS - 1) / TILE_COLS + 9 - TILE_COLS : values.size();
    }

    @Override
    protected boolean allowed(char character) {
        // Only numeric values, those of type 1, restrict typing. There, digits, signs, the decimal
        // point and exponent letters pass.
        return edited == null || edited.type != PrisafenConfigFile.NUMBER || character >= '0' && character <= '9' || "-+.eE".indexOf(character) >= 0;
    }

    @Override
    public boolean typed(char character) {
        boolean used = super.typed(character);
        // While the search box is being typed in, every accepted key refilters at once rather than
        // waiting for commit.
        if (searching && used) search();
        return used;
    }

    @Override
    public boolean key(boolean escape, boolean enter, boolean backspace) {
        boolean used = super.key(escape, enter, backspace);
        if (searching && used) {
            // typing becoming null means the base page ended the edit, so the search box closes,
            // keeping the last filtered query.
            if (typing == null) searching = false;
            else search();
        }
        // Clearing edited with typing keeps a finished edit from marking a row as still being
        // edited.
        if (typing == null) edited = null;
        return used;
    }

    private void search() {
        query = typing;
        filter();
    }

    @Override
    protected void commit(String text) {
        if (searching) {
            searching = false;
            query = text;
            filter();
        } else if (edited != null) change(edited, text);
        edited = null;
    }

    // Writes the value at once and asks the mod to read its file again; on failure the values are read anew.
    private void change(PrisafenConfigFile.Entry entry, String next) {
        // An unchanged value is not written, so no message or override is recorded.
        if (next.equals(entry.value)) return;

        String before = entry.value;
        failed = !entry.set(next);
        if (!failed) {
            // The previous value is recorded only after a successful write, and reload reports
            // whether the mod took the file again right away.
            PrisafenOverrides.remember(open.id, entry, before);
            message = PrisafenOverrides.reload(open.id, entry.file.name)
                    ? "Saved and used right away." : "Saved. Most mods read it at the next start of the game.";
            return;
        }
        message = "Not saved: wrong value, or the mod changed its file. The values were read again.";
        load();
        // After a failed write the values are read anew and may be fewer, so scroll is clamped to
        // the new count.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, values.size() - 9)));
    }

    @Override
    public void draw(PrisafenMenuLayout layout, int mouseX, int mouseY, float step, int alpha) {
        if (open == null) drawList(layout, mouseX, mouseY, step, alpha);
        else drawMod(layout, mouseX, mouseY, step, alpha);
        scrollbar(layout, alpha);
    }

    private void start(PrisafenYourMods.Entry entry) {
        Runnable opener = entry.opener();
        if (opener == null) {
            // While the search still runs a click does nothing; once it found nothing, the mod's page opens.
            if (!entry.searching()) show(entry, false);
            return;
        }
        try {
            // The stored overrides for this mod are dropped before its own screen opens.
            PrisafenOverrides.forget(entry.id);
            opener.run();
        } catch (Throwable problem) {
            System.out.println("[PRISAFEN] The settings of " + entry.id + " did not open: "
                    + problem + (problem.getCause() == null ? "" : ", " + problem.getCause()));
            // The failure is shown on the mod's own page.
            if (open != entry) show(entry, false);
            failed = true;
            message = "This mod could not open its settings.";
        }
    }

    private static String words(String name) {
        // For example "maxHealth_value" becomes "max Health value" and then "Max health value". A
        // label with nothing left after trimming is shown as it stands.
        String text = name.replace('_', ' ').replaceAll("([a-z0-9])([A-Z])", "$1 $2").trim();
        return text.isEmpty() ? name
                : Character.toUpperCase(text.charAt(0)) + text.substring(1).toLowerCase(Locale.ROOT);
    }

    private void drawList(PrisafenMenuLayout layout, int mouseX, int mouseY, float step, int alpha) {
        searchHover = PrisafenMenuLayout.approach(searchHover, layout.searchHit(mouseX, mouseY), step);
        layout.search(query, "Search your mods...", searching, searchHover, PrisafenMenuLayout.ICE_DEEP, alpha);
        layout.text(all.size() + " installed mods. Click: its own settings. Right click: its config files.",
                152.0F, 54.5F, 6.5F, 0, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, alpha));

        float position = position();
        // The first drawn slot starts a whole tile row; the fractional part of position shifts
        // tiles smoothly in tileY.
        int first = (int) position * TILE_COLS;
        boolean inside = inList(layout, mouseX, mouseY, 74.0F, 266.0F);
        if (!inside) {
            // A pointer outside the list area is moved far away so tiles partly hidden by the clip
            // cannot light up.
            mouseX = mouseY = -9999;
        }
        layout.clip(148.0F, 74.0F, 558.0F, 266.0F);
        // Up to twenty slots, five tile rows, so a row partly scrolled in at the bottom is still
        // drawn.
        for (int slot = first; slot < first + 20 && slot < shown.size(); slot++) {
            PrisafenYourMods.Entry entry = shown.get(slot);
            float x = tileX(slot), y = tileY(slot, position);
            tileHover[slot % tileHover.length] = PrisafenMenuLayout.approach(tileHover[slot % tileHover.length],
                    layout.hit(mouseX, mouseY, x, y, TILE_W, TILE_H), step);
            // A library never counts as having settings.
            boolean library = entry.library();
            // Calling opener() here also starts the one-time background work for each mod the
            // first time its tile is drawn.
            boolean settings = entry.opener() != null && !library;
            drawTile(layout, entry, x, y, settings, library, tileHover[slot % tileHover.length], alpha);
        }
        PrisafenMenuTheme.unclip();

        if (shown.isEmpty())
            layout.text(all.isEmpty() ? "No other mods are installed." : "No matching mods", 152.0F, 80.0F, 7.5F, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, alpha));
    }

    private static float tileX(int slot) { return 150.0F + (slot % TILE_COLS) * 141.0F; }

    private static float tileY(int slot, float position) {
        // One tile row is 68 units, TILE_H plus GAP, and position is measured in tile rows.
        return 75.0F + (slot / TILE_COLS - position) * (TILE_H + GAP);
    }

    private void drawTile(PrisafenMenuLayout layout, PrisafenYourMods.Entry entry, float x, float y,
            boolean settings, boolean library, float hover, int alpha) {
        layout.tile(x, y, TILE_W, TILE_H, hover, 0, alpha);

        int texture = entry.texture();
        if (texture != 0) PrisafenMenuTheme.drawImage(texture, layout.x(x + 6), layout.y(y + 6), layout.x(x + 34), layout.y(y + 34), alpha);
        else {
            // Until an icon is ready, a badge shows the name's first letter. Its colour is picked
            // by floorMod of the id's hash, so it never goes negative and stays the same for a
            // given id.
            layout.rect(x + 6, y + 6, 28, 28, 7, PrisafenMenuLayout.alpha(LETTERS[Math.floorMod(entry.id.hashCode(), LETTERS.length)], alpha));
            layout.centeredText(entry.name.substring(0, 1).toUpperCase(Locale.ROOT), x + 20, y + 20, 13, 2, PrisafenMenuLayout.alpha(-1, alpha));
        }

        float room = TILE_W - 46;
        layout.text(layout.trim(entry.name, room, 7.5F, 2), x + 40, y + 12, 7.5F, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
        layout.text(layout.trim(entry.version, room, 5.5F, 0), x + 40, y + 21.5F, 5.5F, 0, PrisafenMenuLayout.alpha(PrisafenMenuLayout.SECTION, alpha));
        layout.text(layout.trim(entry.description, room, 5.5F, 0), x + 40, y + 30, 5.5F, 0, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, alpha));

        // Foot row: the status on the left, the small icon button on the right.
        float foot = y + TILE_H - FOOT - 4;
        float bar = TILE_W - 28;
        // Library takes precedence over Settings, and "..." shows only while the opener search is
        // still running.
        String status = library ? "Library" : settings ? "Settings" : entry.searching() ? "..." : "No settings";
        layout.state(status, x + 4, foot, bar, FOOT, settings ? PrisafenMenuLayout.ON : PrisafenMenuLayout.OFF, hover, alpha);

        layout.rect(x + TILE_W - FOOT - 4, foot, FOOT, FOOT, 5, PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(PrisafenMenuLayout.OUTLINE, PrisafenMenuLayout.OUTLINE_HOVER, hover), alpha));
        layout.icon(PrisafenMenuLayout.I_PREFERENCES, x + TILE_W - FOOT / 2 - 4, foot + FOOT / 2, 0.75F, PrisafenMenuLayout.alpha(
                PrisafenMenuLayout.mix(PrisafenMenuLayout.ICON, PrisafenMenuLayout.TEXT, hover), alpha));
    }

    private void drawMod(PrisafenMenuLayout layout, int mouseX, int mouseY, float step, int alpha) {
        float textX = 152.0F;
        // The chip for the mod's own settings is shown only when there is an opener, and the text
        // row moves right past it.
        if (open.opener() != null) {
            float width = layout.chipWidth(OWN, -1);
            openHover = PrisafenMenuLayout.approach(openHover, layout.hit(mouseX, mouseY, 150.0F, 45.0F, width, 19.0F), step);
            layout.chip(150.0F, OWN, -1, true, openHover, PrisafenMenuLayout.ICE_DEEP, alpha);
            textX += width + 8;
        }
        // A pending message replaces the version line until another mod is shown. Its colour
        // depends on failed.
        String text = message.isEmpty() ? "Version " + open.version + (open.description.isEmpty() ? "" : "  \u00b7  " + open.description) : message;
        layout.text(layout.trim(text, 704.0F - textX, 6.5F, 0), textX, 54.5F, 6.5F, 0,
                PrisafenMenuLayout.alpha(message.isEmpty() ? PrisafenMenuLayout.MUTED : failed ? PrisafenMenuLayout.DANGER : PrisafenMenuLayout.ICE, alpha));

        float position = position();
        int first = (int) position;
        boolean inside = inList(layout, mouseX, mouseY, 70.0F, 249.0F);
        if (!inside) {
            mouseX = mouseY = -9999;
        }
        layout.clip(148.0F, 69.5F, 558.0F, 250.0F);
        // Rows are 28 units tall and up to ten are drawn, first to first + 9, so a partly scrolled
        // row at the bottom still appears.
        for (int row = first; row <= first + 9 && row < values.size(); row++) {
            PrisafenConfigFile.Entry entry = values.get(row);
            float top = 70.0F + (row - position) * 28.0F, center = top + 12.5F;
            float room = 364;
            row(layout, row, top, mouseX, mouseY, step, alpha);
            layout.text(layout.trim(words(entry.label), room, 7.0F, 1), 161, center - 4, 7.0F, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
            layout.text(layout.trim(entry.group.isEmpty() ? entry.file.name : entry.group + "  \u00b7  " + entry.file.name, room, 5.5F, 0), 161, center + 5.5F, 5.5F, 0, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, alpha));

            // Type 0 values are booleans shown as a toggle; any value other than "true" reads as
            // off.
            if (entry.type == PrisafenConfigFile.BOOLEAN) toggle(layout, 693, center, entry.value.equals("true"), alpha);
            else field(layout, 543, center, FIELD_W, entry.value, typing != null && edited == entry, alpha);
        }
        PrisafenMenuTheme.unclip();

        if (values.isEmpty())
            layout.text(files ? "This mod has no config file that can be edited."
                    : open.library() ? "This is a library: other mods need it, and there is nothing to set."
                    : open.opener() != null ? "" : "This mod has no settings.",
                152.0F, 80.0F, 7.0F, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, alpha));
    }

    @Override
    public boolean click(PrisafenMenuLayout layout, int mouseX, int mouseY, boolean rightButton) {
        // finish() runs before any hit test, for every click.
        finish();
        if (open == null) {
            // Clicking the search box starts editing with the current query as its text.
            if (layout.searchHit(mouseX, mouseY)) { searching = true; typing = query; return true; }
            if (!inList(layout, mouseX, mouseY, 74.0F, 266.0F)) return false;
            float position = position();
            int first = (int) position * TILE_COLS;
            for (int slot = first; slot < first + 20 && slot < shown.size(); slot++) {
                if (!layout.hit(mouseX, mouseY, tileX(slot), tileY(slot, position), TILE_W, TILE_H)) continue;
                // Right click opens the config-file view; left click tries the mod's own opener.
                // The tile geometry matches drawList.
                if (rightButton) show(shown.get(slot), true);
                else start(shown.get(slot));
                return true;
            }
            return false;
        }
        if (open.opener() != null && layout.hit(mouseX, mouseY, 150.0F, 45.0F, layout.chipWidth(OWN, -1), 19.0F)) {
            start(open);
            return true;
        }
        if (!inList(layout, mouseX, mouseY, 70.0F, 249.0F)) return false;
        float position = position();
        int first = (int) position;
        for (int row = first; row <= first + 9 && row < values.size(); row++) {
            // The hit box spans the full row width, from the same top as drawMod uses.
            if (!layout.hit(mouseX, mouseY, 150.0F, 70.0F + (row - position) * 28.0F, 554.0F, 25.0F)) continue;
            PrisafenConfigFile.Entry entry = values.get(row);
            // A boolean flips and is written at once; any other type starts an edit that commit
            // later passes to change.
            if (entry.type == PrisafenConfigFile.BOOLEAN) change(entry, entry.value.equals("true") ? "false" : "true");
            else {
                edited = entry;
                typing = entry.value;
            }
            return true;
        }
        return false;
    }
}
