/*
 * Fills Forge's loader with three mods that must be left out and one other mod that has a config
 * screen factory, then checks that PrisafenYourMods.list reports only that mod with its id, name,
 * version and description. It also checks that running the entry's opener shows the factory's
 * screen, with the screen that was open as its parent.
 */
package dev.prisafen.client.mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.prisafen.client.ForgeWorld;

import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.ModMetadata;

import org.junit.jupiter.api.Test;

/** Job 12 on Forge: Your Mods lists Forge's other active mods and opens their config screens. */
class ForgeYourModsTest {
    /**
     * Keeps the parent it is built with, so the test can read which screen was open when the
     * opener ran.
     */
    public static final class Config extends GuiScreen {
        final GuiScreen parent;

        public Config(GuiScreen parent) { this.parent = parent; }
    }

    @Test
    void yourModsListsOtherModsAndOpensTheirConfigScreenOverTheOpenOne() throws Exception {
        ForgeWorld.start();
        ModMetadata metadata = new ModMetadata();
        metadata.description = "A map";
        ModContainer map = new ModContainer("journeymap", "JourneyMap", "5.1.4", metadata, null);
        // The mcp, FML and prisafen_client ids are added so that the single-entry result shows
        // they are filtered out.
        for (String id : new String[]{"mcp", "FML", "prisafen_client"})
            Loader.instance().getActiveModList().add(new ModContainer(id, id, "1", new ModMetadata(), null));
        Loader.instance().getActiveModList().add(map);
        // The factory returns the Config class, which the opener is expected to build with the
        // current screen.
        FMLClientHandler.instance().guiFactories.put(map, () -> Config.class);
        List<PrisafenYourMods.Entry> mods = PrisafenYourMods.list();
        assertEquals(1, mods.size(), "mcp, FML and this mod are left out");
        PrisafenYourMods.Entry entry = mods.get(0);
        assertEquals("journeymap JourneyMap 5.1.4 A map", entry.id + " " + entry.name + " " + entry.version + " " + entry.description);
        GuiScreen menu = new GuiScreen();
        // The menu set here must come back as the parent of the Config screen that the opener
        // shows.
        ForgeWorld.mc.func_147108_a(menu);
        entry.opener().run();
        assertSame(menu, ((Config) ForgeWorld.mc.field_71462_r).parent);
    }
}
