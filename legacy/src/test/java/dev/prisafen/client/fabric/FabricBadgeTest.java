/*
 * Starts a PrisafenLauncher with port 0 on a temp folder holding tags.txt, points the client at it
 * through the prisafen.bridge and prisafen.bridgeToken system properties, and adds players to the
 * client's network handler. Forty calls to PrisafenFabricBadge.tick send the listed players to the
 * launcher; the answer comes later, so each test polls PrisafenTags.prisafen for up to 3 s before
 * asserting. The first test checks shows, variant and which texture draw binds; the chat test runs
 * through FabricWorld.inGame and checks which chat lines get the badge prefix. The launcher is
 * stopped in finally whatever happens.
 */
package dev.prisafen.client.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prisafen.client.mods.PrisafenTags;
import dev.prisafen.launcher.PrisafenLauncher;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1600;
import net.minecraft.class_1845;
import net.minecraft.class_1989;
import net.minecraft.class_2346;
import net.minecraft.class_355;
import net.minecraft.class_357;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Name-tag badges: tab-list players are asked for at the launcher every 40 ticks and drawn with their variant. */
class FabricBadgeTest {
    /**
     * JUnit gives each test a fresh folder for the launcher's data.
     */
    @TempDir
    Path data;

    @Test
    void tabListPlayersGetTheBadgeTheLauncherReports() throws Exception {
        UUID plus = UUID.randomUUID();
        // The one player appears on two lines, + and +2, which the variant check below depends on.
        Files.writeString(data.resolve("tags.txt"), plus + "=+\n" + plus + "=+2\n");
        PrisafenLauncher launcher = PrisafenLauncher.start(0, data, "badge-token");
        try {
            System.setProperty("prisafen.bridge", "http://localhost:" + launcher.port());
            System.setProperty("prisafen.bridgeToken", "badge-token");
            class_1600 client = FabricWorld.client();
            client.networkHandler = new class_1845();
            client.networkHandler.add(new class_2346(new GameProfile(plus, "Plus")));
            PrisafenFabricClient.badgeEnabled = true;
            for (int i = 0; i < 40; i++) PrisafenFabricBadge.tick();
            // Up to 300 waits of 10 ms, 3 s in all, for the launcher's reply to reach
            // PrisafenTags.
            for (int i = 0; i < 300 && !PrisafenTags.prisafen(plus); i++) Thread.sleep(10);
            assertTrue(PrisafenFabricBadge.shows(plus));
            assertEquals(3, PrisafenFabricBadge.variant(plus));       // plus, level 2
            PrisafenFabricBadge.draw(0, 0, 1f, 3);
            // Drawing variant 3 binds a dynamic texture whose name carries that 3;
            // method_5570().bound shows what was bound.
            assertEquals("minecraft:dynamic/prisafen_badge3_1", client.method_5570().bound.toString());

            // The own-player case takes the id from client.field_10310 and sets a session with
            // that same id.
            UUID self = client.field_10310.method_6099();
            client.session = new class_355("Steve", new GameProfile(self, "Steve"));
            assertTrue(PrisafenFabricBadge.shows(self), "your own name always has it");
            PrisafenFabricClient.badgeEnabled = false;
            // With badgeEnabled false, neither the own player nor the tagged one shows a badge.
            assertFalse(PrisafenFabricBadge.shows(self) || PrisafenFabricBadge.shows(plus));
        } finally {
            launcher.stop();
        }
    }

    @Test
    void aTaggedSendersChatLineGetsTheBadgeMarker() throws Throwable {
        // inGame is given this class and the name of the static chat method below.
        FabricWorld.inGame(FabricBadgeTest.class, "chat");
    }

    public static void chat() throws Exception {
        // chat is static and cannot reach the data field, so it makes its own folder.
        Path data = Files.createTempDirectory("prisafen-chat-badge");
        UUID alex = UUID.randomUUID();
        Files.writeString(data.resolve("tags.txt"), alex + "=+\n");
        PrisafenLauncher launcher = PrisafenLauncher.start(0, data, "chat-token");
        try {
            System.setProperty("prisafen.bridge", "http://localhost:" + launcher.port());
            System.setProperty("prisafen.bridgeToken", "chat-token");
            class_1600 client = FabricWorld.client();
            client.networkHandler = new class_1845();
            client.networkHandler.add(new class_2346(new GameProfile(alex, "Alex")));
            client.networkHandler.add(new class_2346(new GameProfile(UUID.randomUUID(), "Bob")));
            PrisafenFabricClient.badgeEnabled = true;
            for (int i = 0; i < 40; i++) PrisafenFabricBadge.tick();
            for (int i = 0; i < 300 && !PrisafenTags.prisafen(alex); i++) Thread.sleep(10);
            class_357 chat = new class_357();
            // Only Alex is tagged: Bob is listed but untagged and the third line has no sender, so
            // only the first line gets the prefix.
            for (String line : new String[]{"<Alex> hi", "<Bob> hi", "Welcome to the server"}) chat.method_6691(new class_1989(line), 0);
            assertEquals(PrisafenFabricBadge.prefix(alex) + "<Alex> hi", chat.messages.get(0).method_7471());
            assertEquals("<Bob> hi", chat.messages.get(1).method_7471());
            assertEquals("Welcome to the server", chat.messages.get(2).method_7471());
        } finally {
            launcher.stop();
        }
    }
}
