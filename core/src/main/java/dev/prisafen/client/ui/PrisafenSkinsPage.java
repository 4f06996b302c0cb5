/*
 * Shows the account's saved skins from a Store as a scrolling grid of cards, each drawing a live
 * 3D figure from skin pixels that a background thread fetches, and slides a cape picker in over
 * the grid. Each draw first runs any reload that was asked for, then advances the picker's unfold
 * value. It then draws the library, the picker, or both while they cross-fade. The fetch thread,
 * the arm-change thread and the picker talk to the render thread only through the volatile fields
 * pictures, asking, saving, reload and message. FIGURES and pictures are static, so every instance
 * of the page shares them.
 */
package dev.prisafen.client.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The launcher's Skins page: a grid of the account's saved skins, each drawn as a turning model, with a
// cape picker per card and a switch between classic and slim arms.
public final class PrisafenSkinsPage extends PrisafenPage {
    // each saved skin, boiled down to what a card needs to show
    public static final class Entry {
        /**
         * id is the key for FIGURES, pictures, store.apply and PrisafenWardrobe.update; capeId goes
         * to wardrobe.find, and when that gives null the figure is drawn with no cape pixels.
         */
        public final String id, name, capeId;
        /**
         * selected gives the card its tint, tick and ICE-coloured name; applying replaces the name
         * with "Saving...".
         */
        public final boolean slim, selected, applying;

        public Entry(String id, String name, String capeId, boolean slim, boolean selected, boolean applying) {
            this.id = id;
            this.name = name;
            this.capeId = capeId;
            this.slim = slim;
            this.selected = selected;
            this.applying = applying;
        }
    }

    // where the page reads the saved skins and sends the player's choices
    public interface Store {
        /**
         * Read again on every frame and every click; a card's position in this list is the index
         * into cardHover, capeHover and spin.
         */
        List<Entry> skins();

        /**
         * Only picks the default status text and holds back the empty-library hint while skins are
         * still coming.
         */
        boolean loading();

        /**
         * Shown only while the page's own message is empty.
         */
        String status();

        /**
         * Called when the page opens and on the next frame after anything sets reload.
         */
        void refresh();

        void apply(String skinId);

        /**
         * The arm model comes from the toolbar toggle, slimImport.
         */
        void importFile(boolean slim);

        /**
         * Receives the trimmed, non-blank username from commit.
         */
        void importUsername(String player);
    }

    /**
     * rows() is the skin count divided by ACROSS, rounded up; with 11 skins there are 3 rows and
     * the scroll can reach at most 3 - DOWN = 1.
     */
    private static final int ACROSS = 5, DOWN = 2;
    private static final float GAP = 9f, TOP = 71f;
    /**
     * Cards step CARD_W + GAP = 112.6 across, so five columns run from 150 to 704, the right edge
     * the status text is trimmed to.
     */
    private static final float CARD_W = 103.6f, CARD_H = 133f, STEP_Y = 141f;
    private static final float FIGURE_H = 88f;
    /**
     * Gives the figure's on-card box the same 220:260 shape as the PrisafenFigure buffers, about
     * 74.5 wide.
     */
    private static final float FIGURE_W = FIGURE_H * 220f / 260f;
    /**
     * Puts the cape button 6 above the card's bottom edge, at 113.
     */
    private static final float CAPE_X = 7f, CAPE_Y = CARD_H - 6f - 14f, CAPE_H = 14f;
    private static final float ARMS_W = 31f, ARMS_H = 11f;
    /**
     * The toolbar's left edges: file at 150, model at 229, username at 279, Add player at 402; the
     * status text starts 8 after Add player, at 468.
     */
    private static final float FILE_W = 74f, MODEL_X = 229f, MODEL_W = 44f, USER_X = 279f, USER_W = 118f, ADD_X = 402f, ADD_W = 58f;
    private static final float REST = 28f; // the angle a figure turns from when it is not spinning

    private final Store store;
    private final PrisafenWardrobe wardrobe = new PrisafenWardrobe();

