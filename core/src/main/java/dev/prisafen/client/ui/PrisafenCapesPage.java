/*
 * Shows the account's capes as a scrolling four-column grid beside a turning preview of the figure
 * wearing whichever cape is picked, and lets the user put a cape on or take it off. Each frame,
 * draw() renders the preview panel and then the tiles, and both decide what to show from three
 * sources: the pending pick (chosen), the cape already in effect (active()) and the wardrobe's
 * load, busy and failure state. When a skin is handed over by open() and that skin is not the
 * selected one, a cape is stored with that skin instead of being worn, and the cape in effect is
 * read from saved. Clicking a tile only changes the pick, and only the button sends the change to
 * the wardrobe. The preview's spin is kept in yaw and speed, which turn() advances once per frame
 * from the real time elapsed.
 */
package dev.prisafen.client.ui;

import dev.prisafen.client.mods.PrisafenHud;

import java.util.List;

/**
 * Cape page: the account's capes in a grid on the right, with a turning
 * preview of the figure wearing the picked cape on the left. It can also be
 * opened from the skins page with the skin that page was previewing.
 */
public final class PrisafenCapesPage extends PrisafenPage {
    private static final float TOP = 46.0f;
    private static final float PANEL_W = 188.0f;
    private static final float PANEL_H = 300.0f;
    /**
     * Horizontal middle of the preview panel, which starts at x=150: 150 + 94 = 244.
     */
    private static final float CENTER = 150.0f + PANEL_W / 2.0f;
    private static final float FIGURE_H = 224.0f;
    private static final float FIGURE_W = 189.53847f; // height * 440:520, the figure texture's ratio
    private static final float NAME_Y = 284.0f;
    private static final float INNER_X = 161.0f;
    /**
     * 166 wide; with INNER_X at 150 + 11 this leaves an 11-unit margin on both sides of the panel.
     */
    private static final float INNER_W = PANEL_W - 22.0f;
    private static final float BUTTON_Y = 301.0f;
    private static final float BUTTON_H = 21.0f;
    private static final float STATUS_Y = 334.0f;
    private static final float GRID_X = 350.0f;
    private static final int COLUMNS = 4;
    private static final int VISIBLE = 3;
    private static final float GAP = 8.0f;
    /**
     * Four tiles and three gaps span 4 * 82.5 + 3 * 8 = 354, which is about the width inGrid
     * tests.
     */
    private static final float TILE_W = 82.5f;
    /**
     * 308 / 3 = 102.67 per row, so tiles are 94.67 high and exactly three rows with two gaps fill
     * the 300-high panel.
     */
    private static final float TILE_STEP = (PANEL_H + GAP) / VISIBLE;
    private static final float TILE_H = TILE_STEP - GAP;
    private static final float CAPE_W = 37.5f;
    private static final float CAPE_H = 60.0f;
    /**
     * Starting yaw of the figure, in degrees; TURN is the steady spin in degrees per second.
     */
    private static final float START = 150.0f + 15.0f;
    private static final float TURN = 42.0f;
    private static final PrisafenFigure FIGURE = new PrisafenFigure(PrisafenFigure.WIDTH, PrisafenFigure.HEIGHT);
    /**
     * Read by arrived(); starting at 10 makes every entrance animation count as finished.
     */
    float shownFor = 10.0f;

    private final PrisafenWardrobe wardrobe;
    /** Run after a cape is worn or kept */
    private final Runnable changed;
    private final long start = System.nanoTime();
    private dev.prisafen.client.ui.PrisafenSkinsPage.Entry skin;
    private PrisafenFigure.Pixels skinPixels;
    /**
     * Volatile because the keep callback writes it and the drawing code reads it.
     */
    private volatile String saved = "";
    private float yaw = START;
    private float speed = TURN;
    /**
     * nanoTime of the previous turn() call; 0 means no frame yet, so the first step uses dt = 0.
     */
    private long last;
    private boolean dragging;
    private int dragX;
    /**
     * Null means nothing picked and the preview follows active(); an empty string means the "No
     * cape" tile was picked.
     */
    private String chosen;
    /**
     * One hover fraction per tile slot; drawTiles resizes it when the tile count changes.
     */
    private float[] tileHover = new float[1];
    private float buttonHover;

