/*
 * Drives a shared Forge test world through ticks, key presses and posted Forge events, then checks
 * the values that PrisafenHud.data reports, the game-settings fields that the mods change, and the
 * FOV and world time after Forge's view and render events. The world is started once for the whole
 * class, so the player, settings and world time carry over from one test to the next.
 */
package dev.prisafen.client.mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prisafen.client.ForgeWorld;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

/** Jobs 4 and 16 on Forge: HUD data filled each tick from the player; zoom and time changer through Forge's view events. */
class ForgeHudTest {
    /**
     * Runs once before any test. It writes the mods properties so that zoom and the time changer
     * are on and zoom animation is off; with animation off, the test expects the full zoom after a
     * single tick.
     */
    @BeforeAll
    static void start() throws Exception {
        ForgeWorld.start("prisafen-mods.properties", "zoom.enabled=true\nzoom.animate=false\ntimechanger.enabled=true\n");
    }

    @Test
    void clientTickFillsTheHudFromThePlayerAndTheServer() {
        EntityPlayerSP player = ForgeWorld.player;
        ForgeWorld.place(player, 10.5, 70, -3.25);
        player.health = 12;
        player.absorption = 4;
        // Both hurt-time fields get 7, so the HUD reports 7 whichever one it reads.
        player.field_70737_aN = player.hurtTime = 7;
        Minecraft.debugFPS = 144;
        ForgeWorld.tick();
        PrisafenHud.Data data = PrisafenHud.data();
        assertEquals(144, data.fps);
        assertEquals("10.5 70.0 -3.25", data.x + " " + data.y + " " + data.z);
        // 12 health plus 4 absorption gives the 16 that the HUD reports.
        assertEquals(16, data.health, "health with absorption");
        assertEquals(7, data.hurtTime);
        assertEquals("New World minecraft:overworld", data.world + " " + data.dimension);
        assertEquals(-1, data.ping, "no ping in singleplayer");
        // On a server, the address and the ping from the tab list (read every fourth tick).
        Minecraft mc = ForgeWorld.mc;
        // With the integrated server cleared and server data set, the client is treated as
        // connected to a remote server.
        mc.integratedServer = null;
        mc.currentServerData = new ServerData("mc.example.net");
        mc.netHandler.func_175102_a(ForgeWorld.player.func_110124_au()).responseTime = 42;
        // Four ticks make sure that one tick in the loop lands on the every-fourth-tick ping read,
        // whatever the tick counter's phase was.
        for (int i = 0; i < 4; i++) ForgeWorld.tick();
        assertEquals("mc.example.net 42", PrisafenHud.data().server + " " + PrisafenHud.data().ping);
        // On a server, the world field holds the server address instead of the world name.
        assertEquals("mc.example.net", PrisafenHud.data().world);
    }

    @Test
    void fullbrightAndToggleSprintGoThroughTheGameSettings() throws Exception {
        GameSettings settings = ForgeWorld.mc.gameSettings;
        // A known starting value is stored first, so that turning fullbright off can be shown to
        // restore it.
        settings.field_74333_Y = 0.4F;
        PrisafenMods.FULLBRIGHT.enabled = true;
        ForgeWorld.tick();
        assertEquals(100F, settings.field_74333_Y);
        PrisafenMods.FULLBRIGHT.enabled = false;
        ForgeWorld.tick();
        assertEquals(0.4F, settings.field_74333_Y, "the gamma from before comes back");
        // Toggle sprint is on from joining, so the game's sprint key is held until its key is pressed.
        assertTrue(settings.field_151444_V.func_151470_d());
        // The key is held down across exactly one tick and then released, which toggles sprint
        // off.
        ForgeWorld.key(Keyboard.KEY_LCONTROL, true);
        ForgeWorld.tick();
        ForgeWorld.key(Keyboard.KEY_LCONTROL, false);
        assertFalse(settings.field_151444_V.func_151470_d());
    }

    @Test
    void zoomKeyNarrowsTheViewAndTheTimeChangerShowsNoonOnlyWhileAFrameRenders() throws Exception {
        ForgeWorld.key(Keyboard.KEY_C, true);
        ForgeWorld.tick();
        // A fresh event starts at FOV 70 each time, so the 4x zoom gives 70 / 4 = 17.5.
        EntityViewRenderEvent.FOVModifier view = new EntityViewRenderEvent.FOVModifier(70);
        MinecraftForge.EVENT_BUS.post(view);
        assertEquals(17.5F, view.getFOV(), "4x zoom");
        ForgeWorld.key(Keyboard.KEY_C, false);
        ForgeWorld.tick();
        view = new EntityViewRenderEvent.FOVModifier(70);
        MinecraftForge.EVENT_BUS.post(view);
        assertEquals(70F, view.getFOV());

        WorldInfo info = ForgeWorld.mc.theWorld.getWorldInfo();
        // 25000 lies 1000 into the second day. START sets it to that day's noon, 24000 + 6000 =
        // 30000, and END restores 25000, so the change lasts only for the frame.
        info.setWorldTime(25_000);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0));
        assertEquals(24_000 + 6_000, info.getWorldTime(), "noon of the same day");
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 0));
        assertEquals(25_000, info.getWorldTime());
    }
}
