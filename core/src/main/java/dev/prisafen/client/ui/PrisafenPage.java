/*
 * Base for menu pages that show a scrollable list of rows, nine visible at a time, with at most
 * one text field being edited. typing is the edit buffer: non-null means editing, key() and
 * typed() feed it, and finish() hands it to the subclass's commit(). Scrolling commits a pending
 * edit, while opened() discards it. scroll holds the whole-row offset, position() eases toward it
 * for drawing, and jump() snaps the eased value.
 */
package dev.prisafen.client.ui;

public abstract class PrisafenPage {
    protected static final int RED = 0xFFFF6B75;
    protected static final float ROW_Y = 70.0F;
    protected static final float ROW_H = 25.0F;
    protected static final float ROW_STEP = 28.0F;
    protected static final int ROWS = 9;
    protected static final float WIDTH_ALL = 554.0F;

    /**
     * Per-row hover fade levels; row() folds indices modulo 10, so rows ten apart share a slot.
     */
    protected final float[] hover = new float[10];
    protected int scroll;
    private final PrisafenScroll smooth = new PrisafenScroll();
    protected String typing;

    public abstract String title();

    public abstract void draw(PrisafenMenuLayout ui, int mouseX, int mouseY, float dt, int alpha);

    public abstract boolean click(PrisafenMenuLayout ui, int mouseX, int mouseY, boolean second);

    protected abstract int rows();

    protected abstract void commit(String value);

    protected abstract boolean allowed(char input);

    public boolean back() {
        return false;
    }

    public boolean canGoBack() {
        return false;
    }

    protected float position() {
        return smooth.follow(scroll);
    }

    protected void jump() {
        smooth.jump(scroll);
    }

    protected static boolean inList(PrisafenMenuLayout ui, int mouseX, int mouseY, float top, float height) {
        return ui.hit(mouseX, mouseY, 148.0F, top, 558.0F, height);
    }

    public void opened() {
        scroll = 0;
        smooth.jump(0);
        typing = null;
    }

    public boolean wantsText() {
        return typing != null;
    }

    public void finish() {
        if (typing == null) {
            return;
        }
        // typing is cleared before commit runs, so commit may start a fresh edit without it being
        // wiped.
        String value = typing;
        typing = null;
        commit(value);
    }

    public boolean scroll(double amount) {
        if (amount == 0.0) {
            return false;
        }
        finish();
        // A positive amount (wheel up) moves one row up, and the offset stays within 0..rows()-9:
        // 15 rows allow 0 to 6, while fewer than ten allow only 0.
        scroll = Math.max(0, Math.min(Math.max(0, rows() - ROWS), scroll + (amount > 0.0 ? -1 : 1)));
        return true;
    }

    /**
     * Returns true whenever an edit is open, so the key is consumed; escape drops the text without
     * committing it.
     */
    public boolean key(boolean escape, boolean enter, boolean backspace) {
        if (typing == null) {
            return false;
        }
        if (escape) {
            typing = null;
        } else if (enter) {
            finish();
        } else if (backspace && !typing.isEmpty()) {
            typing = typing.substring(0, typing.length() - 1);
        }
        return true;
    }

    public boolean typed(char input) {
        // Control characters go unhandled. Any other character is consumed while editing, even
        // when the 120-character cap or allowed() rejects it.
        if (typing == null || input < 32 || input == 127) {
            return false;
        }
        if (typing.length() < 120 && allowed(input)) {
            typing = typing + input;
        }
        return true;
    }

    protected void row(
        PrisafenMenuLayout ui,
        int index,
        float y,
        int mouseX,
        int mouseY,
        float dt,
        int alpha
    ) {
        index %= hover.length;
        float over = PrisafenMenuLayout.approach(
            hover[index], ui.hit(mouseX, mouseY, 150.0F, y, WIDTH_ALL, ROW_H), dt
        );
        hover[index] = over;
        ui.glass(150.0F, y, WIDTH_ALL, ROW_H, 8.0F, over, 0, alpha);
    }

    protected static void toggle(PrisafenMenuLayout ui, float right, float y, boolean on, int alpha) {
        ui.toggle(right, y, on, alpha);
    }

    protected void field(
        PrisafenMenuLayout ui,
        float x,
        float y,
        float width,
        String value,
        boolean active,
        int alpha
    ) {
        ui.rect(
            x, y - 8.0F, width, 16.0F, 5.0F,
            PrisafenMenuLayout.alpha(active ? PrisafenMenuLayout.ICE_DEEP
                                           : PrisafenMenuLayout.OUTLINE, alpha)
        );
        ui.rect(
            x + 0.6F, y - 7.4F, width - 1.2F, 14.8F, 4.4F,
            PrisafenMenuLayout.alpha(PrisafenMenuLayout.FIELD, alpha)
        );
        String shown = value;
        if (active) {
            // The caret blinks every 500 ms, and leading characters are dropped until the text
            // fits, so the end being typed stays visible.
            shown = typing + (System.currentTimeMillis() / 500L % 2L == 0L ? "_" : "");
            while (shown.length() > 1 && ui.textWidth(shown, 6.5F, 1) > width - 14.0F) {
                shown = shown.substring(1);
            }
        } else {
            shown = ui.trim(shown, width - 14.0F, 6.5F, 1);
        }
        ui.text(shown, x + 7.0F, y, 6.5F, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
    }

    protected void scrollbar(PrisafenMenuLayout ui, int alpha) {
        if (rows() <= ROWS) {
            return;
        }
        float x = 709.0F;
        float top = ROW_Y;
        float track = 249.0F;
        // Thumb length matches the visible share, with a minimum of 8: 18 rows give 124.5, and at
        // position 9 the thumb starts at 194.5.
        float thumb = Math.max(8.0F, track * ROWS / rows());
        ui.rect(x, top, 2.0F, track, 1.0F, PrisafenMenuLayout.alpha(0x1CFFFFFF, alpha));
        float amount = Math.max(0.0F, Math.min(1.0F, position() / (rows() - ROWS)));
        ui.rect(x, top + (track - thumb) * amount, 2.0F, thumb, 1.0F,
                PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE_DEEP, alpha));
    }
}
