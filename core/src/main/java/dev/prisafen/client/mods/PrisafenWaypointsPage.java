/*
 * Shows saved waypoints as a scrollable four-column grid of cards, with a search box and a row of
 * six chips above it that filter by world and dimension, change the sort order, show or hide the
 * listed entries, and open settings. Every draw and click rebuilds the list through list(), so
 * filters, search and sort apply at once. Opening a card or adding one hands the page to an
 * PrisafenWaypointEditor, and draw, click and title then defer to it until back() clears it. form()
 * sets static flags that opened() reads and clears, so a hotkey can open the menu straight into a
 * new waypoint.
 */
package dev.prisafen.client.mods;

import dev.prisafen.client.ui.PrisafenMenuLayout;
import dev.prisafen.client.ui.PrisafenMenuTheme;
import dev.prisafen.client.ui.PrisafenPage;

import java.util.List;

/**
 * The 'Waypoints' gallery: a grid of saved locations with per-tile gear settings, filter and
 * sort chips, an inline editor, and a first-run "add one here" prompt.
 */
public final class PrisafenWaypointsPage extends PrisafenPage {
    /**
     * Card height; with GAP each grid row is 68 units tall, and tileY uses that step.
     */
    private static final float TILE_H = 60.0F;
    private static final float GAP = 8.0F;
    private static final int TILE_ROWS = 4;
    /**
     * Size of the square footer buttons; gearX, deleteX and the shown-toggle width are all derived
     * from it.
     */
    private static final float FOOT = 16.0F;

    private static final int CHIPS = 6;
    private static final String[] SORTS = {"Newest first", "Nearest first", "By name"};
    private final float[] chipHover = new float[CHIPS];
    /**
     * Twenty slots cover the five rows of four drawn at once; slots are reused by index modulo 20
     * as the grid scrolls.
     */
    private final float[] tileHover = new float[20];
    private float searchHover;
    private boolean searching;
    private String query = "", world = "", dim = "";
    private int sort = 0;
    /**
     * The waypoint whose delete button was pressed once; a second press on it within 3000 ms
     * removes it.
     */
    private PrisafenWaypoints.Waypoint doomed;
    private long doomedAt;
    private PrisafenWaypointEditor editor;

    /** Swallows the hotkey's own keystroke, which still arrives right after the menu opens. */
    @Override
    public boolean typed(char character) {
        if (System.currentTimeMillis() - keyAt < 400L) {
            return true;
        }
        // Accepted characters go through the base page; while the search box is active, each one
        // copies the text into the query.
        boolean used = super.typed(character);
        if (searching && used) {
            search();
        }
        return used;
    }

    @Override
    public boolean key(boolean escape, boolean enter, boolean backspace) {
        boolean used = super.key(escape, enter, backspace);
        if (searching && used) {
            // A null typing after the base page handles the key means input has ended, so the
            // search box closes and keeps the last query.
            if (typing == null) {
                searching = false;
            } else {
                search();
            }
        }
        return used;
    }

    private void search() {
        query = typing;
        // A new query can shorten the list, so scrolling restarts at the top.
        scroll = 0;
    }

    /**
     * Static because form() is static and sets these before the page instance's opened() runs.
     */
    private static long keyAt;
    private static PrisafenHud.Game closing;

    /** True when the gallery was asked to open directly on Add Waypoint. */
    private static boolean requested;

    /**
     * Called from the in-game hotkey: opens the gallery as a full screen and goes
     * straight into an Add Waypoint form, so capturing somewhere is one keystroke.
     */
    static void form(PrisafenHud.Game game) {
        requested = true;
        keyAt = System.currentTimeMillis();
        closing = game;
        game.openMenu();
    }

    public static boolean requested() {
        return requested;
    }

    @Override
    public void opened() {
        super.opened();
        editor = null;
        doomed = null;
        searching = false;
        // Each opening starts with no filters and no search.
        dim = world = query = "";
        if (requested) {
            /* `create` can return null; start() tolerates that. */
            start(PrisafenWaypoints.create(null), true);
        } else {
            // Only a hotkey opening keeps the game reference, so back() closes the menu in that
            // case alone.
            closing = null;
        }
        // The request flag is consumed here, so only the first opening after form() goes to Add
        // Waypoint.
        requested = false;
    }

