package dev.prisafen.client.modern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import dev.prisafen.client.mods.PrisafenTags;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.input.v1.ClientMouseEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_5498;
import net.minecraft.class_640;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The chat, command and mouse callbacks the start registers. */
class HooksTest {
    private static final List<class_2561> chat = Fixture.client.field_1705.method_1743().lines;
    private static File shot;
    private static Path launcher;

    @BeforeAll
    static void start() throws Exception {
        Path folder = Fixture.folder("hooks");
        Fixture.launcher(folder);
        launcher = folder.resolve("launcher");
        Fixture.world();
        Fixture.start(folder);
        shot = folder.resolve("2026-01-01_12.00.00.png").toFile();
    }

    private static boolean receive(class_2561 message, boolean overlay) {
        return ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, overlay);
    }

    @Test
    void aScreenshotLineBecomesButtonsWhoseCommandsTheClientRuns() throws InterruptedException {
        receive(new MutableComponent(new TranslatableContents("screenshot.success", Component.literal(shot.getName())
                .withStyle(style -> style.withClickEvent(new ClickEvent.OpenFile(shot)))), "Saved screenshot"), false);
        MutableComponent buttons = (MutableComponent) chat.get(chat.size() - 1);
        assertEquals("[Copy Screenshot] [Check in Gallery]", buttons.getString());
        String copy = ((ClickEvent.RunCommand) ((Component) buttons.siblings.get(0)).getStyle().getClickEvent()).command();
        // The client keeps its own command from the server and reports the launcher's refusal (no
        // such file) in the chat.
        assertFalse(ClientSendMessageEvents.ALLOW_COMMAND.invoker().allowSendCommandMessage(copy.substring(1)));
        assertTrue(Fixture.eventually(() -> chat.get(chat.size() - 1).getString().startsWith("Could not reach the launcher")));
        assertTrue(ClientSendMessageEvents.ALLOW_COMMAND.invoker().allowSendCommandMessage("gamemode creative"));
    }

    @Test
    void otherGameLinesReachTheChatUnchanged() {
        Component plain = Component.literal("Welcome");
        int before = chat.size();
        assertFalse(receive(plain, false));
        assertSame(plain, chat.get(before));
        // The action bar is left to the game.
        assertTrue(receive(Component.literal("+1 XP"), true));
        assertEquals(before + 1, chat.size());
        // A translated line about something else keeps its text.
        receive(new MutableComponent(new TranslatableContents("death.attack.fall", shot), "fell"), false);
        assertEquals("fell", chat.get(chat.size() - 1).getString());
    }

    @Test
    void aPlayersChatLineGetsTheBadgeTheLauncherTagsThemWith() throws Exception {
        GameProfile alex = new GameProfile(UUID.fromString("5c1e2a7b-3d4f-4a8e-9b61-2f0c7d9e8a13"), "Alex");
        GameProfile sam = new GameProfile(UUID.fromString("0f4d7c1a-8e2b-4c3d-a5f6-7b8c9d0e1f2a"), "Sam");
        Files.writeString(launcher.resolve("tags.txt"), alex.id() + "=*\n");
        for (GameProfile each : List.of(alex, sam)) Fixture.client.listener.players.put(each.name(), new class_640(each));
        PrisafenTags.seen(alex.id());
        assertTrue(Fixture.eventually(() -> PrisafenTags.prisafen(alex.id())));
        int before = chat.size();
        assertFalse(ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(Component.literal("<Alex> hi"), null, alex,
                new class_2556.class_7602(), Instant.now()));
        assertEquals("\u25A0 <Alex> hi", chat.get(before).getString());
        // An untagged player's line is left for the game to show.
        assertTrue(ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(Component.literal("<Sam> hi"), null, sam,
                new class_2556.class_7602(), Instant.now()));
        assertEquals(before + 1, chat.size());
    }

    @Test
    void mouseButtonsReachTheKeyTable() throws InterruptedException {
        ClientMouseEvents.BUTTON.invoker().onButton(2, true);
        // Button 2 is the middle one, bound as MOUSE3.
        assertTrue(PrisafenKeys.down(PrisafenKeys.code("MOUSE3")));
        assertFalse(PrisafenKeys.down(PrisafenKeys.code("MOUSE2")));
        ClientMouseEvents.BUTTON.invoker().onButton(2, false);
        // A click released between two polls still counts for a moment.
        assertTrue(PrisafenKeys.down(1003));
        Thread.sleep(80);
        assertFalse(PrisafenKeys.down(1003));
    }

    @Test
    void theMouseTurnsTheFreeLookWhileItIsOn() {
        PrisafenModernClient.freelookEnabled = true;
        PrisafenModernClient.freelookHold = true;
        PrisafenModernClient.freelookKey = "LMENU";
        Fixture.twin.yaw = 30;
        assertTrue(ClientMouseEvents.ALLOW_TURN.invoker().allowTurn(10, 10));
        InputConstants.DOWN.add(226);
        PrisafenFreelook.tick(Fixture.client);
        // Third person while looking around; the player keeps facing ahead.
        assertSame(class_5498.field_26665, Fixture.client.field_1690.method_31044());
        assertFalse(ClientMouseEvents.ALLOW_TURN.invoker().allowTurn(10, -20));
        assertEquals(31.5f, PrisafenFreelook.yaw(), 1e-4);
        assertEquals(-3f, PrisafenFreelook.pitch(), 1e-4);
        PrisafenModernClient.freelookInvert = true;
        ClientMouseEvents.ALLOW_TURN.invoker().allowTurn(0, 10000);
        assertEquals(-90f, PrisafenFreelook.pitch(), 1e-4);
        PrisafenModernClient.freelookInvert = false;
        // Letting go of the key in hold mode ends it and restores the camera.
        InputConstants.DOWN.remove(226);
        PrisafenFreelook.tick(Fixture.client);
        assertTrue(ClientMouseEvents.ALLOW_TURN.invoker().allowTurn(10, 10));
        assertSame(class_5498.field_26664, Fixture.client.field_1690.method_31044());
    }
}
