/*
 * Drives the lyrics page through its value inputs and checks that PrisafenLyricsStyle takes the
 * typed values, refuses or limits bad ones, writes them to icemedia-lyrics.properties and reads
 * them back from a second folder. A second test checks PrisafenLyricsRenderer.worldAnchor in both
 * placements. The style is static state, so the fields one test sets are seen by the other, and
 * saving happens on a background thread, which is why the file is polled before it is copied.
 */
package dev.prisafen.client.media;

import dev.prisafen.client.mods.Fixture;
import dev.prisafen.client.ui.PrisafenValueInput;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static dev.prisafen.client.mods.Fixture.MENU;
import static dev.prisafen.client.mods.Fixture.x;
import static dev.prisafen.client.mods.Fixture.y;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LyricsStyleTest {
    /** Types into the value of a numeric row of the lyrics page, replacing what is there. */
    private static void enter(PrisafenLyricsPage page, int row, String text) {
        // Rows start at design y 82 and sit 20.5 apart, so row 6 is clicked at y 205, row 8 at 246
        // and row 10 at 287.
        assertTrue(page.click(MENU, x(412), y(82 + row * 20.5F)));
        // The click must open an editor under the id lyrics plus the row number, or the keys below
        // would reach nothing.
        assertTrue(PrisafenValueInput.editing("lyrics" + row));
        // Repeated ten times so the value being replaced is cleared before the new text is typed.
        for (int i = 0; i < 10; i++) PrisafenValueInput.key(false, false, true);
        for (char c : text.toCharArray()) PrisafenValueInput.typed(c);
        // This key press commits the edit, after which the style field already holds the new
        // value.
        PrisafenValueInput.key(false, true, false);
    }

    @Test
    void lyricsStyleTypedOnThePageIsSavedAndLoaded() throws Exception {
        File dir = Fixture.folder();
        File copy = Fixture.folder();
        PrisafenLyricsStyle.load(dir);
        PrisafenLyricsPage page = new PrisafenLyricsPage();
        // 150 in the scale row becomes a scale of 1.5, so the row takes a percentage.
        enter(page, 6, "150");
        assertEquals(1.5F, PrisafenLyricsStyle.scale);
        // Non-numeric text is refused and the earlier 1.5 stays.
        enter(page, 6, "abc");
        assertEquals(1.5F, PrisafenLyricsStyle.scale);
        // -9000 is not kept as typed; the offset is limited to -5000.
        enter(page, 10, "-9000");
        assertEquals(-5000, PrisafenLyricsStyle.offsetMs);
        // A comma is read as the decimal point, giving 0.5.
        enter(page, 8, "0,5");
        assertEquals(0.5F, PrisafenLyricsStyle.height);

        File file = new File(dir, "icemedia-lyrics.properties");
        // The file is written off this thread, so the test waits until height, the last value
        // typed, is in it before copying.
        Fixture.until(() -> Fixture.read(file).contains("height=0.5"));
        Files.copy(file.toPath(), new File(copy, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Resetting the fields first proves that the values after load come from the copied file
        // and not from memory.
        PrisafenLyricsStyle.scale = 1;
        PrisafenLyricsStyle.offsetMs = 0;
        PrisafenLyricsStyle.load(copy);
        assertEquals(1.5F, PrisafenLyricsStyle.scale);
        assertEquals(-5000, PrisafenLyricsStyle.offsetMs);
    }

    @Test
    void theWorldAnchorFloatsAboveTheHeadOrLagsBehindSmallTurns() throws InterruptedException {
        PrisafenLyricsStyle.placement = 1;
        // With placement 1 the anchor is straight above the given position, 0.75 plus the style
        // height higher.
        assertArrayEquals(new double[]{1, 2 + 0.75 + PrisafenLyricsStyle.height, 3},
                PrisafenLyricsRenderer.worldAnchor(1, 2, 3, 40), 1e-6);
        PrisafenLyricsStyle.placement = 0;
        // After a pause the anchor catches up at once.
        Thread.sleep(400);
        double[] ahead = PrisafenLyricsRenderer.worldAnchor(0, 0, 0, 90);
        double[] turned = PrisafenLyricsRenderer.worldAnchor(0, 0, 0, 110);
        // A turn within 24 degrees leaves the anchor where it was: distance ahead along -x.
        assertArrayEquals(new double[]{-PrisafenLyricsStyle.distance, PrisafenLyricsStyle.height, 0}, turned, 1e-4);
        // Equal to the first call, so the turn from 90 to 110 degrees did not move the anchor.
        assertArrayEquals(ahead, turned, 1e-9);
    }
}