    // the cape picker, shown over the library; it asks for a reload when it changes a skin's cape
    private final PrisafenCapesPage capes = new PrisafenCapesPage(wardrobe, () -> reload = true);
    // one 3D model per saved skin, so every card draws it live and turning
    private static final Map<String, PrisafenFigure> FIGURES = new HashMap<String, PrisafenFigure>();
    /**
     * Receives cardHover every library frame, and its angle(index) is added to REST for that
     * card's figure.
     */
    private final PrisafenSpin spin = new PrisafenSpin();
    // the skins' pixels by id, fetched in the background and reused once read
    private static volatile Map<String, PrisafenFigure.Pixels> pictures = Collections.emptyMap();
    /**
     * reload is set by worker threads and by the picker, but it is cleared and acted on only at
     * the top of draw.
     */
    private volatile boolean asking, saving, reload;
    /**
     * Written by the arm-change thread; while it is not empty it takes the place of
     * store.status().
     */
    private volatile String message = "";
    /**
     * Zero lets the next fetch go out at once, with no three-second wait.
     */
    private long askedAt;
    /**
     * Reallocated whenever the skin count changes, so every hover starts again at zero.
     */
    private float[] cardHover = new float[0];
    private float[] capeHover = new float[0];
    /**
     * Slots 0 to 3 are the file, model, username and Add player controls.
     */
    private final float[] toolHover = new float[4];
    private boolean slimImport; // the model used the next time a skin file is added
    private boolean open;       // the cape picker is on screen instead of the library
    private float unfold;       // the picker's place in its open-and-close animation, from 0 to 1
    /**
     * nanoTime of the last draw; the unfold step is measured from it.
     */
    private long unfoldAt;

    public PrisafenSkinsPage(Store store) {
        this.store = store;
    }

    @Override
    public String title() {
        return open ? "Choose a cape" : "Skins";
    }

    @Override
    public void opened() {
        super.opened();
        // The page always reopens on the library with the picker fully folded, so no slide plays.
        open = false;
        unfold = 0f;
        message = "";
        askedAt = 0L; // a saved skin may be new - ask again when the page opens
        store.refresh();
        wardrobe.load(); // the capes for the picker and the cards
    }

    @Override
    public boolean canGoBack() {
        // Back is claimed only while the picker is up, and back() folds it; draw then fades it out
        // over 0.22 s.
        return open;
    }

    @Override
    public boolean back() {
        if (!open) return false;
        open = false;
        PrisafenSound.unfold(false);
        return true;
    }

    private static float cardX(int i) {
        // For example, i = 7 sits in column 2, at 150 + 2 × 112.6 = 375.2.
        return 150f + (i % ACROSS) * (CARD_W + GAP);
    }

    private static float cardY(int i, float scroll) {
        // Integer division gives the row; scroll can be fractional mid-move, so for i = 7 at
        // scroll 0.5 this gives 71 + 0.5 × 141 = 141.5.
        return TOP + (i / ACROSS - scroll) * STEP_Y;
    }

    // whether the cursor is over the scrolling card area
    private static boolean inGrid(PrisafenMenuLayout layout, int mouseX, int mouseY) {
        // Card hover and card clicks both have to pass this test.
        return inList(layout, mouseX, mouseY, 69f, DOWN * STEP_Y);
    }

    @Override
    public void draw(PrisafenMenuLayout layout, int mouseX, int mouseY, float frameSeconds, int alpha) {
        if (reload) {
            reload = false;
            // Because the refresh happens here, the store is always refreshed from the render
            // thread, whichever thread asked for it.
            store.refresh();
        }
        // the picker's slide runs on its own clock; the step is capped so a long pause between frames
        // does not finish the animation at once
        long now = System.nanoTime();
        // Time between frames in seconds, capped at 0.034; the first frame sees unfoldAt at zero
        // and gets only the cap.
        float step = Math.min(34f, (now - unfoldAt) / 1000000f) / 1000f;
        unfoldAt = now;
        // Opening takes 0.14 s and closing 0.22 s; a 16 ms frame adds about 0.114 while opening.
        unfold = Math.max(0f, Math.min(1f, unfold + (open ? step / 0.14f : -step / 0.22f)));
        // Starts at -0.07 when a card opens the picker, so hover waits about 0.62 s and clicks
        // about 0.37 s.
        if (open) capes.shownFor += step;
        // hover only reaches the side that has settled on screen
        boolean still = open ? capes.shownFor > 0.55f : unfold <= 0f;
        // Smoothstep: an unfold of 0.25 gives 0.156, and 0.5 gives 0.5.
        float fade = unfold * unfold * (3f - 2f * unfold); // ease both ends
        if (unfold < 1f) {
            // The library slides up to 12 units left and fades as the picker comes in; the
            // translate is undone before the picker is drawn.
            float slip = layout.s(-12f) * fade;
            PrisafenMenuTheme.translate(slip, 0f);
            drawLibrary(layout, still ? mouseX : -1, still ? mouseY : -1, frameSeconds, (int) (alpha * (1f - fade)));
            PrisafenMenuTheme.translate(-slip, 0f);
        }
        if (unfold <= 0f) return;
        // The picker slides only while closing, drifting up to 14 units right as it fades.
        float rise = open ? 0f : layout.s(14f) * (1f - fade);
        PrisafenMenuTheme.translate(rise, 0f);
        capes.draw(layout, still ? mouseX : -1, still ? mouseY : -1, frameSeconds, open ? alpha : (int) (alpha * fade));
        PrisafenMenuTheme.translate(-rise, 0f);
    }