    /**
     * Uses a fresh wardrobe and a callback that does nothing.
     */
    public PrisafenCapesPage() {this(new PrisafenWardrobe(), () -> {
    });}

    PrisafenCapesPage(PrisafenWardrobe wardrobe, Runnable changed) {
        this.wardrobe = wardrobe;
        this.changed = changed;
    }

    /** Opened from the skins page with the skin it was previewing. */
    void open(dev.prisafen.client.ui.PrisafenSkinsPage.Entry skin, PrisafenFigure.Pixels pixels) {
        this.skin = skin;
        this.skinPixels = pixels;
        // The cape stored with the handed-over skin becomes what active() reports while that skin
        // isn't worn.
        saved = skin.capeId;
        opened();
    }

    /** Whether a cape goes straight onto the account: no skin handed over, or it's the selected one */
    private boolean worn() {
        return skin == null || skin.selected;
    }

    private String active() {
        // Returns the account's active cape if worn() holds, otherwise the cape saved with the
        // handed-over skin.
        return worn() ? wardrobe.active() : saved;
    }

    @Override
    public String title() {
        return "Capes";
    }

    @Override
    public void opened() {
        super.opened();
        chosen = null;
        yaw = START;
        speed = TURN;
        dragging = false;
        // Without this reset, the first frame after reopening would measure the whole time the
        // page was closed (capped at 0.1 s in turn()).
        last = 0L;
        wardrobe.load();
    }

    /** What's on the avatar: the pick, else the active cape */
    private String shown() {
        return chosen == null ? active() : chosen;
    }

    private static float tileX(int index) {
        // Column from index % 4; e.g. index 5 falls in column 1, giving 350 + 90.5 = 440.5.
        return GRID_X + index % COLUMNS * (TILE_W + GAP);
    }

    private float tileY(int index, float position) {
        // Row from index / 4 minus the scroll position; index 5 at position 0 gives 46 + 102.67 =
        // 148.67.
        return TOP + (index / COLUMNS - position) * TILE_STEP;
    }

    @Override
    public void draw(PrisafenMenuLayout menu, int mouseX, int mouseY, float frame, int alpha) {
        float arrive = arrived(0.0f);
        // The preview slides in from the left as the page arrives
        float drift = menu.s(-16.0f) * (1.0f - arrive);
        PrisafenMenuTheme.translate(drift, 0.0f);
        // Fades in slightly ahead of the slide, reaching full alpha once arrive passes about 0.87.
        drawPreview(menu, mouseX, mouseY, frame, (int) (alpha * Math.min(1.0f, arrive * 1.15f)));
        PrisafenMenuTheme.translate(-drift, 0.0f);
        drawTiles(menu, mouseX, mouseY, frame, alpha);
    }

    private float arrived(float delay) {
        // Ease-out quartic over 0.42 s after the delay; e.g. 0.21 s in gives t = 0.5 and 1 - 0.5^4
        // = 0.9375.
        float t = Math.max(0.0f, Math.min(1.0f, (shownFor - delay) / 0.42f));
        return 1.0f - (float) Math.pow(1.0f - t, 4.0);
    }

