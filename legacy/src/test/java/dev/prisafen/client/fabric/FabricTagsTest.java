/*
 * Checks group tags and the own name tag inside the host-loaded game, where the mixins act on the
 * tab list and on name-tag rendering. A launcher is started on a temp folder whose tags.txt gives
 * PLAYER two entries, and the bridge properties point at it. PrisafenFabricBadge ticks and
 * PrisafenTags then pick those entries up in the background, so the tab-list test waits for them.
 */
package dev.prisafen.client.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prisafen.client.mods.PrisafenMods;
import dev.prisafen.client.mods.PrisafenTags;
import dev.prisafen.launcher.PrisafenLauncher;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1600;
import net.minecraft.class_1845;
import net.minecraft.class_2308;
import net.minecraft.class_2346;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Group tags before tab-list names, and the own name tag in third person, through the applied mixins. */
class FabricTagsTest {
    private static final UUID PLAYER = UUID.fromString("a5d3c7e1-2f4b-4c8d-9e6a-1b3f5d7c9e20");

    @BeforeAll
    static void launcher() throws Exception {
        Path data = Files.createTempDirectory("prisafen-fabric-tags");
        // Two lines for the same id, "*" and "pro"; the "pro" line becomes the "[PRO]" group tag
        // asserted below.
        Files.writeString(data.resolve("tags.txt"), PLAYER + "=*\n" + PLAYER + "=pro\n");
        PrisafenLauncher launcher = PrisafenLauncher.start(0, data, "tags-token");
        System.setProperty("prisafen.bridge", "http://localhost:" + launcher.port());
        System.setProperty("prisafen.bridgeToken", "tags-token");
    }

    @Test
    void theGroupTagGoesBeforeTheTabListNameWhileGroupTagsIsOn() throws Throwable {
        FabricWorld.inGame(FabricTagsTest.class, "tabList");
    }

    public static void tabList() throws Exception {
        class_1600 client = FabricWorld.client();
        client.networkHandler = new class_1845();
        class_2346 entry = new class_2346(new GameProfile(PLAYER, "Player"));
        client.networkHandler.add(entry);
        // Forty badge ticks, then a poll of up to 300 × 10 ms, give the background lookup time to
        // mark PLAYER before the name is built.
        for (int i = 0; i < 40; i++) PrisafenFabricBadge.tick();
        for (int i = 0; i < 300 && !PrisafenTags.prisafen(PLAYER); i++) Thread.sleep(10);
        PrisafenMods.GROUP_TAGS.enabled = true;
        // With GROUP_TAGS on, the aqua "[PRO]" tag and a format reset sit between the badge prefix
        // and the name; with it off, only the prefix stays.
        assertEquals(PrisafenFabricBadge.prefix(PLAYER) + "\u00a7b[PRO] \u00a7rPlayer", new class_2308().method_9523(entry));
        PrisafenMods.GROUP_TAGS.enabled = false;
        assertEquals(PrisafenFabricBadge.prefix(PLAYER) + "Player", new class_2308().method_9523(entry));
    }

    @Test
    void theOwnNameTagShowsInThirdPersonWhileTheRowIsOn() throws Throwable {
        FabricWorld.inGame(FabricTagsTest.class, "ownNameTag");
    }

    public static void ownNameTag() throws Exception {
        class_1600 client = FabricWorld.client();
        client.field_3823.field_949 = 1;
        PrisafenFabricClient.ownNametag = true;
        // Renders the local player through method_9390 and collects the text drawn by field_3814;
        // a line ending in ": Steve" is the player's own name tag.
        client.method_9390().method_6913(client.field_10310, 0, 0, 4, 0, 0, false);
        assertTrue(client.field_3814.drawn.stream().anyMatch(text -> text.endsWith(": Steve")));
        // The drawn text is cleared so the second render is judged on its own.
        client.field_3814.drawn.clear();
        PrisafenFabricClient.ownNametag = false;
        client.method_9390().method_6913(client.field_10310, 0, 0, 4, 0, 0, false);
        assertFalse(client.field_3814.drawn.stream().anyMatch(text -> text.endsWith(": Steve")));
    }
}