    // one button in the toolbar along the top
    private void tool(PrisafenMenuLayout layout, int index, float x, float width, String text, boolean accent, int mouseX, int mouseY, float frameSeconds, int alpha) {
        // The hover value eases toward the hit state each frame; every toolbar control occupies
        // the band from y = 45 to y = 64.
        toolHover[index] = PrisafenMenuLayout.approach(toolHover[index], layout.hit(mouseX, mouseY, x, 45f, width, 19f), frameSeconds);
        if (accent) layout.accent(x, 45f, width, 19f, 6.5f, toolHover[index], alpha);
        else layout.glass(x, 45f, width, 19f, 6.5f, toolHover[index], 0, alpha);
        layout.centeredText(text, x + width / 2f, 54.5f, 6.5f, 2, PrisafenMenuLayout.alpha(accent ? PrisafenMenuLayout.INK : PrisafenMenuLayout.TEXT, alpha));
    }

    private void drawLibrary(PrisafenMenuLayout layout, int mouseX, int mouseY, float frameSeconds, int alpha) {
        List<Entry> skins = store.skins();
        // drop the cubes of skins that were removed
        if (FIGURES.size() > skins.size() && !skins.isEmpty()) FIGURES.entrySet().removeIf(entry -> {
            boolean kept = false;
            for (Entry skin : skins) {
                if (skin.id.equals(entry.getKey())) {
                    kept = true;
                    break;
                }
            }
            if (!kept) entry.getValue().forget();
            return !kept;
        });
        // add a skin from a file, with the arm model picked beside it
        tool(layout, 0, 150f, FILE_W, "+ Add from file", true, mouseX, mouseY, frameSeconds, alpha);
        tool(layout, 1, MODEL_X, MODEL_W, slimImport ? "Slim" : "Classic", false, mouseX, mouseY, frameSeconds, alpha);
        // the username box to fetch a player's skin from; it uses the page's typing state
        toolHover[2] = PrisafenMenuLayout.approach(toolHover[2], layout.hit(mouseX, mouseY, USER_X, 45f, USER_W, 19f), frameSeconds);
        // The outline is ICE_DEEP while typing and a hover blend otherwise.
        int frame = PrisafenMenuLayout.alpha(typing != null ? PrisafenMenuLayout.ICE_DEEP : PrisafenMenuLayout.mix(PrisafenMenuLayout.OUTLINE, PrisafenMenuLayout.OUTLINE_HOVER, toolHover[2]), alpha);
        layout.rect(USER_X, 45f, USER_W, 19f, 6.5f, PrisafenMenuLayout.alpha(PrisafenMenuLayout.FIELD, alpha));
        PrisafenMenuTheme.outline(layout.x(USER_X), layout.y(45f), layout.x(USER_X + USER_W), layout.y(64f), layout.s(6.5f), layout.s(0.7f), frame, frame);
        // The caret shows for 500 ms and hides for 500 ms.
        String shown = typing == null ? "Player username" : typing + (System.currentTimeMillis() / 500L % 2L == 0 ? "_" : "");
        layout.text(shown, USER_X + 7f, 54.5f, 6.5f, 1, PrisafenMenuLayout.alpha(typing == null ? PrisafenMenuLayout.MUTED : PrisafenMenuLayout.TEXT, alpha));
        tool(layout, 3, ADD_X, ADD_W, "Add player", false, mouseX, mouseY, frameSeconds, alpha);
        String status = message.isEmpty() ? store.status() : message;
        // The order is the page's message, then store.status(), then a loading line or the usage
        // hint.
        if (status.isEmpty()) status = store.loading() && skins.isEmpty() ? "Loading your skins..." : "Click a skin to wear it.";
        float statusX = ADD_X + ADD_W + 8f;
        layout.text(layout.trim(status, 704f - statusX, 6f, 0), statusX, 54.5f, 6f, 0, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, alpha));