    private void drawPreview(PrisafenMenuLayout menu, int mouseX, int mouseY, float frame, int alpha) {
        String cape = shown();
        PrisafenWardrobe.Cape picked = wardrobe.find(cape);
        boolean isWorn = cape.equals(active());

        menu.glass(150.0f, TOP, PANEL_W, PANEL_H, 12.0f, 0.0f, 0, alpha);
        PrisafenMenuTheme.glow(menu.x(150.0f), menu.y(TOP), menu.x(150.0f + PANEL_W), menu.y(TOP + PANEL_H),
                menu.s(12.0f), menu.x(CENTER), menu.y(TOP + FIGURE_H / 2.0f + 6.0f), menu.s(118.0f),
                PrisafenMenuLayout.alpha(PrisafenMenuLayout.see(PrisafenMenuLayout.ICE_DEEP, 70), alpha));

        // Has to run before the figure is drawn so this frame's yaw is used.
        turn(menu, mouseX);
        // The dished plate the avatar stands on
        for (int i = 0; i < 5; i++) {
            // Widths go from 46 down to 18 and heights from 7 down to 3; the translucent layers
            // overlap, so the middle comes out darkest.
            float width = 46.0f - i * 7.0f;
            float height = 7.0f - i;
            menu.rect(CENTER - width / 2.0f, TOP + FIGURE_H - 8.5f - height / 2.0f,
                    width, height, height / 2.0f, PrisafenMenuLayout.alpha(0x18000000, alpha));
        }

        // The handed-over skin if there is one, else the account's own
        PrisafenFigure.Pixels base = skinPixels != null ? skinPixels : wardrobe.skin();
        if (base != null) {
            // Passes the slim flag from the handed-over skin if any, else the account's, plus the
            // seconds elapsed since the page was built; a returned 0 means nothing is drawn.
            int texture = FIGURE.texture(base, skin == null ? wardrobe.slim() : skin.slim,
                    picked == null ? null : picked.pixels, yaw, 5.0f, (System.nanoTime() - start) / 1.0E9f);
            if (texture != 0)
                PrisafenMenuTheme.drawImage(texture, menu.x(CENTER - FIGURE_W / 2.0f), menu.y(TOP + 2.0f),
                        menu.x(CENTER + FIGURE_W / 2.0f), menu.y(TOP + FIGURE_H + 2.0f), alpha);
        }

        if (wardrobe.loaded()) {
            // Tag: trying on, wearing, or saved with the skin
            String verdict = !isWorn ? "Trying on" : worn() ? "Wearing" : "Saved";
            float tagW = menu.textWidth(verdict, 5.8f, 2) + 12.0f;
            if (isWorn)
                menu.rect(INNER_X - 2.0f, TOP + 9.0f, tagW, 13.0f, 6.5f,
                        PrisafenMenuLayout.alpha(PrisafenMenuLayout.see(PrisafenMenuLayout.ICE_DEEP, 60), alpha));
            else
                menu.rect(INNER_X - 2.0f, TOP + 9.0f, tagW, 13.0f, 6.5f, PrisafenMenuLayout.alpha(0x1cffffff, alpha));
            menu.centeredText(verdict, INNER_X - 2.0f + tagW / 2.0f, TOP + 15.5f, 5.8f, 2,
                    PrisafenMenuLayout.alpha(isWorn ? PrisafenMenuLayout.ICE : 0xffc9cdd6, alpha));
            menu.centeredText(menu.trim(picked == null ? "No cape" : picked.name, INNER_W, 9.5f, 2), CENTER,
                    NAME_Y, 9.5f, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
        }

        // The button is dimmed when there's nothing to put on or take off
        boolean can = canWear();
        buttonHover = PrisafenMenuLayout.approach(buttonHover,
                can && menu.hit(mouseX, mouseY, INNER_X, BUTTON_Y, INNER_W, BUTTON_H), frame);
        // Checked in order: busy with a message; the previewed cape is in effect and not empty; in
        // effect but empty; nothing to put on; otherwise the word depends on whether the cape is
        // worn or kept with the skin.
        String label = wardrobe.busy() && !wardrobe.message().isEmpty() ? "Saving..."
                : isWorn && !cape.isEmpty() ? "Take off"
                : isWorn ? "Pick a cape" : cape.isEmpty() ? "No cape" : worn() ? "Wear this cape" : "Use this cape";
        // The accent style is used only when a click would change something, that is, when the
        // preview differs from what is in effect.
        boolean active = can && !isWorn;
        if (active)
            menu.accent(INNER_X, BUTTON_Y, INNER_W, BUTTON_H, 7.0f, buttonHover, alpha);
        else
            menu.rect(INNER_X, BUTTON_Y, INNER_W, BUTTON_H, 7.0f,
                    PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(0x1affffff, 0x30ffffff, buttonHover), alpha));
        menu.centeredText(label, CENTER, BUTTON_Y + BUTTON_H / 2.0f, 7.5f, 2,
                PrisafenMenuLayout.alpha(active ? PrisafenMenuLayout.INK : can ? PrisafenMenuLayout.TEXT : PrisafenMenuLayout.MUTED, alpha));

        // The wardrobe's message, else the drag hint
        String status = !wardrobe.message().isEmpty() && !wardrobe.busy() && (isWorn || wardrobe.failed())
                ? wardrobe.message() : "Drag to turn around";
        menu.centeredText(menu.trim(status, INNER_W + 12.0f, 5.8f, 1), CENTER, STATUS_Y, 5.8f, 1,
                PrisafenMenuLayout.alpha(wardrobe.failed() ? RED : PrisafenMenuLayout.MUTED, alpha));
    }