    /** Begins editing a waypoint; a fresh one opens straight on its name field. */
    private void start(PrisafenWaypoints.Waypoint waypoint, boolean added) {
        if (waypoint == null) {
            return;
        }

        if (added) {
            // A new waypoint always starts on icon 0, whatever create returned.
            waypoint.icon = PrisafenWaypoints.INITIALS;
        }
        editor = new PrisafenWaypointEditor(waypoint, added);

        if (added) {
            // The name field is selected and typing is primed with the draft's name, so keystrokes edit
            // the name at once.
            editor.field = PrisafenWaypointEditor.NAME;
            typing = editor.draft.name;
        }
    }

    /** Going back is only handled while the editor is open. */
    @Override
    public boolean canGoBack() {
        return editor != null;
    }

    @Override
    public boolean back() {
        if (editor == null) {
            return false;
        }
        typing = null;
        editor = null;

        /* When opened from the hotkey, leaving the editor also closes the menu
           and returns straight to the game. */
        if (closing != null) {
            closing.closeMenu();
        }
        closing = null;
        return true;
    }

    @Override
    public String title() {
        return editor == null ? "Waypoints" : editor.title();
    }

    private String chip(int index) {
        switch (index) {
            case 0:
                return "+ Add here";
            case 1:
                // World names longer than 16 characters are cut to their first 15 plus a suffix,
                // so a 20-character name shows 15 of them.
                return world.isEmpty() ? "All worlds" : world.length() > 16
                        ? world.substring(0, 15) + "\u2026" : world;
            case 2:
                return dim.isEmpty() ? "All dimensions" : dim;
            case 3:
                return SORTS[sort];
            case 4:
                return allShown() ? "Hide these" : "Show these";
            default:
                return PrisafenMods.WAYPOINTS.enabled ? "Settings" : "Waypoints are off";
        }
    }

    private boolean allShown() {
        // Checks only the filtered, searched list, so the chip's label reflects what is on screen.
        for (PrisafenWaypoints.Waypoint waypoint : list()) {
            if (!waypoint.shown) {
                return false;
            }
        }
        return true;
    }

    /** The display name of a waypoint's dimension. */
    private static String dimension(PrisafenWaypoints.Waypoint waypoint) {
        return PrisafenWaypointEditor.dimension(waypoint.dimension);
    }

    /** Steps the selected chip filter through "all" plus each present value. */
    private static String next(java.util.List<String> values, String current, int step) {
        // Sorts and extends the caller's list in place, so pass a fresh list each time.
        java.util.Collections.sort(values);
        values.add(0, "");
        // The empty string at index 0 means no filter. A current value that is absent gives -1,
        // which is treated as 0. With values Nether and Overworld the list is "", Nether,
        // Overworld: stepping +1 from Overworld gives (2+1) mod 3 = 0, clearing the filter, and
        // stepping -1 from "" gives Overworld.
        return values.get(Math.floorMod(Math.max(0, values.indexOf(current)) + step, values.size()));
    }

    /** Everything saved, filtered and ordered for the current chip choices. */
    private List<PrisafenWaypoints.Waypoint> list() {
        java.util.List<PrisafenWaypoints.Waypoint> chosen = new java.util.ArrayList<>();
        String needle = query.trim().toLowerCase(java.util.Locale.ROOT);

        for (PrisafenWaypoints.Waypoint waypoint : PrisafenWaypoints.ALL) {
            if (!world.isEmpty() && !waypoint.world.equals(world)) {
                continue;
            }
            if (!dim.isEmpty() && !dimension(waypoint).equals(dim)) {
                continue;
            }

            // The search matches case-insensitively against name, world, dimension and coordinates
            // joined together, so typing a coordinate finds a waypoint.
            if ((waypoint.name + " " + waypoint.world + " " + dimension(waypoint) + " " + place(waypoint))
                    .toLowerCase(java.util.Locale.ROOT).contains(needle)) {
                chosen.add(waypoint);
            }
        }

        // Sort 0 keeps the stored order of PrisafenWaypoints.ALL. Collections.sort is stable, so
        // ties in the other sorts keep that order too.
        if (sort == 1) {
            java.util.Collections.sort(chosen, (left, right) -> Integer.compare(far(left), far(right)));
        }
        if (sort == 2) {
            java.util.Collections.sort(chosen, (left, right) -> left.name.compareToIgnoreCase(right.name));
        }
        return chosen;
    }