        // Both arrays are kept the same length as the list, so drawCard can index them by card.
        if (cardHover.length != skins.size()) {
            cardHover = new float[skins.size()];
            capeHover = new float[skins.size()];
        }
        // Runs before the cards are drawn so that missing pictures are asked for every frame,
        // subject to its own throttle.
        fetch(skins);
        spin.update(cardHover);

        // the grid is clipped only while it sits between rows
        float scroll = position();
        // A settled scroll lands the rows exactly in the band, so clipping is needed only
        // mid-move.
        boolean moving = scroll != (int) scroll;
        if (moving) layout.clip(148f, TOP - 2f, 558f, DOWN * STEP_Y);
        for (int i = 0; i < skins.size(); i++) {
            float cardY = cardY(i, scroll);
            // Skips cards lying wholly above or below the band; the -1 and -4 margins let edge
            // rows scroll out cleanly.
            if (cardY + CARD_H <= TOP - 1f || cardY >= TOP + DOWN * STEP_Y - 4f) continue;
            drawCard(layout, skins.get(i), i, cardX(i), cardY, mouseX, mouseY, frameSeconds, alpha);
        }
        if (moving) PrisafenMenuTheme.unclip();
        if (rows() > DOWN) {
            float trackTop = TOP, trackHeight = 274f;
            // With 4 rows, the thumb is 274 × 2 / 4 = 137 long; at scroll 1 of the maximum 2 it
            // sits 68.5 down the track.
            float thumb = trackHeight * DOWN / rows();
            layout.rect(709f, trackTop, 2f, trackHeight, 1f, PrisafenMenuLayout.alpha(0x1CFFFFFF, alpha));
            layout.rect(709f, trackTop + (trackHeight - thumb) * Math.max(0f, Math.min(1f, scroll / (rows() - DOWN))), 2f, thumb, 1f, PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE_DEEP, alpha));
        }

        if (skins.isEmpty() && !store.loading()) {
            layout.centeredText("Add a skin from a file or a player's username to get started.", 427f, 141f, 7.5f, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, alpha));
        }
    }

    private void drawCard(PrisafenMenuLayout layout, Entry skin, int index, float x, float y, int mouseX, int mouseY, float frameSeconds, int alpha) {
        // A single band test gates every hover on the card, cape button and arms button alike.
        boolean over = inGrid(layout, mouseX, mouseY);
        cardHover[index] = PrisafenMenuLayout.approach(cardHover[index], over && layout.hit(mouseX, mouseY, x, y, CARD_W, CARD_H), frameSeconds);
        // the cape button has its own hover
        boolean onCape = over && layout.hit(mouseX, mouseY, x + CAPE_X, y + CAPE_Y, CARD_W - 2 * CAPE_X, CAPE_H);
        capeHover[index] = PrisafenMenuLayout.approach(capeHover[index], onCape, frameSeconds);

        float hover = cardHover[index];
        float cardCentre = x + CARD_W / 2f;
        layout.glass(x, y, CARD_W, CARD_H, 11f, hover, skin.selected ? PrisafenMenuLayout.ICE_DEEP : 0, alpha);
        // a soft light behind the figure, brighter on hover
        PrisafenMenuTheme.glow(layout.x(x), layout.y(y), layout.x(x + CARD_W), layout.y(y + CARD_H), layout.s(11f),
                layout.x(cardCentre), layout.y(y + 50f), layout.s(52f),
                PrisafenMenuLayout.alpha(PrisafenMenuLayout.see(PrisafenMenuLayout.ICE_DEEP, (int) (0x2C + 0x22 * hover)), alpha));

        // the skin as a turning model, wearing the cape saved with it
        PrisafenFigure.Pixels pixels = pictures.get(skin.id);
        // A card without pixels yet is drawn with no figure; a later fetch fills the map.
        if (pixels != null) {
            PrisafenFigure model = FIGURES.get(skin.id);
            // Figures are made lazily, at 220 × 260, and kept in the shared static map.
            if (model == null) FIGURES.put(skin.id, model = new PrisafenFigure(220, 260));
            PrisafenWardrobe.Cape worn = wardrobe.find(skin.capeId);
            int texture = model.texture(pixels, skin.slim, worn == null ? null : worn.pixels, REST + spin.angle(index), 5f, 0f);
            // A texture of 0 draws nothing.
            if (texture != 0) PrisafenMenuTheme.drawImage(texture, layout.x(cardCentre - FIGURE_W / 2f), layout.y(y + 6f), layout.x(cardCentre + FIGURE_W / 2f), layout.y(y + 6f + FIGURE_H), alpha);
        }

        if (skin.selected) layout.tick(x + 12f, y + 12f, PrisafenMenuLayout.ICE_DEEP, alpha);

        // which arms the player is drawn with - the button switches the entry to the other model,
        // keeping its texture and its cape
        boolean onArms = over && armsHit(layout, mouseX, mouseY, x, y);
        layout.rect(x + CARD_W - ARMS_W - 6f, y + 6.5f, ARMS_W, ARMS_H, 5.5f, PrisafenMenuLayout.alpha(onArms ? 0x36FFFFFF : 0x1AFFFFFF, alpha));
        layout.centeredText(skin.slim ? "Slim" : "Classic", x + CARD_W - ARMS_W / 2f - 6f, y + 6.5f + ARMS_H / 2f, 5.5f, 1, PrisafenMenuLayout.alpha(onArms ? PrisafenMenuLayout.TEXT : PrisafenMenuLayout.MUTED, alpha));

        // The order is "Saving..." while the skin is applying, then the wear hint once hover
        // passes 0.5 (away from both buttons, for an unselected skin), then the skin's name.
        String name = skin.applying ? "Saving..." : hover > 0.5f && !skin.selected && !onCape && !onArms ? "Click to wear" : skin.name;
        layout.centeredText(layout.trim(name, CARD_W - 2 * 6f, 7f, 2), cardCentre, y + CARD_H - 30f, 7f, 2,
                PrisafenMenuLayout.alpha(skin.selected ? PrisafenMenuLayout.ICE : PrisafenMenuLayout.TEXT, alpha));

        // The cape button always keeps at least 0.35 of its glass, even with no hover.
        layout.glass(x + CAPE_X, y + CAPE_Y, CARD_W - 2 * CAPE_X, CAPE_H, 5.5f, 0.35f + 0.65f * capeHover[index], 0, alpha);
        int onInk = PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(PrisafenMenuLayout.ICON, 0xFFFFFFFF, capeHover[index]), alpha);
        layout.icon(PrisafenMenuLayout.I_CAPE, cardCentre - 6f - 19f, y + CAPE_Y + 7f, 0.75f, onInk);
        layout.text("Choose cape", cardCentre - 17.5f, y + CAPE_Y + 7f, 6.5f, 2, onInk);
    }

    private static boolean armsHit(PrisafenMenuLayout layout, int mouseX, int mouseY, float x, float y) {
        // Hits an area 1 wider on the left, 1.5 higher, and 4 × 3 larger than the drawn pill,
        // which makes it easier to press.
        return layout.hit(mouseX, mouseY, x + CARD_W - ARMS_W - 7f, y + 5f, ARMS_W + 4f, ARMS_H + 3f);
    }

    private void fetch(List<Entry> skins) {
        boolean missing = false;
        for (Entry skin : skins) if (!pictures.containsKey(skin.id)) missing = true;
        // ask the server when a skin has no picture yet, at most once every three seconds
        long now = System.currentTimeMillis();
        // Nothing is asked when no picture is missing, when a fetch is already running, within 3 s
        // of the last ask, or while the link is down; askedAt is set even if the ask fails, so a
        // retry waits the full 3 s.
        if (!missing || asking || askedAt != 0 && now - askedAt < 3000L || !PrisafenLink.available()) return;
        asking = true;
        askedAt = now;
        Thread pictured = new Thread(() -> {
            try {
                JsonObject answer = PrisafenLink.request("GET", "/api/skins");
                // pictures already read are reused instead of decoded again
                Map<String, PrisafenFigure.Pixels> found = new HashMap<String, PrisafenFigure.Pixels>();
                if (answer.has("skins")) for (JsonElement element : answer.getAsJsonArray("skins")) {
                    JsonObject skin = element.getAsJsonObject();
                    String id = PrisafenLink.string(skin, "id");
                    // Pixels already known are reused by id; ids that fail to decode stay missing
                    // and are asked for again 3 s later.
                    PrisafenFigure.Pixels known = pictures.get(id);
                    if (known == null) known = PrisafenWardrobe.pixels(PrisafenLink.string(skin, "image"));
                    if (known != null) found.put(id, known);
                }
                // The finished map is swapped in with one volatile write, so draw never sees it
                // half-filled; ids the server no longer lists drop out.
                pictures = found;
            } catch (Exception ignored) {
                // No picture this time - a later frame asks again.
            } finally {
                // Cleared even on failure, so one bad answer never stops later fetches.
                asking = false;
            }
        }, "PRISAFEN skin pictures");
        // The daemon flag keeps this thread from holding the JVM open.
        pictured.setDaemon(true);
        pictured.start();
    }

    private void arms(Entry skin) {
        // Only one change runs at a time; a click on the arms button while one is saving is
        // dropped.
        if (saving) return;
        saving = true;
        message = "Saving...";
        Thread changed = new Thread(() -> {
            try {
                // save the same skin with the other arm model and its cape unchanged
                PrisafenWardrobe.update(skin.id, !skin.slim, skin.capeId);
                // skin.slim is the old value, so a slim skin reports "Classic arms saved.".
                message = skin.slim ? "Classic arms saved." : "Slim arms saved.";
                // The next draw refreshes the store and picks up the new model.
                reload = true;
            } catch (Exception error) {
                message = error.getMessage() == null ? "The skin could not be changed." : error.getMessage();
            } finally {
                saving = false;
            }
        }, "PRISAFEN skin change");
        changed.setDaemon(true);
        changed.start();
    }

    @Override
    public boolean click(PrisafenMenuLayout layout, int mouseX, int mouseY, boolean right) {
        // the picker owns every click while it is up, so the list below cannot be pressed through it
        if (open) return capes.shownFor > 0.3f && capes.click(layout, mouseX, mouseY, right);
        // Right clicks, and any click during the closing slide, are ignored.
        if (right || unfold > 0f) return false;
        if (layout.hit(mouseX, mouseY, USER_X, 45f, USER_W, 19f)) {
            if (typing == null) typing = "";
            return true;
        }
        if (layout.hit(mouseX, mouseY, ADD_X, 45f, ADD_W, 19f)) {
            // The first press opens the field; a second press hands its text to finish().
            if (typing == null) typing = "";
            else finish();
            return true;
        }
        // Any click outside the username controls ends typing and throws away the text.
        typing = null;
        if (layout.hit(mouseX, mouseY, 150f, 45f, FILE_W, 19f)) {
            message = "";
            store.importFile(slimImport);
            return true;
        }
        if (layout.hit(mouseX, mouseY, MODEL_X, 45f, MODEL_W, 19f)) {
            slimImport = !slimImport;
            return true;
        }
        if (!inGrid(layout, mouseX, mouseY)) return false;
        List<Entry> skins = store.skins();
        float scroll = position();
        // Uses the same geometry as drawing, so the card under the cursor is the one drawn there.
        for (int i = 0; i < skins.size(); i++) {
            float x = cardX(i), y = cardY(i, scroll);
            if (!layout.hit(mouseX, mouseY, x, y, CARD_W, CARD_H)) continue;
            Entry skin = skins.get(i);
            if (layout.hit(mouseX, mouseY, x + CAPE_X, y + CAPE_Y, CARD_W - 2 * CAPE_X, CAPE_H)) {
                // the picker opens on this skin and starts its slide in
                capes.shownFor = -0.07f;
                PrisafenSound.unfold(true);
                open = true;
                // Restarts the clock so the slide's first step counts from this click.
                unfoldAt = System.nanoTime();
                // The pixels may still be null if they have not been fetched yet.
                capes.open(skin, pictures.get(skin.id));
            } else if (armsHit(layout, mouseX, mouseY, x, y)) {
                arms(skin);
            } else {
                message = "";
                store.apply(skin.id);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean scroll(double delta) {
        // A zero delta is not consumed.
        if (delta == 0.0) return false;
        if (open) return capes.scroll(delta);
        // One row per notch, with positive delta moving up, clamped to 0 through rows() - DOWN.
        scroll = Math.max(0, Math.min(Math.max(0, rows() - DOWN), scroll + (delta > 0.0 ? -1 : 1)));
        return true;
    }

    @Override
    protected int rows() {
        // Rounds up: 10 skins give 2 rows, 11 give 3, and 0 give 0.
        return (store.skins().size() + ACROSS - 1) / ACROSS;
    }

    @Override
    protected void commit(String value) {
        // Blank input is ignored, and the current message stays.
        if (value.trim().isEmpty()) return;
        message = "";
        store.importUsername(value.trim());
    }

    @Override
    protected boolean allowed(char c) {
        // Caps the name at 16 characters; c < 128 keeps isLetterOrDigit to ASCII letters and
        // digits, plus the underscore.
        return typing.length() < 16 && c < 128 && (Character.isLetterOrDigit(c) || c == '_');
    }
}
