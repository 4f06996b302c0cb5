/*
 * Checks the HUD against the test game. Enabled FPS, CPS and direction mods draw their text from
 * the data the game fills in, and a tick outside a world leaves nothing to draw. The second test
 * drags, snaps, scales and closes the FPS element through the editor calls press, renderEditor,
 * release and scroll, whose order matters because release ends the drag press began.
 */
package dev.prisafen.client.mods;

import org.junit.jupiter.api.Test;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HudTest {
    @Test
    void hudModsAreDrawnFromTheGameData() throws Exception {
        File dir = Fixture.folder();
        Fixture.Game game = Fixture.start(dir);
        PrisafenMods.FPS.enabled = true;
        PrisafenMods.CPS.enabled = true;
        PrisafenMods.DIRECTION.enabled = true;
        game.fps = 144;
        PrisafenHud.clicked(true);
        // Two clicks registered before the tick show as the first count of 2 | 0 CPS.
        PrisafenHud.clicked(true);
        PrisafenHud.tick(true);
        Fixture.Canvas canvas = new Fixture.Canvas();
        PrisafenHud.render(canvas, 640, 360);
        assertTrue(canvas.texts.contains("FPS: 144"), canvas.texts.toString());
        assertTrue(canvas.texts.contains("2 | 0 CPS"), canvas.texts.toString());
        assertTrue(canvas.texts.stream().anyMatch(text -> text.matches("[0-9]+\u00b0")), "the direction's degree sign: " + canvas.texts);

        // Leaving the world draws nothing until the next tick in one.
        PrisafenHud.tick(false);
        Fixture.Canvas after = new Fixture.Canvas();
        PrisafenHud.render(after, 640, 360);
        assertTrue(after.texts.isEmpty());
    }

    @Test
    void hudEditorDragsScalesAndRemovesAMod() throws Exception {
        File dir = Fixture.folder();
        Fixture.start(dir);
        PrisafenMods.FPS.enabled = true;
        PrisafenMods.FPS.x = 0;
        PrisafenMods.FPS.y = 0;
        PrisafenHud.tick(true);
        Fixture.Canvas canvas = new Fixture.Canvas();
        // Pressing at 10, 5 hits the FPS element placed in the top-left corner and starts a drag.
        assertTrue(PrisafenHud.press(canvas, 10, 5, 640, 360));
        // "FPS: 60" is 50 by 15 with its padding, so 590 is free and a left edge of 298 snaps to
        // the centre line at 295.
        PrisafenHud.renderEditor(canvas, 640, 360, 308, 100);
        assertTrue(PrisafenHud.release());
        // x is stored as a fraction of the free width, so the snapped left edge 295 out of 590
        // gives 0.5.
        assertEquals(0.5F, PrisafenMods.FPS.x);
        // The pointer moved 95 down, from 5 to 100, so the top is 95 over the free height 360 - 15
        // = 345.
        assertEquals(95F / (360 - 15), PrisafenMods.FPS.y, 0.001F);
        // One scroll step over the element raises its scale by 0.1, from 1 to 1.1.
        assertTrue(PrisafenHud.scroll(canvas, 320, 100, 640, 360, 1));
        assertEquals(1.1F, PrisafenMods.FPS.scale);
        Fixture.saved();
        String file = Fixture.read(new File(dir, "prisafen-mods.properties"));
        // The new scale is saved under the fps prefix.
        assertTrue(file.contains("fps.scale=1.1"), file);

        // The close cross sits on the top-right corner of the element.
        PrisafenMods.FPS.scale = 1;
        assertTrue(PrisafenHud.press(canvas, 295 + 50, 95, 640, 360));
        assertFalse(PrisafenMods.FPS.enabled);
    }
}