    /** Drag to spin, let go and it settles back into the steady turn */
    private void turn(PrisafenMenuLayout menu, int mouseX) {
        long now = System.nanoTime();
        // Capped at 0.1 s, so a stalled frame advances the spin by at most one tenth of a second.
        float dt = last == 0L ? 0.0f : Math.min(0.1f, (now - last) / 1.0E9f);
        last = now;

        if (dragging) {
            // On release the drag ends and the code falls through, so the settling below starts in
            // the same frame.
            if (!PrisafenHud.mouseDown(1))
                dragging = false;
            else if (mouseX != dragX) {
                // Dragging across the scaled figure height turns a full circle; e.g. if s(224) is
                // 224, moving 56 units turns 90 degrees.
                float degrees = (mouseX - dragX) / menu.s(FIGURE_H) * 360.0f;
                dragX = mouseX;
                yaw += degrees;
                // Keep the speed it was spun at so it carries on turning
                // instead of stopping dead the instant it's let go
                if (dt > 0.001f)
                    speed += (degrees / dt - speed) * 0.4f;
            } else
                speed *= (float) Math.exp(-dt * 12.0f);
            if (dragging)
                return;
        }
        // Eases the speed back toward TURN with a time constant of about 0.45 s. Each step is
        // clamped to 540 degrees per second, and the % keeps yaw between -360 and 360 because
        // Java's remainder keeps the sign.
        speed += (TURN - speed) * (1.0f - (float) Math.exp(-dt * 2.2f));
        yaw = (yaw + Math.max(-540.0f, Math.min(540.0f, speed)) * dt) % 360.0f;
    }

    /** Loaded, not busy, and some cape to put on or take off */
    private boolean canWear() {
        // False when both the preview and the cape in effect are empty, since the button would
        // have nothing to change.
        return wardrobe.loaded() && !wardrobe.busy() && (!shown().isEmpty() || !active().isEmpty());
    }

    /** "No cape" first, then one tile per cape */
    private int tiles() {
        // No tiles at all until the wardrobe has loaded.
        return wardrobe.loaded() ? wardrobe.capes().size() + 1 : 0;
    }

