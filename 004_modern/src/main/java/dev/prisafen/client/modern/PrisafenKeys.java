/*
 * Converts between stored key names, GLFW key codes and a small table of mouse-button state.
 * Keyboard names resolve through a fixed table filled once at class load. Mouse buttons are stored
 * as the names MOUSE1 to MOUSE8 and as the codes 1001 to 1008. Presses reported through mouse()
 * feed down(), which polls the game window for keyboard codes, so down() accepts either kind of
 * code from code().
 */
package dev.prisafen.client.modern;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Keyboard and mouse input for the screen mods: stored key names resolve to
 * GLFW key codes and back, and mouse buttons 1..8 are offset by 1000.
 */
public final class PrisafenKeys {

    /**
     * GLFW's unknown-key value, -1, is the same value code() returns for an unknown name, so such
     * bindings never read as held.
     */
    public static final int UNKNOWN = GLFW.GLFW_KEY_UNKNOWN;

    // The keys that can be bound, by stored name.
    private static final Map<String, Integer> CODES = new LinkedHashMap<>();
    static {
        // GLFW letter codes equal the ASCII codes of the capital letters, so 'A' maps to 65.
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            CODES.put(String.valueOf(letter), (int) letter);
        }
        for (int digit = 0; digit <= 9; digit++) {
            CODES.put(Integer.toString(digit), GLFW.GLFW_KEY_0 + digit);
        }
        // F1 to F25 and keypad 0 to 9 are consecutive GLFW codes, so F12 is F1 + 11 and NUMPAD4 is
        // KP_0 + 4.
        for (int i = 1; i <= 25; i++) {
            CODES.put("F" + i, GLFW.GLFW_KEY_F1 + (i - 1));
        }
        for (int digit = 0; digit <= 9; digit++) {
            CODES.put("NUMPAD" + digit, GLFW.GLFW_KEY_KP_0 + digit);
        }
        put("SPACE", GLFW.GLFW_KEY_SPACE);
        put("APOSTROPHE", GLFW.GLFW_KEY_APOSTROPHE);
        put("COMMA", GLFW.GLFW_KEY_COMMA);
        put("MINUS", GLFW.GLFW_KEY_MINUS);
        put("PERIOD", GLFW.GLFW_KEY_PERIOD);
        put("SLASH", GLFW.GLFW_KEY_SLASH);
        put("SEMICOLON", GLFW.GLFW_KEY_SEMICOLON);
        put("EQUALS", GLFW.GLFW_KEY_EQUAL);
        put("LBRACKET", GLFW.GLFW_KEY_LEFT_BRACKET);
        put("BACKSLASH", GLFW.GLFW_KEY_BACKSLASH);
        put("RBRACKET", GLFW.GLFW_KEY_RIGHT_BRACKET);
        put("GRAVE", GLFW.GLFW_KEY_GRAVE_ACCENT);
        put("ESCAPE", GLFW.GLFW_KEY_ESCAPE);
        put("RETURN", GLFW.GLFW_KEY_ENTER);
        put("TAB", GLFW.GLFW_KEY_TAB);
        put("BACK", GLFW.GLFW_KEY_BACKSPACE);
        put("INSERT", GLFW.GLFW_KEY_INSERT);
        put("DELETE", GLFW.GLFW_KEY_DELETE);
        put("RIGHT", GLFW.GLFW_KEY_RIGHT);
        put("LEFT", GLFW.GLFW_KEY_LEFT);
        put("DOWN", GLFW.GLFW_KEY_DOWN);
        put("UP", GLFW.GLFW_KEY_UP);
        put("PRIOR", GLFW.GLFW_KEY_PAGE_UP);
        put("NEXT", GLFW.GLFW_KEY_PAGE_DOWN);
        put("HOME", GLFW.GLFW_KEY_HOME);
        put("END", GLFW.GLFW_KEY_END);
        put("CAPITAL", GLFW.GLFW_KEY_CAPS_LOCK);
        put("SCROLL", GLFW.GLFW_KEY_SCROLL_LOCK);
        put("NUMLOCK", GLFW.GLFW_KEY_NUM_LOCK);
        put("SYSRQ", GLFW.GLFW_KEY_PRINT_SCREEN);
        put("PAUSE", GLFW.GLFW_KEY_PAUSE);
        put("DECIMAL", GLFW.GLFW_KEY_KP_DECIMAL);
        put("DIVIDE", GLFW.GLFW_KEY_KP_DIVIDE);
        put("MULTIPLY", GLFW.GLFW_KEY_KP_MULTIPLY);
        put("SUBTRACT", GLFW.GLFW_KEY_KP_SUBTRACT);
        put("ADD", GLFW.GLFW_KEY_KP_ADD);
        put("NUMPADENTER", GLFW.GLFW_KEY_KP_ENTER);
        put("NUMPADEQUALS", GLFW.GLFW_KEY_KP_EQUAL);
        put("LSHIFT", GLFW.GLFW_KEY_LEFT_SHIFT);
        put("LCONTROL", GLFW.GLFW_KEY_LEFT_CONTROL);
        put("LMENU", GLFW.GLFW_KEY_LEFT_ALT);
        put("LMETA", GLFW.GLFW_KEY_LEFT_SUPER);
        put("RSHIFT", GLFW.GLFW_KEY_RIGHT_SHIFT);
        put("RCONTROL", GLFW.GLFW_KEY_RIGHT_CONTROL);
        put("RMENU", GLFW.GLFW_KEY_RIGHT_ALT);
        put("RMETA", GLFW.GLFW_KEY_RIGHT_SUPER);
    }

    /**
     * Mouse codes are this offset plus the button number, so MOUSE3 is 1003. GLFW keyboard codes
     * all stay below it.
     */
    private static final int MOUSE = 1000;

    // Mouse button state and the time of each button's last press.
    private static final boolean[] PRESSED = new boolean[9];
    /**
     * Indexed by button number 1 to 8, with slot 0 collecting every button that button() cannot
     * map. A slot never pressed holds time 0, which lies far in the past, so it never gets the
     * grace window.
     */
    private static final long[] PRESSED_AT = new long[9];

    /** The stored mouse code for a GLFW native button: 1..8, 0 when unknown. */
    public static int button(int nativeButton) {
        // GLFW numbers buttons from 0, so native 0 becomes 1 and native 7 becomes 8. Native 8 or
        // any negative button gives 0.
        int code = nativeButton + 1;
        return code >= 1 && code <= 8 ? code : 0;
    }

    /** Records a mouse button press or release. */
    public static void mouse(int nativeButton, boolean pressed) {
        int code = button(nativeButton);
        // A release keeps the last press time, which down() needs for its grace window.
        PRESSED[code] = pressed;
        if (pressed) {
            PRESSED_AT[code] = System.currentTimeMillis();
        }
    }

    /** Whether a key (raw) or a mouse button (offset 1000) is held.
     *  A mouse button also counts as held for 60ms after its last press. */
    public static boolean down(int code) {
        if (code == UNKNOWN) {
            return false;
        }
        // Only codes above 1000 are mouse codes, and 1001 to 1008 index PRESSED directly. The 60ms
        // grace catches quick clicks: a button pressed at t and released at t + 20 still reads as
        // held until t + 60.
        if (code > MOUSE) {
            return PRESSED[code - MOUSE] || System.currentTimeMillis() - PRESSED_AT[code - MOUSE] < 60;
        }
        // Keyboard codes are polled from the game window's handle at call time, not taken from
        // recorded events.
        long window = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(window, code);
    }

    private static void put(String name, int code) {
        CODES.put(name, code);
    }

    /** The GLFW code for a stored key name - raw keys or "MOUSEn" - or -1. */
    public static int code(String name) {
        if (name == null) {
            return -1;
        }
        // "RALT" is another name for the right Alt key.
        if ("RALT".equals(name)) {
            return GLFW.GLFW_KEY_RIGHT_ALT;
        }
        // Only MOUSE1 to MOUSE8 take this path, giving 1001 to 1008. MOUSE9 falls through to the
        // table lookup and gets -1.
        if (name.matches("MOUSE[1-8]")) {
            return MOUSE + (name.charAt(5) - '0');
        }
        Integer code = CODES.get(name);
        return code == null ? -1 : code;
    }

    /** The stored name for a GLFW code, for keys this table knows. */
    public static String name(int code) {
        // A linear scan that returns the first name with this code. The right Alt key maps back to
        // RMENU and never to RALT, and mouse codes give null because none is in the table.
        for (Map.Entry<String, Integer> entry : CODES.entrySet()) {
            if (entry.getValue() == code) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The friendly name a key is shown as. */
    public static String label(String key) {
        // The named cases come first. The default case then handles the prefixes, so MOUSE5 shows
        // as Mouse 5 and NUMPAD7 as Num 7.
        switch (key) {
            case "MOUSE1": return "Left Click";
            case "MOUSE2": return "Right Click";
            case "MOUSE3": return "Middle Click";
            case "LMENU":  return "Left Alt";
            case "RMENU":
            case "RALT":   return "Right Alt";
            case "LSHIFT": return "Left Shift";
            case "RSHIFT": return "Right Shift";
            case "LCONTROL": return "Left Ctrl";
            case "RCONTROL": return "Right Ctrl";
            case "LMETA":  return "Left Win";
            case "RMETA":  return "Right Win";
            case "GRAVE":  return "`";
            case "CAPITAL": return "Caps Lock";
            case "RETURN": return "Enter";
            case "BACK":   return "Backspace";
            case "NEXT":   return "Page Down";
            case "PRIOR":  return "Page Up";
            case "NUMPADENTER": return "Num Enter";
            default:
                if (key.startsWith("MOUSE")) {
                    return "Mouse " + key.substring(5);
                }
                if (key.startsWith("NUMPAD")) {
                    return "Num " + key.substring(6);
                }
                // Single characters stay as they are; longer names are capitalized.
                return key.length() <= 1 ? key : key.charAt(0) + key.substring(1).toLowerCase();
        }
    }

    private PrisafenKeys() {
    }
}