    private static int far(PrisafenWaypoints.Waypoint waypoint) {
        // Waypoints for which here() is false get Integer.MAX_VALUE, so the nearest-first sort
        // puts them after every measured distance.
        return PrisafenWaypoints.here(waypoint) ? PrisafenWaypoints.distance(waypoint) : Integer.MAX_VALUE;
    }

    private static int lines(int count) {
        int cols = 4;
        int visibleTileRows = TILE_ROWS;
        int rows = (count + cols - 1) / cols;
        // Four card rows are visible in nine scroll lines, so the total is card rows plus five and
        // the scroll limit in draw is card rows minus four. For example, 21 waypoints give 6 rows,
        // 11 lines and at most 2 rows of scroll.
        return rows + 9 - visibleTileRows;
    }

    @Override
    protected int rows() {
        return editor != null ? 0 : lines(list().size());
    }

    @Override
    protected boolean allowed(char character) {
        // Outside the editor, only the search box takes text, and it stops at 40 characters.
        return editor != null ? editor.allowed(character, typing) : typing.length() < 40;
    }

    @Override
    protected void commit(String value) {
        if (editor != null) {
            editor.commit(value);
            return;
        }
        searching = false;
        query = value;
    }

    private static String place(PrisafenWaypoints.Waypoint w) {
        return w.x + ", " + w.y + ", " + w.z;
    }

    /** The top-left corner of one card laid out on the 4-column grid. */
    private static float tileX(int idx) {
        // Each column is 141 units apart: a 131-wide card and a 10-unit gap. Index 5 sits in
        // column 1 at x 291.
        return 150F + (idx % 4) * 141F;
    }

    private static float tileY(int idx, float now) {
        // The fractional scroll position `now` moves rows smoothly; index 5 is row 1, so its y is
        // 75 + (1 - now) × 68.
        return 75F + (idx / 4 - now) * (TILE_H + GAP);
    }

