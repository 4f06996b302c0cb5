/*
 * Checks PrisafenValueInput's static parsers and its single shared edit session. number trims,
 * accepts a comma as the decimal point, clamps to the range and returns the fallback on malformed
 * text. color takes six hex digits with an optional # and keeps the fallback's alpha. The session
 * takes typed keys until it is committed, escaped or replaced.
 */
package dev.prisafen.client.ui;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ValueInputTest {
    @Test
    void numbersAndColoursAreReadOrRefused() {
        assertEquals(1.5F, PrisafenValueInput.number(" 1,5 ", 0, 0, 10));
        assertEquals(3F, PrisafenValueInput.number("+3", 0, 0, 10));
        assertEquals(0.5F, PrisafenValueInput.number(".5", 0, 0, 10));
        // 250 is clamped to the maximum 10; below, -7 is clamped to the minimum -1.
        assertEquals(10F, PrisafenValueInput.number("250", 0, 0, 10));
        assertEquals(-1F, PrisafenValueInput.number("-7", 0, -1, 10));
        for (String bad : new String[] {"", "-", ".", "1.2.3", "abc", "1e5", "16:10"})
            assertEquals(7F, PrisafenValueInput.number(bad, 7, 0, 10), bad);

        // Case is ignored, and the fallback's 0x80 alpha replaces the default full alpha.
        assertEquals(0x8012ABEF, PrisafenValueInput.color("#12abEF", 0x80FFFFFF));
        assertEquals(0xFF12ABEF, PrisafenValueInput.color("12ABEF", 0xFF000000));
        for (String bad : new String[] {"", "#12AB", "12ABEF0", "GG0000"})
            assertEquals(0x80FFFFFF, PrisafenValueInput.color(bad, 0x80FFFFFF), bad);
    }

    @Test
    void oneEditAtATimeTakesKeysUntilItEnds() {
        List<String> done = new ArrayList<>();
        // Ending any leftover session first means key and typed have nothing to take.
        PrisafenValueInput.finish();
        assertFalse(PrisafenValueInput.key(false, true, false));
        assertFalse(PrisafenValueInput.typed('1'));

        PrisafenValueInput.start("hand" + 3, "4", done::add);
        assertTrue(PrisafenValueInput.active());
        assertTrue(PrisafenValueInput.editing("hand3"));
        assertFalse(PrisafenValueInput.editing("hand4"));
        assertEquals("other", PrisafenValueInput.show("hand4", "other"));
        // 'z' is swallowed without changing the text, and typed does not take backspace; the text
        // still starts "4", then "42".
        assertTrue(PrisafenValueInput.typed('z'));
        assertFalse(PrisafenValueInput.typed('\b'));
        PrisafenValueInput.typed('2');
        assertTrue(PrisafenValueInput.show("hand3", "4").startsWith("42"));
        // After 200 zeros and key(false, false, true), the committed text is 119 characters long.
        for (int i = 0; i < 200; i++) PrisafenValueInput.typed('0');
        PrisafenValueInput.key(false, false, true);
        assertTrue(PrisafenValueInput.key(false, true, false));
        assertEquals(1, done.size());
        assertEquals(119, done.get(0).length());
        assertFalse(PrisafenValueInput.active());

        // Escape drops the text; a new edit commits the one still open.
        PrisafenValueInput.start("a", "1", done::add);
        // Escape drops "1" with no callback; starting "c" commits "2", and finish commits "3".
        PrisafenValueInput.key(true, false, false);
        PrisafenValueInput.start("b", "2", done::add);
        PrisafenValueInput.start("c", "3", done::add);
        PrisafenValueInput.finish();
        assertEquals(List.of("2", "3"), done.subList(1, 3));
        assertEquals(3, done.size());
    }
}
