/*
 * Checks the client's hooks into chat lines, commands and the mouse. Each test runs a public
 * static method inside the game as the mixins changed it, through Fixture.inGame, and start
 * prepares the shared launcher folder, world and client the same way. The chat tests add a line
 * through the chat component and read the last entry of its lines list, so each assumes its own
 * line is the newest. freeLook changes client settings and held keys, and it puts the invert
 * switch and the key back before it ends.
 */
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
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_5498;
import net.minecraft.class_640;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The chat lines, the buttons' commands and the mouse, through the mixins as the game applies them. */
class HooksTest {
    /**
     * Path of a screenshot that is never written, so asking the launcher to copy it fails.
     */
    private static File shot;
    /**
     * The launcher's data folder inside the test folder; badges writes tags.txt into it.
     */
    private static Path launcher;

    @BeforeAll
    static void start() throws Throwable {
        // Setup also runs inside the game, so the chat, player list and connection it prepares are
        // the mixin-changed ones the tests use.
        Fixture.inGame(HooksTest.class, "started");
    }

    public static void started() throws Exception {
        Path folder = Fixture.folder("hooks");
        Fixture.launcher(folder);
        launcher = folder.resolve("launcher");
        Fixture.world();
        Fixture.start(folder);
        shot = folder.resolve("2026-01-01_12.00.00.png").toFile();
    }

    private static ChatComponent chat() {
        // Casts the game's chat view to ChatComponent to reach its lines list.
        return (ChatComponent) Fixture.client.field_1705.method_1743();
    }

    private static List<class_2561> lines() {
        // The tests treat the last element of this list as the line just added.
        return chat().lines;
    }

    @Test
    void aScreenshotLineBecomesButtonsWhoseCommandsTheClientRuns() throws Throwable {
        Fixture.inGame(HooksTest.class, "screenshotButtons");
    }

    public static void screenshotButtons() throws InterruptedException {
        chat().addMessage(new MutableComponent(new TranslatableContents("screenshot.success", Component.literal(shot.getName())
                .withStyle(style -> style.withClickEvent(new ClickEvent.OpenFile(shot)))), "Saved screenshot"));
        // The screenshot line is expected to come back as a line of two buttons, read here as the
        // newest line.
        MutableComponent buttons = (MutableComponent) lines().get(lines().size() - 1);
        assertEquals("[Copy Screenshot] [Check in Gallery]", buttons.getString());
        // The copy button is the first sibling; its command comes from its RunCommand click event,
        // and substring(1) drops the first character before it goes to sendCommand.
        String copy = ((ClickEvent.RunCommand) ((Component) buttons.siblings.get(0)).getStyle().getClickEvent()).command();
        // The client keeps its own command from the server and reports the launcher's refusal (no
        // such file) in the chat.
        Fixture.client.connection.sendCommand(copy.substring(1));
        // sent stays empty, which shows that the command never reached the server.
        assertTrue(Fixture.client.connection.sent.isEmpty());
        // eventually polls because the launcher's answer arrives later; the newest line must then
        // start with the refusal text.
        assertTrue(Fixture.eventually(() -> lines().get(lines().size() - 1).getString().startsWith("Could not reach the launcher")));
        // An ordinary command still passes through to sent unchanged.
        Fixture.client.connection.sendCommand("gamemode creative");
        assertEquals(List.of("gamemode creative"), Fixture.client.connection.sent);
    }

    @Test
    void otherLinesReachTheChatUnchanged() throws Throwable {
        Fixture.inGame(HooksTest.class, "plainLines");
    }

    public static void plainLines() {
        Component plain = Component.literal("Welcome");
        chat().addMessage(plain);
        // assertSame proves that the line is kept as the same object, neither wrapped nor rebuilt.
        assertSame(plain, lines().get(lines().size() - 1));
        // A translated line about something else keeps its text.
        chat().addMessage(new MutableComponent(new TranslatableContents("death.attack.fall", shot), "fell"));
        assertEquals("fell", lines().get(lines().size() - 1).getString());
    }

    @Test
    void chatLinesAndGameMessagesOfATaggedPlayerGetTheBadge() throws Throwable {
        Fixture.inGame(HooksTest.class, "badges");
    }

    public static void badges() throws Exception {
        GameProfile alex = new GameProfile(UUID.fromString("5c1e2a7b-3d4f-4a8e-9b61-2f0c7d9e8a13"), "Alex");
        GameProfile sam = new GameProfile(UUID.fromString("0f4d7c1a-8e2b-4c3d-a5f6-7b8c9d0e1f2a"), "Sam");
        // tags.txt gives an entry for Alex's id only; Sam has none.
        Files.writeString(launcher.resolve("tags.txt"), alex.id() + "=*\n");
        // Both players go into the player map by name, so the names in chat lines can be looked
        // up.
        for (GameProfile each : List.of(alex, sam)) Fixture.client.listener.players.put(each.name(), new class_640(each));
        // seen starts the tag lookup for Alex; eventually waits until prisafen reports the id as
        // tagged.
        PrisafenTags.seen(alex.id());
        assertTrue(Fixture.eventually(() -> PrisafenTags.prisafen(alex.id())));
        chat().addMessage(Component.literal("<Alex> hi"));
        // A tagged sender's line gets the U+25A0 character and a space put in front of it.
        assertEquals("\u25A0 <Alex> hi", lines().get(lines().size() - 1).getString());
        // A server's own line naming the sender gets it too.
        chat().addMessage(Component.literal("[VIP] Alex: hi"));
        assertEquals("\u25A0 [VIP] Alex: hi", lines().get(lines().size() - 1).getString());
        // An untagged player's line is left as it came.
        Component untagged = Component.literal("<Sam> hi");
        chat().addMessage(untagged);
        assertSame(untagged, lines().get(lines().size() - 1));
    }

