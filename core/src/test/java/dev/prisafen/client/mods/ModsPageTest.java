/*
 * Clicks through the mods page: a left click on a tile toggles a built-in mod or an extra feature
 * given to the page, a right click opens its settings, and rows there capture a key, edit a value
 * or open a colour picker. The one extra feature is a boss-bar switch whose state lives in the
 * bossBar array, so the page's flips show up there. Changes reach prisafen-mods.properties through
 * the mods' save thread, which the test waits on before reading the file.
 */
package dev.prisafen.client.mods;

import dev.prisafen.client.ui.PrisafenValueInput;
import org.junit.jupiter.api.Test;

import java.io.File;

import static dev.prisafen.client.mods.Fixture.MENU;
import static dev.prisafen.client.mods.Fixture.x;
import static dev.prisafen.client.mods.Fixture.y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModsPageTest {
    /**
     * State of the single extra feature; index 0 matches the one name given to the page.
     */
    private final boolean[] bossBar = {false};
    private final PrisafenModsPage page = new PrisafenModsPage(new String[] {"Boss bar"}, new PrisafenModsPage.Features() {
        public String detail(int index) { return ""; }
        public boolean switches(int index) { return true; }
        public boolean on(int index) { return bossBar[index]; }
        public void flip(int index) { bossBar[index] = !bossBar[index]; }
    }, new int[] {PrisafenMods.HUD});

    /** A click on the first tile of the grid the search and category leave. */
    private int tile(String query, int category, boolean right) {
        // Always clicks where the first tile sits, so what it hits depends on the query and the
        // category filter.
        return page.click(MENU, x(160), y(85), right, query, category);
    }

    /** A click on the settings row, left on its label or on its value pill. */
    private int row(int index, boolean pill) {
        // Rows start at design y 82 and sit 28 apart; x 690 hits the value pill and 160 the label.
        return page.click(MENU, x(pill ? 690 : 160), y(82 + index * 28), false, "", 0);
    }

    @Test
    void catalogueSearchesTogglesAndEditsSettings() throws Exception {
        File dir = Fixture.folder();
        Fixture.start(dir);
        // Searching zoom leaves the Zoom tile first, and a left click turns it on.
        assertEquals(PrisafenModsPage.HANDLED, tile("zoom", 0, false));
        assertTrue(PrisafenMods.ZOOM.enabled);
        assertEquals(PrisafenModsPage.HANDLED, tile("boss", 0, false));
        assertTrue(bossBar[0]);
        // FPS is not in the combat category, so the filtered grid has no tile there and the click
        // reports NONE.
        assertEquals(PrisafenModsPage.NONE, tile("fps", PrisafenMods.COMBAT, false));

        // Key capture: the key row waits for the next key.
        assertEquals(PrisafenModsPage.HANDLED, tile("zoom", 0, true));
        assertEquals("Zoom", page.title());
        row(0, false);
        assertTrue(page.listening());
        // bind ends the capture and stores the key name as the setting's value.
        page.bind("V");
        assertFalse(page.listening());
        assertEquals("V", PrisafenMods.ZOOM.get("key").value());

        // The value editor: a typed zoom is clamped into 1..100, a bad one is refused.
        row(1, true);
        assertTrue(PrisafenValueInput.editing(PrisafenMods.ZOOM.get("amount")));
        PrisafenValueInput.key(false, false, true);
        for (char c : "500".toCharArray()) PrisafenValueInput.typed(c);
        PrisafenValueInput.key(false, true, false);
        // 500 is over the range, so the value is held at 100 and shown with its x suffix.
        assertEquals("100x", PrisafenMods.ZOOM.get("amount").value());
        row(1, true);
        PrisafenValueInput.key(false, false, true);
        PrisafenValueInput.key(false, false, true);
        PrisafenValueInput.key(false, false, true);
        PrisafenValueInput.typed('-');
        // The text left after these presses and a lone minus is not a number, so finish leaves the
        // setting at 100x.
        PrisafenValueInput.finish();
        assertEquals("100x", PrisafenMods.ZOOM.get("amount").value());

        // The colour picker: a ready colour, then Done.
        page.closeSettings();
        // A right click on the FPS tile opens its settings, where row 1 is the text colour.
        tile("fps", 0, true);
        row(1, false);
        assertEquals("Text colour", page.title());
        // The first click picks a ready colour and the second hits Done, which returns to the FPS
        // settings.
        page.click(MENU, x(472), y(150), false, "", 0);
        page.click(MENU, x(480), y(297), false, "", 0);
        // The palette entry is stored with full alpha added.
        assertEquals(PrisafenWaypointEditor.PALETTE[0] | 0xFF000000, PrisafenMods.FPS.get("color").color());
        assertEquals("FPS", page.title());

        Fixture.saved();
        String file = Fixture.read(new File(dir, "prisafen-mods.properties"));
        // The key, the amount and the on state of Zoom all reach the file once the save thread has
        // caught up.
        assertTrue(file.contains("zoom.key=V") && file.contains("zoom.amount=100x") && file.contains("zoom.enabled=true"), file);
    }
}
