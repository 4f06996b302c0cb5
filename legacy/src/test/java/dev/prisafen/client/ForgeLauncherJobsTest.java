package dev.prisafen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prisafen.client.media.PrisafenMedia;
import dev.prisafen.client.mods.PrisafenTags;
import dev.prisafen.launcher.PrisafenLauncher;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.ChatLine;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.event.ClickEvent;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Mouse;

/** Jobs 10, 13, 14 and 17 on Forge, against the stand-in launcher: now playing, tags and badges, screenshot buttons, skin editor. */
class ForgeLauncherJobsTest {
    private static Path data;

    @BeforeAll
    static void start() throws Exception {
        data = Files.createTempDirectory("prisafen-launcher");
        PrisafenLauncher launcher = PrisafenLauncher.start(0, data, "secret");
        System.setProperty("prisafen.bridge", "http://localhost:" + launcher.port());
        System.setProperty("prisafen.bridgeToken", "secret");
        ForgeWorld.start("prisafen-mods.properties", "grouptags.enabled=true\n");
    }

    private static String chat(int type, String text) {
        ClientChatReceivedEvent event = new ClientChatReceivedEvent((byte) type, new ChatComponentText(text));
        MinecraftForge.EVENT_BUS.post(event);
        return event.message.func_150260_c();
    }

    @Test
    void tagsAndBadgesFromTheLauncherMarkTabListNamesAndChat() throws Exception {
        String alex = ForgeWorld.alex.func_110124_au().toString().replace("-", "");
        Files.writeString(data.resolve("tags.txt"), alex + "=vip\n" + alex + "=*\n");
        // The tab list is scanned every 40 ticks and the seen players are sent to the launcher.
        for (int i = 0; i < 40; i++) ForgeWorld.tick();
        for (int wait = 0; wait < 100 && !PrisafenTags.prisafen(ForgeWorld.alex.func_110124_au()); wait++) Thread.sleep(50);
        NetworkPlayerInfo info = ForgeWorld.mc.netHandler.func_175102_a(ForgeWorld.alex.func_110124_au());
        assertEquals(PrisafenForgeBadge.MARKER + "\u00a7b[VIP] \u00a7rAlex", ForgeWorld.mc.ingameGUI.func_175181_h().func_175243_a(info));
        assertTrue(ForgeWorld.mc.ingameGUI.getChatGUI() instanceof PrisafenChatGui);
        assertEquals(PrisafenForgeBadge.MARKER + "<Alex> hi", chat(0, "<Alex> hi"));
        // The local player always shows the badge; unknown senders and the action bar are left alone.
        assertEquals(PrisafenForgeBadge.MARKER + "[VIP] Steve: hey", chat(0, "[VIP] Steve: hey"));
        assertEquals("<Bob> hi", chat(0, "<Bob> hi"));
        assertEquals("<Alex> hi", chat(2, "<Alex> hi"));
    }

    @Test
    void screenshotLineBecomesCopyAndOpenButtonsThatTheChatScreenHandsToTheLauncher() throws Exception {
        File shot = new File(data.toFile(), "2026-12-16_10.00.00.png");
        IChatComponent link = new ChatComponentText(shot.getName());
        link.setChatStyle(new ChatStyle().setChatClickEvent(new ClickEvent(ClickEvent.Action.OPEN_FILE, shot.getPath())));
        GuiNewChat chat = ForgeWorld.mc.ingameGUI.getChatGUI();
        chat.printChatMessage(new ChatComponentTranslation("screenshot.success", link));
        chat.printChatMessage(new ChatComponentText("after"));
        ForgeWorld.tick();
        IChatComponent buttons = line(chat, 0);
        assertEquals("[Copy Screenshot] [Check in Gallery]", buttons.func_150260_c());
        assertEquals("after", line(chat, 1).func_150260_c());
        ForgeWorld.tick();
        assertSame(buttons, line(chat, 0), "a line is rewritten once");

        // A left click on the copy button in the chat screen goes to the launcher, and the game never sees it.
        ForgeWorld.mc.func_147108_a(new GuiChat());
        // Window pixel (26, 56) is on the newest chat row's first button at interface scale 2.
        mouse(26, 56, 0, true);
        assertTrue(MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseInputEvent.Pre(ForgeWorld.mc.field_71462_r)));
        mouse(26, 56, 1, true);
        assertFalse(MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseInputEvent.Pre(ForgeWorld.mc.field_71462_r)), "right button");
        // The launcher has no picture at that path, so the answer comes back as a chat line.
        for (int wait = 0; wait < 100 && ForgeWorld.mc.scheduledTasks.isEmpty(); wait++) Thread.sleep(50);
        ForgeWorld.mc.scheduledTasks.poll().run();
        assertEquals("Could not reach the launcher for this screenshot.", line(chat, 0).func_150260_c());
    }

    @Test
    void clientTicksFollowWhatTheLauncherPlays() throws Exception {
        Files.writeString(data.resolve("tracks.txt"), "Night Drive | The Band | 3:00\n");
        for (int wait = 0; wait < 100 && !PrisafenMedia.track().equals("Night Drive"); wait++) {
            ForgeWorld.tick();
            Thread.sleep(50);
        }
        assertEquals("Night Drive by The Band", PrisafenMedia.track() + " by " + PrisafenMedia.artist());
    }

    @Test
    void skinEditorPaintsAndAppliesTheSkinThroughTheLauncher() throws Exception {
        PrisafenSkinEditorScreen editor = new PrisafenSkinEditorScreen(null);
        ForgeWorld.mc.func_147108_a(editor);
        // At 427 x 240 the canvas starts at (33, -10), 4 units a pixel; the buttons stand at x 308.
        editor.func_73864_a(33 + 10 * 4 + 1, -10 + 5 * 4 + 1, 0);
        editor.func_73864_a(310, 106, 0);
        editor.func_73864_a(310, 50, 0);
        String wardrobe = Files.readString(data.resolve("wardrobe.properties"));
        assertTrue(wardrobe.contains("active.skin=s1") && wardrobe.contains("skin.s1.variant=slim"), wardrobe);
        BufferedImage skin = ImageIO.read(data.resolve("skins/s1.png").toFile());
        assertEquals(0xFF0875F5, skin.getRGB(10, 5));
        assertEquals(0, skin.getRGB(11, 5));
    }

    /** The chat's line at index (0 the newest), from its private list. */
    @SuppressWarnings("unchecked")
    private static IChatComponent line(GuiNewChat chat, int index) throws ReflectiveOperationException {
        Field lines = GuiNewChat.class.getDeclaredField("chatLines");
        lines.setAccessible(true);
        return ((List<ChatLine>) lines.get(chat)).get(index).func_151461_a();
    }

    /** Sets LWJGL's mouse position (window pixels, y up) and current button event, as its poll would. */
    private static void mouse(int x, int y, int button, boolean down) throws ReflectiveOperationException {
        for (String name : new String[]{"x", "event_x"}) set(name, x);
        for (String name : new String[]{"y", "event_y"}) set(name, y);
        set("eventButton", button);
        Field state = Mouse.class.getDeclaredField("eventState");
        state.setAccessible(true);
        state.setBoolean(null, down);
    }

    private static void set(String name, int value) throws ReflectiveOperationException {
        Field field = Mouse.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(null, value);
    }
}
