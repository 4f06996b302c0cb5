/*
 * The one inline value editor the menu pages share. At most one edit is open at a time, named by
 * its key: a String such as "hand3" or "lyrics6" (compared by equals) or a PrisafenMods.Setting
 * (compared by identity). While it is open the host sends keys and typed characters here, show()
 * draws the typed text with a caret in place of the value, and finish() hands the text to the
 * callback given to start(). number() and color() turn the typed text into a value.
 */
package dev.prisafen.client.ui;

import java.util.Objects;
import java.util.function.Consumer;

public final class PrisafenValueInput {
    /**
     * Numbers, decimal point or comma, signs, ratios such as "16:10" and hex colours with or
     * without the leading #.
     */
    private static final String ALLOWED = "0123456789.,-+:#abcdefABCDEF";

    private static Object key;
    private static String typing;
    private static Consumer<String> commit;

    private PrisafenValueInput() {
    }

    /**
     * Returns value, or, while key is the open edit, the typed text with a caret that blinks
     * every 500 ms like PrisafenPage's fields.
     */
    public static String show(Object key, String value) {
        if (!editing(key)) {
            return value;
        }
        return typing + (System.currentTimeMillis() / 500L % 2L == 0L ? "_" : "");
    }

    /**
     * Opens an edit of key pre-filled with text; a different edit still open is committed first.
     */
    public static void start(Object key, String text, Consumer<String> commit) {
        finish();
        PrisafenValueInput.key = key;
        PrisafenValueInput.typing = text == null ? "" : text;
        PrisafenValueInput.commit = commit;
    }

    /**
     * The edit is closed before the callback runs, so the callback may start a fresh one.
     */
    public static void finish() {
        if (key == null) {
            return;
        }
        String value = typing;
        Consumer<String> target = commit;
        cancel();
        target.accept(value);
    }

    public static boolean active() {
        return key != null;
    }

    public static boolean editing(Object key) {
        return key != null && PrisafenValueInput.key != null && (key == PrisafenValueInput.key
            || key instanceof String && Objects.equals(key, PrisafenValueInput.key));
    }

    /**
     * Same contract as PrisafenPage.key: consumed whenever an edit is open, escape drops the text
     * without committing it, enter commits it and backspace removes the last character.
     */
    public static boolean key(boolean escape, boolean enter, boolean backspace) {
        if (key == null) {
            return false;
        }
        if (escape) {
            cancel();
        } else if (enter) {
            finish();
        } else if (backspace && !typing.isEmpty()) {
            typing = typing.substring(0, typing.length() - 1);
        }
        return true;
    }

    /**
     * Control characters go unhandled; any other character is consumed while editing, but only
     * allowed ones are added, up to 120 characters.
     */
    public static boolean typed(char input) {
        if (key == null || input < 32 || input == 127) {
            return false;
        }
        if (typing.length() < 120 && ALLOWED.indexOf(input) >= 0) {
            typing = typing + input;
        }
        return true;
    }

    /**
     * The typed number clamped to min..max; a comma counts as the decimal point and a leading +
     * is dropped. Text that is not a number gives current back.
     */
    public static float number(String text, float current, float min, float max) {
        String cleaned = text.trim().replace(',', '.');
        if (cleaned.startsWith("+")) {
            cleaned = cleaned.substring(1);
        }
        if (!cleaned.matches("-?([0-9]+\\.?[0-9]*|\\.[0-9]+)")) {
            return current;
        }
        return Math.max(min, Math.min(max, Float.parseFloat(cleaned)));
    }

    /**
     * Six hex digits, with or without #, replace the colour's RGB; its alpha is kept. Anything
     * else gives current back.
     */
    public static int color(String text, int current) {
        String hex = text.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if (!hex.matches("[0-9a-fA-F]{6}")) {
            return current;
        }
        return current & 0xFF000000 | Integer.parseInt(hex, 16);
    }

    private static void cancel() {
        key = null;
        typing = null;
        commit = null;
    }
}
