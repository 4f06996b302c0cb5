/*
 * Translates key names to numeric codes and back, tracks mouse button presses, and answers whether
 * a code is down. Keyboard names go through a fixed table, while "MOUSE1" to "MOUSE8" are encoded
 * as 1001 to 1008. Mouse state is fed in through mouse, which maps raw button numbers with button,
 * and is read by down. label turns the stored names into text for display.
 */
package dev.prisafen.client.modern;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PrisafenKeys {
    public static final int UNKNOWN = -1;

    // key names to HID usage codes (4 is A, 40 is Return)
    private static final Map<String, Integer> CODES = new LinkedHashMap<>();
    // mouse buttons are encoded above the key code range
    private static final int MOUSE = 1000;

    /**
     * Swaps 2 and 3 and keeps 1 to 8; everything else becomes 0, so 2 → 3, 3 → 2 and 9 → 0. Slot 0
     * of the press arrays collects every unmapped button.
     */
    public static int button(int button) {
        int b = button == 2 ? 3 : button == 3 ? 2 : button;
        return b >= 1 && b <= 8 ? b : 0;
    }
    private static final boolean[] PRESSED = new boolean[9];
    /**
     * Time of each button's latest press, read by down for its short grace period.
     */
    private static final long[] PRESSED_AT = new long[9];

    /**
     * Only a press updates the timestamp; a release just clears the held flag.
     */
    public static void mouse(int glfwButton, boolean down) {
        int b = button(glfwButton);
        PRESSED[b] = down;
        if (down) PRESSED_AT[b] = System.currentTimeMillis();
    }
    static {
        // Insertion order matters because name returns the first entry with a matching code.
        // Digits "1" to "9" take 30 to 38 and "0" takes 39.
        for (char c = 'A'; c <= 'Z'; c++) put(String.valueOf(c), 4 + (c - 'A'));
        put("0", 39);
        for (int i = 1; i <= 9; i++) put(Integer.toString(i), 30 + i - 1);
        // F1–F12 become 58–69 and F13–F24 become 104–115.
        for (int i = 1; i <= 12; i++) put("F" + i, 58 + i - 1);
        for (int i = 13; i <= 24; i++) put("F" + i, 104 + i - 13);

        put("NUMPAD0", 98);
        for (int i = 1; i <= 9; i++) put("NUMPAD" + i, 89 + i - 1);
        put("SPACE", 44);
        put("APOSTROPHE", 52);
        put("COMMA", 54);
        put("MINUS", 45);
        put("PERIOD", 55);
        put("SLASH", 56);
        put("SEMICOLON", 51);
        put("EQUALS", 46);
        put("LBRACKET", 47);
        put("BACKSLASH", 49);
        put("RBRACKET", 48);
        put("GRAVE", 53);
        put("ESCAPE", 41);
        put("RETURN", 40);
        put("TAB", 43);
        put("BACK", 42);
        put("INSERT", 73);
        put("DELETE", 76);
        put("RIGHT", 79);
        put("LEFT", 80);
        put("DOWN", 81);
        put("UP", 82);
        put("PRIOR", 75);
        put("NEXT", 78);
        put("HOME", 74);
        put("END", 77);
        put("CAPITAL", 57);
        put("SCROLL", 71);
        put("NUMLOCK", 83);
        put("SYSRQ", 70);
        put("PAUSE", 72);
        put("DECIMAL", 99);
        put("DIVIDE", 84);
        put("MULTIPLY", 85);
        put("SUBTRACT", 86);
        put("ADD", 87);
        put("NUMPADENTER", 88);
        put("NUMPADEQUALS", 103);
        put("LSHIFT", 225);
        put("LCONTROL", 224);
        put("LMENU", 226);
        put("LMETA", 227);
        put("RSHIFT", 229);
        put("RCONTROL", 228);
        put("RMENU", 230);
        put("RMETA", 231);
    }

    private static void put(String name, int code) {
        CODES.put(name, code);
    }

    /**
     * The lookup is case-sensitive; a name not in the table and not "RALT" or "MOUSE1"–"MOUSE8"
     * returns UNKNOWN.
     */
    public static int code(String key) {
        if (key == null) return UNKNOWN;
        // RALT is an alias of RMENU
        if ("RALT".equals(key)) return 230;
        // The digit after "MOUSE" is added to the offset, so "MOUSE4" becomes 1004.
        if (key.matches("MOUSE[1-8]")) return MOUSE + (key.charAt(5) - '0');
        Integer code = CODES.get(key);
        return code == null ? UNKNOWN : code;
    }

    /**
     * This is a linear scan. Mouse codes have no table entry and give null, and code 230 gives
     * "RMENU", never "RALT".
     */
    public static String name(int code) {
        for (Map.Entry<String, Integer> entry : CODES.entrySet())
            if (entry.getValue() == code) return entry.getKey();
        return null;
    }

    private PrisafenKeys() {
    }

    public static boolean down(int code) {
        if (code == UNKNOWN) return false;
        // A mouse button still counts as down for 60 ms after its last press, so a click that is
        // released between polls is not missed.
        if (code > MOUSE) return PRESSED[code - MOUSE] || System.currentTimeMillis() - PRESSED_AT[code - MOUSE] < 60;
        return InputConstants.isKeyDown(code);
    }

    /**
     * key must not be null, because a switch on a null String throws NullPointerException.
     * Unlisted names are formatted by rule: "MOUSE5" → "Mouse 5", "NUMPAD7" → "Num 7", "SPACE" →
     * "Space", and single characters are kept as they are.
     */
    public static String label(String key) {
        return switch (key) {
            case "LMENU" -> "Left Alt";
            case "RMENU", "RALT" -> "Right Alt";
            case "LSHIFT" -> "Left Shift";
            case "RSHIFT" -> "Right Shift";
            case "LCONTROL" -> "Left Ctrl";
            case "RCONTROL" -> "Right Ctrl";
            case "LMETA" -> "Left Win";
            case "RMETA" -> "Right Win";
            case "CAPITAL" -> "Caps Lock";
            case "RETURN" -> "Enter";
            case "BACK" -> "Backspace";
            case "PRIOR" -> "Page Up";
            case "NEXT" -> "Page Down";
            case "GRAVE" -> "`";
            case "NUMPADENTER" -> "Num Enter";
            case "MOUSE1" -> "Left Click";
            case "MOUSE2" -> "Right Click";
            case "MOUSE3" -> "Middle Click";
            default -> key.startsWith("MOUSE") ? "Mouse " + key.substring(5)
                    : key.startsWith("NUMPAD") ? "Num " + key.substring(6)
                    : key.length() <= 1 ? key : key.charAt(0) + key.substring(1).toLowerCase();
        };
    }
}
