/*
 * Exercises the crosshair editor and its share codes. Clicks on the editor's buttons clear the
 * drawing, fill in the example, copy its code to the game's clipboard and paste it back; the
 * design is then drawn by the HUD and reloaded from the config folder. Other tests check that the
 * X shape fills only cells on the two diagonals and that Design.read turns down codes whose size,
 * cell count, tag or run format don't fit.
 */
package dev.prisafen.client.mods;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static dev.prisafen.client.mods.Fixture.MENU;
import static dev.prisafen.client.mods.Fixture.x;
import static dev.prisafen.client.mods.Fixture.y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CrosshairTest {
    /** Centres of the editor's action buttons: Clear, Example, Copy code, Paste code. */
    private static void act(PrisafenCrosshairEditor editor, int action) {
        // Design coordinates of the four buttons in the order Clear, Example, Copy code, Paste
        // code; action indexes this table, so 2 is Copy code at 558, 271.
        float[][] at = {{558.0F, 231}, {617.2F, 231}, {558.0F, 271}, {617.2F, 271}};
        assertTrue(editor.click(MENU, x(at[action][0]), y(at[action][1]), false));
    }

    @Test
    void drawnCrosshairIsSharedByCodeAndReadBack() throws Exception {
        File dir = Fixture.folder();
        Fixture.Game game = Fixture.start(dir);
        PrisafenCrosshairEditor editor = new PrisafenCrosshairEditor(PrisafenMods.CROSSHAIR);
        act(editor, 0);
        // Clear then Example leaves the example drawing and switches the shape setting to Drawn.
        act(editor, 1);
        assertEquals("Drawn", PrisafenMods.CROSSHAIR.get("shape").value());
        PrisafenCrosshair.Design drawn = PrisafenCrosshair.design(0);
        // Cell 7, 4 of the example holds a colour, while 0 after Clear means an empty cell.
        assertEquals(-1, drawn.get(7, 4));
        act(editor, 2);
        String code = game.clipboard;
        act(editor, 0);
        assertEquals(0, PrisafenCrosshair.design(0).get(7, 4));
        act(editor, 3);
        // The clipboard still holds the copied code, so pasting restores exactly the same design.
        assertEquals(code, PrisafenCrosshair.design(0).code());

        Fixture.Canvas canvas = new Fixture.Canvas();
        PrisafenHud.crosshair(canvas, 640, 360);
        // A drawn crosshair gives the canvas at least one rectangle.
        assertTrue(canvas.rects > 0);

        // Waits for the design to be saved, then overwrites design 0 in memory with a blank 15 by
        // 15 code, 225 empty cells, so only load can bring the drawing back.
        Fixture.saved();
        PrisafenCrosshair.replace(0, PrisafenCrosshair.Design.read("ICX1;15;225*0"));
        PrisafenCrosshair.load(dir);
        assertEquals(code, PrisafenCrosshair.design(0).code());
    }

    @Test
    void xShapeLiesOnTheDiagonals() throws Exception {
        Fixture.start(Fixture.folder());
        PrisafenMods.CROSSHAIR.get("shape").set("X");
        PrisafenMods.CROSSHAIR.get("outline").set("false");
        List<float[]> cells = new ArrayList<>();
        PrisafenCrosshair.preview(PrisafenMods.CROSSHAIR, 1, 1000, (x0, y0, x1, y1, color) -> {
            // Stepping from each rectangle's corner plus 0.5 records the centre of every unit cell
            // it covers, measured from the crosshair centre as the check below assumes.
            for (float y = y0 + .5f; y < y1; y++) for (float x = x0 + .5f; x < x1; x++) cells.add(new float[] {x, y});
        });
        assertFalse(cells.isEmpty());
        // A cell centre lies on a diagonal only when its x and y have the same size.
        for (float[] cell : cells) assertEquals(Math.abs(cell[0]), Math.abs(cell[1]), .01f);
    }

    @Test
    void shareCodesAreCheckedBeforeUse() {
        // The code gives a tag, the side 3, then runs of count*colour: 4 empty, 1 coloured and 4
        // empty fill the 9 cells, putting the colour in the middle cell 1, 1.
        PrisafenCrosshair.Design design = PrisafenCrosshair.Design.read("ICX1;3;4*0,1*ff55b8f5,4*0");
        assertNotNull(design);
        assertEquals(0xFF55B8F5, design.get(1, 1));
        // code() writes the same runs back, so reading and writing round-trip.
        assertEquals("ICX1;3;4*0,1*ff55b8f5,4*0", design.code());
        // Turned down: side 4 even with a matching 16 cells, 8 or 10 cells for a 3 by 3 grid, the
        // ICX2 tag, a run without a colour, and null.
        assertNull(PrisafenCrosshair.Design.read("ICX1;4;16*0"));
        assertNull(PrisafenCrosshair.Design.read("ICX1;3;8*0"));
        assertNull(PrisafenCrosshair.Design.read("ICX1;3;10*0"));
        assertNull(PrisafenCrosshair.Design.read("ICX2;3;9*0"));
        assertNull(PrisafenCrosshair.Design.read("ICX1;3;9"));
        assertNull(PrisafenCrosshair.Design.read(null));
    }
}