    @Test
    void withSmoothChatANewLineSlidesIn() throws Throwable {
        Fixture.inGame(HooksTest.class, "smoothChat");
    }

    public static void smoothChat() {
        // This frame is kept so its pose can be read after the new line is drawn; the warm-up
        // below uses a frame of its own.
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor(427, 240, 2f);
        // A first frame loads what drawing needs, so the timed slide is not spent on that.
        chat().extractRenderState(new GuiGraphicsExtractor(427, 240, 2f));
        chat().addMessage(Component.literal("hello"));
        // Drawn right after addMessage, the line is still early in its slide, so newestY stays
        // past its resting 240 - 40 = 200.
        chat().extractRenderState(frame);
        // Below its place, 40 above the bottom, by what is left of the slide; nothing drawn after it is moved.
        assertTrue(chat().newestY > 200, () -> "at " + chat().newestY);
        assertEquals(0f, frame.pose().m21());
    }

    @Test
    void mouseButtonsReachTheKeyTable() throws Throwable {
        Fixture.inGame(HooksTest.class, "mouseButtons");
    }

    public static void mouseButtons() throws InterruptedException {
        // The arguments are window 0, button 2, action 1 for a press and mods 0; the second call,
        // with action 0, is the release.
        Fixture.client.mouseHandler.onButton(0L, 2, 1, 0);
        // Button 2 is the middle one, bound as MOUSE3.
        assertTrue(PrisafenKeys.down(PrisafenKeys.code("MOUSE3")));
        // Only the pressed button reads as down; MOUSE2 stays up.
        assertFalse(PrisafenKeys.down(PrisafenKeys.code("MOUSE2")));
        Fixture.client.mouseHandler.onButton(0L, 2, 0, 0);
        // A click released between two polls still counts for a moment.
        assertTrue(PrisafenKeys.down(1003));
        // After 80 ms the short hold has run out, so the code reads as up again.
        Thread.sleep(80);
        assertFalse(PrisafenKeys.down(1003));
    }

    @Test
    void theMouseTurnsTheFreeLookWhileItIsOn() throws Throwable {
        Fixture.inGame(HooksTest.class, "freeLook");
    }

    private static void move(double dx, double dy) {
        MouseHandler mouse = Fixture.client.mouseHandler;
        // Moves the cursor by dx and dy from its last position, then applies the movement at once.
        mouse.onMove(0L, mouse.xpos + dx, mouse.ypos + dy);
        mouse.handleAccumulatedMovement();
    }

    public static void freeLook() {
        // Hold mode keeps freelook on only while freelookKey is held.
        PrisafenModernClient.freelookEnabled = true;
        PrisafenModernClient.freelookHold = true;
        PrisafenModernClient.freelookKey = "LMENU";
        Fixture.player.yaw = 30;
        // With freelook off, the mouse turns the player: 10 units of x add 1.5 to the yaw, taking
        // it from 30 to 31.5.
        move(10, 10);
        assertEquals(31.5f, Fixture.player.yaw, 1e-4);
        InputConstants.DOWN.add(226);
        // tick reads the held keys and, in hold mode, turns freelook on.
        PrisafenFreelook.tick(Fixture.client);
        // Third person while looking around; the player keeps facing ahead.
        assertSame(class_5498.field_26665, Fixture.client.field_1690.method_31044());
        // The move now turns only the free camera. From 31.5, x 10 adds 1.5 to reach 33, and y -20
        // lowers the pitch by 3 to end at -1.5, while the player stays at 31.5.
        move(10, -20);
        assertEquals(31.5f, Fixture.player.yaw, 1e-4);
        assertEquals(33f, PrisafenFreelook.yaw(), 1e-4);
        assertEquals(-1.5f, PrisafenFreelook.pitch(), 1e-4);
        PrisafenModernClient.freelookInvert = true;
        // With invert on, a y move of 10000 stops at -90 instead of growing without bound.
        move(0, 10000);
        assertEquals(-90f, PrisafenFreelook.pitch(), 1e-4);
        // Invert is switched off again so that later movement, and other tests, use the normal
        // direction.
        PrisafenModernClient.freelookInvert = false;
        // Letting go of the key in hold mode ends it and restores the camera.
        InputConstants.DOWN.remove(226);
        PrisafenFreelook.tick(Fixture.client);
        assertSame(class_5498.field_26664, Fixture.client.field_1690.method_31044());
        // With freelook over, 10 units of x turn the player again, from 31.5 to 33.
        move(10, 0);
        assertEquals(33f, Fixture.player.yaw, 1e-4);
    }
}
