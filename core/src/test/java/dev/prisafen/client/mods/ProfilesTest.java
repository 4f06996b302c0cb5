/*
 * Checks profiles: a new profile gets a numbered name, flipping a key in it changes only that
 * profile, and use() applies a profile's mod values and the feature switches registered through
 * features(), which is why the boss bar follows the switch. remove() is tried on the active
 * profile, and load() restores both the list and which profile is active from the file.
 */
package dev.prisafen.client.mods;

import org.junit.jupiter.api.Test;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProfilesTest {
    private final boolean[] bossBar = {true};

    @Test
    void profilesAreCreatedAppliedAndKept() throws Exception {
        File dir = Fixture.folder();
        Fixture.start(dir);
        PrisafenProfiles.features(new String[] {"Boss bar", "Client menu"}, new PrisafenModsPage.Features() {
            public String detail(int index) { return ""; }
            public boolean switches(int index) { return true; }
            public boolean on(int index) { return bossBar[index]; }
            public void flip(int index) { bossBar[index] = !bossBar[index]; }
        });
        PrisafenMods.FPS.enabled = true;
        PrisafenProfiles.Profile home = PrisafenProfiles.active;
        // The requested name comes back as Default 2.
        PrisafenProfiles.Profile pvp = PrisafenProfiles.add(home, "Default", true);
        assertEquals("Default 2", pvp.name);
        PrisafenProfiles.flip(pvp, "cps.enabled");
        // Using pvp turns FPS off, CPS on after the flip and the boss bar off, so its stored
        // values decide all three.
        PrisafenProfiles.use(pvp);
        assertFalse(PrisafenMods.FPS.enabled);
        assertTrue(PrisafenMods.CPS.enabled);
        assertFalse(bossBar[0]);
        // Switching back undoes all three with home's values.
        PrisafenProfiles.use(home);
        assertTrue(PrisafenMods.FPS.enabled);
        assertFalse(PrisafenMods.CPS.enabled);
        assertTrue(bossBar[0]);

        // The active profile can't be removed; the others can, and the file keeps the rest.
        PrisafenProfiles.remove(home);
        // home was active during the remove, so the list still holds both; only the active choice
        // changes here.
        PrisafenProfiles.use(pvp);
        Fixture.saved();
        PrisafenProfiles.load(dir);
        assertEquals(2, PrisafenProfiles.ALL.size());
        assertSame(PrisafenProfiles.ALL.get(1), PrisafenProfiles.active);
        assertTrue(PrisafenProfiles.active.on("cps.enabled"));
        // The loaded profile stores no value for the Client menu feature.
        assertNull(PrisafenProfiles.active.values.get("feature.Client_menu"));
    }
}
