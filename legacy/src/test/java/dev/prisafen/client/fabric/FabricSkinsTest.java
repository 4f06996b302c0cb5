/*
 * Runs the Skins library against a PrisafenLauncher serving a temp data folder. start sets the
 * bridge properties that PrisafenBridge reads, a PNG is imported over the bridge, and
 * PrisafenFabricSkins then lists, applies and keeps that skin. Loading and applying happen off the
 * test thread, so await polls their state, and a game tick then installs the texture. The
 * worn-skin test runs through FabricWorld.inGame so the skin mixin is applied to the player.
 */
package dev.prisafen.client.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prisafen.client.PrisafenBridge;
import dev.prisafen.launcher.PrisafenLauncher;

import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.minecraft.class_1600;
import net.minecraft.class_1636;
import net.minecraft.class_2526;
import net.minecraft.class_519;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Skins page's library against the launcher replacement, and the skin the local player wears. */
class FabricSkinsTest {
    @TempDir
    static Path data;
    private static PrisafenLauncher launcher;

    @BeforeAll
    static void start() throws Exception {
        // The same token is given to the launcher here and to the bridge property below.
        launcher = PrisafenLauncher.start(0, data, "skins-token");
        // PrisafenBridge reads these when it loads, so they are set first.
        System.setProperty("prisafen.bridge", "http://localhost:" + launcher.port());
        System.setProperty("prisafen.bridgeToken", "skins-token");
        assertTrue(PrisafenBridge.isAvailable(), "the bridge was loaded before the properties were set");
    }

    @AfterAll
    static void stop() {
        launcher.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for at most 500 rounds, about five seconds, then asserts once more
        // with the current status as the failure message.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean(), PrisafenFabricSkins.status());
    }

    @Test
    void importedSkinIsListedAppliedAndWornByTheLocalPlayer() throws Throwable {
        FabricWorld.inGame(FabricSkinsTest.class, "wornSkin");
    }

    public static void wornSkin() throws Exception {
        class_1600 client = FabricWorld.client();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64 by 32 image, posted as a slim skin named "Old".
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png", png);
        PrisafenBridge.post("/api/skins/import?variant=slim&name=Old", png.toByteArray(), "image/png");
        PrisafenFabricSkins.refresh();
        await(() -> !PrisafenFabricSkins.loading());
        PrisafenFabricSkins.Skin skin = PrisafenFabricSkins.skins().get(0);
        assertEquals("Old", skin.name);
        assertTrue(skin.slim && !skin.selected);

        PrisafenFabricSkins.apply(skin);
        // apply returns before its work is done, so the wait ends only when applying(skin) turns
        // false.
        await(() -> !PrisafenFabricSkins.applying(skin));
        assertTrue(PrisafenFabricSkins.status().startsWith("Skin applied"), PrisafenFabricSkins.status());
        client.method_2954();                     // the tick runs the texture work on the game thread
        assertSame(skin, PrisafenFabricSkins.applied());
        // The local player wears it (the skin mixin), the legacy 64x32 image as a 64x64 texture;
        // another player keeps their own.
        assertEquals(skin.texture(), client.field_10310.method_5725());
        assertEquals("slim", client.field_10310.method_9716());
        assertEquals(64, ((class_1636) client.method_5570().method_5852(skin.texture())).image.getHeight());
        class_519 other = new class_519(client.field_3803, new GameProfile(UUID.randomUUID(), "Alex"));
        assertEquals(class_2526.method_10359(other.method_6099()), other.method_5725());

        // The second refresh lists the same Skin object, now marked selected because the launcher
        // has it applied.
        PrisafenFabricSkins.refresh();
        await(() -> !PrisafenFabricSkins.loading());
        assertSame(skin, PrisafenFabricSkins.skins().get(0), "a known skin is kept, not decoded again");
        assertTrue(skin.selected);
    }

    @Test
    void aRefusedLookupShowsTheLaunchersMessage() throws Exception {
        // The launcher refuses this lookup, and its message reaches the status text.
        PrisafenFabricSkins.importUsername("Notch");
        await(() -> PrisafenFabricSkins.status().contains("can't be looked up"));
    }
}