    @Override
    public void draw(PrisafenMenuLayout layout, int mouseX, int mouseY, float dt, int a) {
        if (editor != null) {
            editor.draw(layout, mouseX, mouseY, typing, a);
            return;
        }

        searchHover = PrisafenMenuLayout.approach(searchHover, layout.searchHit(mouseX, mouseY), dt);
        layout.search(query, "Search waypoints...", searching, searchHover, PrisafenMenuLayout.ICE_DEEP, a);

        float cx = 150F;
        // Chips are laid out left to right from x 150, each advanced by its text-dependent width
        // plus 5. click() repeats this walk, so both must stay the same.
        for (int i = 0; i < CHIPS; i++) {
            float wd = layout.chipWidth(chip(i), -1);
            chipHover[i] = PrisafenMenuLayout.approach(chipHover[i], layout.hit(mouseX, mouseY, cx, 45F, wd, 19F), dt);
            layout.chip(
                    cx,
                    chip(i),
                    -1,
                    i == 0 || i == 1 && !world.isEmpty() || i == 2 && !dim.isEmpty(),
                    chipHover[i],
                    i == 5 && !PrisafenMods.WAYPOINTS.enabled ? PrisafenMenuLayout.DANGER : PrisafenMenuLayout.ICE_DEEP,
                    a);
            cx += wd + 5F;
        }

        java.util.List<PrisafenWaypoints.Waypoint> all = list();
        // Clamps scroll to the range from lines(), since filtering may have shrunk the list since
        // the last frame.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, lines(all.size()) - 9)));
        float now = position();
        // Starts at the first card of the topmost partly visible row, and the loop draws up to
        // five rows so the row sliding in at the bottom is also drawn.
        int first = (int) now * 4;

        boolean over = inList(layout, mouseX, mouseY, 74F, 266F);
        // Moves the mouse far off-screen when it is outside the list area, so cards scrolled under
        // the chips or below the clip are never hovered.
        int tx = over ? mouseX : -9999;
        int ty = over ? mouseY : -9999;

        layout.clip(148F, 74F, 410F + 148F, 192F + 74F);

        for (int idx = first; idx < first + 20 && idx < all.size(); idx++) {
            PrisafenWaypoints.Waypoint w = all.get(idx);
            float x = tileX(idx), y = tileY(idx, now);
            // Fades each card's hover value toward whether the mouse is over it, and uses the
            // result for tint, text and footer.
            float hover = tileHover[idx % tileHover.length] =
                    PrisafenMenuLayout.approach(tileHover[idx % tileHover.length], layout.hit(tx, ty, x, y, 131F, TILE_H), dt);

            layout.tile(
                    x,
                    y,
                    131F,
                    TILE_H,
                    hover,
                    PrisafenMenuLayout.alpha(w.color, (int) ((w.shown ? 140 : 60) + 115 * hover)),
                    a);

            int ink = w.shown ? PrisafenMenuLayout.TEXT : PrisafenMenuLayout.MUTED;

            PrisafenWaypointEditor.marker(layout, w, x + 19F, y + 20F, 1.1F, w.shown ? a : a * 2 / 5);
            layout.text(layout.trim(w.name, 85F, 7.5F, 2), x + 19F + 10F + 11F, y + 12F, 7.5F, 2, PrisafenMenuLayout.alpha(ink, a));
            layout.text(layout.trim(place(w), 85F, 5.5F, 0), x + 19F + 10F + 11F, y + 12F + 9.5F, 5.5F, 0, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, a));
            String loc = dimension(w) + "  \u00b7  " + (PrisafenWaypoints.here(w) ? PrisafenWaypoints.distance(w) + " m" : w.world);
            layout.text(layout.trim(loc, 85F, 5.5F, 0), x + 19F + 10F + 11F, y + 12F + 9.5F + 8.5F, 5.5F, 0, PrisafenMenuLayout.alpha(PrisafenMenuLayout.SECTION, a));

            /* The footer: the shown toggle, then gear and delete buttons on the right. */
            float fy = y + TILE_H - FOOT - 4F;
            // 131 − 8 − 16 − 8 − 16 = 83 units, leaving room for the gear at x+91 and delete at
            // x+111 with 4-unit margins.
            float shownW = 131F - 8F - FOOT - 8F - FOOT;
            // The confirm label and stronger delete tint last 3000 ms after the first press,
            // matching the check in click().
            boolean sure = w == doomed && System.currentTimeMillis() - doomedAt < 3000L;

            layout.state(sure ? "Press X again" : w.shown ? "Shown" : "Hidden", x + 4F, fy, shownW, FOOT, sure ? PrisafenMenuLayout.WARN : w.shown ? PrisafenMenuLayout.ON : PrisafenMenuLayout.OFF, hover, a);

            boolean gearHover = layout.hit(tx, ty, gearX(x), fy, FOOT, FOOT);
            layout.rect(gearX(x), fy, FOOT, FOOT, 5F, PrisafenMenuLayout.alpha(gearHover ? PrisafenMenuLayout.OUTLINE_HOVER : PrisafenMenuLayout.OUTLINE, a));
            layout.icon(PrisafenMenuLayout.I_PREFERENCES, gearX(x) + FOOT / 2F, fy + FOOT / 2F, 0.75F, PrisafenMenuLayout.alpha(gearHover ? PrisafenMenuLayout.TEXT : PrisafenMenuLayout.ICON, a));

            boolean delHover = layout.hit(tx, ty, deleteX(x), fy, FOOT, FOOT);
            layout.rect(deleteX(x), fy, FOOT, FOOT, 5F, PrisafenMenuLayout.alpha(!delHover && !sure ? PrisafenMenuLayout.alpha(PrisafenMenuLayout.DANGER, 34) : PrisafenMenuLayout.alpha(PrisafenMenuLayout.DANGER, 102), a));
            layout.icon(PrisafenMenuLayout.I_CLOSE, deleteX(x) + FOOT / 2F, fy + FOOT / 2F, 0.7F, PrisafenMenuLayout.alpha(delHover ? PrisafenMenuLayout.TEXT : PrisafenMenuLayout.DANGER, a));
        }

        PrisafenMenuTheme.unclip();