    private void drawTiles(PrisafenMenuLayout menu, int mouseX, int mouseY, float frame, int alpha) {
        int count = tiles();
        // A count of 0 means not loaded yet and 1 means only the "No cape" tile, so a message
        // replaces the grid.
        if (count <= 1) {
            String message = !wardrobe.loaded()
                    ? (wardrobe.failed() ? wardrobe.message() : "Loading your capes...")
                    : "Your account has no capes yet. They show up here once you get one.";
            menu.centeredText(menu.trim(message, 346.0f, 7.5f, 1),
                    GRID_X + 177.0f, TOP + PANEL_H / 2.0f, 7.5f, 1,
                    PrisafenMenuLayout.alpha(wardrobe.failed() ? RED : PrisafenMenuLayout.MUTED,
                            (int) (alpha * arrived(0.08f))));
            return;
        }
        // Resizing drops every slot's hover progress, so hovers restart from zero.
        if (tileHover.length != count)
            tileHover = new float[count];

        List<PrisafenWardrobe.Cape> capes = wardrobe.capes();
        float position = position();
        // Clip and unclip both happen only when the grid scrolls, so the two conditions have to
        // stay the same.
        boolean scrolls = rows() > VISIBLE;
        if (scrolls)
            menu.clip(GRID_X - 2.0f, TOP - 1.2f, 358.0f, PANEL_H + 2.4f);

        // Also stops at the list just fetched, so capes.get(slot - 1) stays in range.
        for (int slot = 0; slot < count && slot <= capes.size(); slot++) {
            float x = tileX(slot);
            float y = tileY(slot, position);
            // Skips tiles lying wholly above or below the panel.
            if (y + TILE_H < TOP || y > TOP + PANEL_H)
                continue;
            // Tiles arrive staggered by column and row, so the grid fills in
            // rather than every cape popping up at once
            float arrive = arrived(0.05f + 0.035f * (slot % COLUMNS + Math.max(0.0f, slot / COLUMNS - position)));
            float rise = menu.s(18.0f) * (1.0f - arrive);
            int drawn = (int) (alpha * Math.min(1.0f, arrive * 1.1f));
            if (drawn <= 0)
                continue;

            PrisafenMenuTheme.translate(0.0f, rise);
            PrisafenWardrobe.Cape cape = slot == 0 ? null : capes.get(slot - 1);
            String id = cape == null ? "" : cape.id;
            boolean worn = id.equals(active());
            boolean previewed = id.equals(shown());
            tileHover[slot] = PrisafenMenuLayout.approach(tileHover[slot],
                    inGrid(menu, mouseX, mouseY) && menu.hit(mouseX, mouseY, x, y, TILE_W, TILE_H), frame);
            menu.tile(x, y, TILE_W, TILE_H, tileHover[slot], previewed ? PrisafenMenuLayout.ICE_DEEP : 0, drawn);

            if (previewed)
                menu.rect(x, y, TILE_W, TILE_H, 10.0f,
                        PrisafenMenuLayout.alpha(PrisafenMenuLayout.see(PrisafenMenuLayout.ICE_DEEP, 26), drawn));
            float cx = x + TILE_W / 2.0f;
            // The cape lifts a little with the tile's hover
            float lift = tileHover[slot] * 1.5f;
            float top = y + 9.0f - lift;
            if (cape == null) {
                // No cape: an empty slot with a crossed-out ring
                menu.rect(cx - CAPE_W / 2.0f, top, CAPE_W, CAPE_H, 3.0f,
                        PrisafenMenuLayout.alpha(0x12ffffff, drawn));
                PrisafenMenuTheme.ring(menu.x(cx), menu.y(top + CAPE_H / 2.0f), menu.s(8.0f), menu.s(1.3f),
                        PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(PrisafenMenuLayout.MUTED, PrisafenMenuLayout.TEXT, tileHover[slot]), drawn));
                PrisafenMenuTheme.segment(menu.x(cx - 5.2f), menu.y(top + CAPE_H / 2.0f + 5.2f),
                        menu.x(cx + 5.2f), menu.y(top + CAPE_H / 2.0f - 5.2f), menu.s(1.3f),
                        PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(PrisafenMenuLayout.MUTED, PrisafenMenuLayout.TEXT, tileHover[slot]), drawn));
            } else {
                // Uploaded once and cached on the cape; 0 marks a texture that hasn't been
                // uploaded yet.
                if (cape.texture == 0)
                    cape.texture = PrisafenMenuTheme.uploadImage(cape.front);
                menu.rect(cx - CAPE_W / 2.0f - 1.0f, top + 1.5f, CAPE_W + 2.0f, CAPE_H + 1.5f, 2.5f, PrisafenMenuLayout.alpha(0x50000000, drawn));
                PrisafenMenuTheme.drawImage(cape.texture, menu.x(cx - CAPE_W / 2.0f), menu.y(top),
                        menu.x(cx + CAPE_W / 2.0f), menu.y(top + CAPE_H), drawn);
            }
            menu.centeredText(menu.trim(cape == null ? "No cape" : cape.name, TILE_W - 10.0f, 6.5f, 1), cx,
                    y + TILE_H - 11.0f, 6.5f, 1,
                    PrisafenMenuLayout.alpha(previewed ? PrisafenMenuLayout.TEXT : PrisafenMenuLayout.mix(PrisafenMenuLayout.ICON, PrisafenMenuLayout.TEXT, tileHover[slot]), drawn));
            if (worn)
                menu.tick(x + TILE_W - 10.5f, y + 10.5f, PrisafenMenuLayout.ICE_DEEP, drawn);
            PrisafenMenuTheme.translate(0.0f, -rise);
        }
        if (!scrolls)
            return;

        PrisafenMenuTheme.unclip();
        // 900 = 300 * 3, so the thumb's length is the visible share of rows; e.g. 5 rows gives
        // 180, moving over the other 120 as position goes from 0 to 2.
        float thumb = 900.0f / rows();
        menu.rect(GRID_X + 359.0f, TOP, 2.0f, PANEL_H, 1.0f,
                PrisafenMenuLayout.alpha(0x1cffffff, alpha));
        menu.rect(GRID_X + 359.0f, TOP + (PANEL_H - thumb) * Math.max(0.0f, Math.min(1.0f, position / (rows() - VISIBLE))),
                2.0f, thumb, 1.0f, PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE_DEEP, alpha));
    }

    /** The grid's hit area */
    private static boolean inGrid(PrisafenMenuLayout menu, int mouseX, int mouseY) {
        return menu.hit(mouseX, mouseY, GRID_X - 1.0f, TOP, 356.0f, PANEL_H);
    }

    @Override
    public boolean click(PrisafenMenuLayout menu, int mouseX, int mouseY, boolean rightClick) {
        if (rightClick)
            return false;
        if (canWear() && menu.hit(mouseX, mouseY, INNER_X, BUTTON_Y, INNER_W, BUTTON_H)) {
            String id = shown();
            // Toggles: if the preview is already the cape in effect, an empty id is sent to take
            // it off. Setting chosen keeps the preview on the result right away.
            String cape = id.equals(active()) ? "" : id;
            chosen = cape;
            if (worn())
                wardrobe.wear(cape, changed);
            // The skin isn't worn yet: keep the cape with it instead
            else
                wardrobe.keep(skin.id, skin.slim, cape, () -> {
                    saved = cape;
                    changed.run();
                });
            return true;
        }
        // Dragging on the preview turns the figure
        if (menu.hit(mouseX, mouseY, 150.0f, TOP, PANEL_W, FIGURE_H)) {
            dragging = true;
            dragX = mouseX;
            speed = 0.0f;
            return false;
        }
        if (!inGrid(menu, mouseX, mouseY))
            return false;
        for (int slot = 0; slot < tiles(); slot++)
            if (menu.hit(mouseX, mouseY, tileX(slot), tileY(slot, position()), TILE_W, TILE_H)) {
                List<PrisafenWardrobe.Cape> capes = wardrobe.capes();
                // Slot 0 and any slot past the list both pick no cape.
                chosen = slot == 0 || slot > capes.size() ? "" : capes.get(slot - 1).id;
                return true;
            }
        return false;
    }

    @Override
    public boolean scroll(double amount) {
        if (amount == 0.0)
            return false;
        // One row per notch, positive amounts scroll up, clamped to 0 through rows - 3; e.g. 5
        // rows allow at most 2.
        scroll = Math.max(0, Math.min(Math.max(0, rows() - VISIBLE), scroll + (amount > 0.0 ? -1 : 1)));
        return true;
    }

    @Override
    protected int rows() {
        // Rounds up: 9 tiles fill 3 rows.
        return (tiles() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void commit(String value) {
    }

    @Override
    protected boolean allowed(char character) {
        // Rejects every typed character.
        return false;
    }
}