        if (all.isEmpty()) {
            // Tells three cases apart: nothing saved and in a world, nothing saved and outside a
            // world, or saved waypoints all filtered out.
            String prompt = PrisafenWaypoints.ALL.isEmpty()
                    ? PrisafenWaypoints.inWorld()
                    ? "No waypoints yet. Press \"+ Add here\" to mark where you stand."
                    : "Join a world to add waypoints."
                    : "No matching waypoints";
            layout.text(prompt, 150F + 2F, 74F + 11F, 7.5F, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, a));
        }

        scrollbar(layout, a);
    }

    private static float gearX(float x) {
        return x + 131F - 2 * FOOT - 8F;
    }

    private static float deleteX(float x) {
        return x + 131F - FOOT - 4F;
    }

    /** Runs a chip; left cycles forward through its choices, right back. */
    private void press(int chip, int step) {
        if (chip == 0) {
            start(PrisafenWaypoints.create(null), true);
        } else if (chip == 1 || chip == 2) {
            // Choices come from every saved waypoint, not the filtered list, so one filter can be
            // cycled while another is set.
            java.util.List<String> seen = new java.util.ArrayList<>();
            for (PrisafenWaypoints.Waypoint waypoint : PrisafenWaypoints.ALL) {
                String value = chip == 1 ? waypoint.world : dimension(waypoint);
                if (!value.isEmpty() && !seen.contains(value)) {
                    seen.add(value);
                }
            }
            if (chip == 1) {
                world = next(seen, world, step);
            } else {
                dim = next(seen, dim, step);
            }
        } else if (chip == 3) {
            sort = Math.floorMod(sort + step, SORTS.length);
        } else if (chip == 4) {
            // Sets every listed waypoint to the same state: if any is hidden, all become shown;
            // otherwise all become hidden.
            boolean show = !allShown();
            for (PrisafenWaypoints.Waypoint waypoint : list()) {
                waypoint.shown = show;
            }
            PrisafenWaypoints.save();
        } else {
            PrisafenModsPage.request(PrisafenMods.WAYPOINTS);
        }
        scroll = 0;
    }

    @Override
    public boolean click(PrisafenMenuLayout layout, int mouseX, int mouseY, boolean right) {
        // Calls finish() before anything else, so every click passes through it first.
        finish();

        if (editor != null) {
            int result = editor.click(layout, mouseX, mouseY, right);
            // TYPE means the editor moved to another field, so typing is reloaded with that
            // field's text; CLOSE closes the editor, and IGNORED means the click was not used.
            if (result == PrisafenWaypointEditor.TYPE) {
                typing = editor.text(editor.field);
            }

            if (result == PrisafenWaypointEditor.CLOSE) {
                back();
            }

            return result != PrisafenWaypointEditor.IGNORED;
        }

        if (layout.searchHit(mouseX, mouseY)) {
            searching = true;
            // Starts editing from the current query, so the search can be refined.
            typing = query;
            return true;
        }

        float cx = 150F;
        for (int i = 0; i < CHIPS; i++) {
            float wd = layout.chipWidth(chip(i), -1);
            if (layout.hit(mouseX, mouseY, cx, 45F, wd, 19F)) {
                press(i, right ? -1 : 1);
                return true;
            }
            cx += wd + 5F;
        }

        java.util.List<PrisafenWaypoints.Waypoint> all = list();
        // Ignores clicks outside the list area, so cards clipped under the chips cannot be
        // pressed.
        if (!inList(layout, mouseX, mouseY, 74F, 266F)) {
            return false;
        }

        float now = position();
        int first = (int) now * 4;

        for (int idx = first; idx < first + 20 && idx < all.size(); idx++) {
            float x = tileX(idx), y = tileY(idx, now);
            float fy = y + TILE_H - FOOT - 4F;

            if (!layout.hit(mouseX, mouseY, x, y, 131F, TILE_H)) {
                continue;
            }
            PrisafenWaypoints.Waypoint w = all.get(idx);

            // Delete is checked first and also takes right clicks. The first press arms it, and a
            // second press on the same card within 3000 ms removes the card and saves.
            if (layout.hit(mouseX, mouseY, deleteX(x), fy, FOOT, FOOT)) {
                if (w == doomed && System.currentTimeMillis() - doomedAt < 3000L) {
                    PrisafenWaypoints.ALL.remove(w);
                    PrisafenWaypoints.save();
                    doomed = null;
                } else {
                    doomed = w;
                    doomedAt = System.currentTimeMillis();
                }
            } else if (!right && layout.hit(mouseX, mouseY, x + 4F, fy, 131F - 8F - FOOT - 8F - FOOT, FOOT)) {
                w.shown = !w.shown;
                PrisafenWaypoints.save();
            } else {
                start(w, false);
            }
            return true;
        }
        return false;
    }

}
