/*
 * Forge entry point for the client mod. initialize loads the saved settings, registers the menu
 * key and the event handlers, and installs the HUD, the game adapter and the mod-list provider.
 * After that, all behavior is driven by events. Each tick advances media and watches the menu key,
 * toggling PrisafenMenuScreen once per press. The render handlers draw world-space lyrics, the
 * PrisafenLegacyPost effect, waypoints, the HUD and HUD lyrics. listMods turns Forge's active mod
 * list into entries with lazily built config, icon and search actions.
 */
package dev.prisafen.client;

import dev.prisafen.client.media.PrisafenLyricsRenderer;
import dev.prisafen.client.media.PrisafenLyricsStyle;
import dev.prisafen.client.media.PrisafenMedia;
import dev.prisafen.client.mods.PrisafenChat;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenLegacyKeys;
import dev.prisafen.client.mods.PrisafenLegacyPost;
import dev.prisafen.client.mods.PrisafenLegacyWorld;
import dev.prisafen.client.mods.PrisafenModScreens;
import dev.prisafen.client.mods.PrisafenMods;
import dev.prisafen.client.mods.PrisafenWaypoints;
import dev.prisafen.client.mods.PrisafenYourMods;
import dev.prisafen.client.ui.PrisafenHands;

import java.io.File;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.client.IModGuiFactory;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;

@Mod(
        modid = PrisafenClientMod.MOD_ID,
        name = "PRISAFEN Client",
        version = PrisafenClientMod.VERSION,
        clientSideOnly = true,
        acceptedMinecraftVersions = "[1.8.9]"
)
public final class PrisafenClientMod {
    public static final String MOD_ID = "prisafen_client";
    public static final String VERSION = "0.1.0";

    /**
     * Right Shift is only the default given at construction; initialize and refreshMenuKey rebind
     * it from PrisafenSettings.menuKey.
     */
    private static final KeyBinding OPEN_MENU = new KeyBinding(
            "key.prisafen.open_menu",
            Keyboard.KEY_RSHIFT,
            "key.categories.prisafen"
    );

    /**
     * Remembers that the key was already down on the previous tick, so holding it toggles the menu
     * only once per press.
     */
    private boolean openKeyWasDown;

    @Mod.EventHandler
    public void initialize(FMLInitializationEvent event) {
        // Must run first: menuKeyCode, called a few lines later, reads PrisafenSettings.menuKey.
        PrisafenSettings.load();
        PrisafenLyricsStyle.load(new File(Minecraft.func_71410_x().field_71412_D, "config"));
        PrisafenHands.offHand = false;
        PrisafenHands.load(new File(Minecraft.func_71410_x().field_71412_D, "config"));
        ClientRegistry.registerKeyBinding(OPEN_MENU);
        // The binding is changed and then KeyBinding.func_74508_b is called; refreshMenuKey
        // repeats the same pair whenever the key setting changes.
        OPEN_MENU.func_151462_b(PrisafenLegacyKeys.binding(menuKeyCode()));
        KeyBinding.func_74508_b();
        MinecraftForge.EVENT_BUS.register(this);
        // Tick events arrive on the FML bus, while render and chat events come from the Forge bus,
        // so this instance registers on both.
        FMLCommonHandler.instance().bus().register(this);
        MinecraftForge.EVENT_BUS.register(new PrisafenScreenshotButtons());
        PrisafenMods.load(new File(Minecraft.func_71410_x().field_71412_D, "config"));
        PrisafenHud.install(new PrisafenGame());
        PrisafenYourMods.install(PrisafenClientMod::listMods);
        MinecraftForge.EVENT_BUS.register(new PrisafenModEvents());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        PrisafenMedia.tick();
        PrisafenHandRenderer.install();
        boolean keyDown = PrisafenLegacyKeys.down(menuKeyCode());
        if (!keyDown) {
            openKeyWasDown = false;
            return;
        }
        if (openKeyWasDown) {
            return;
        }
        // Set before the suppression checks, so a press that is swallowed still counts as held
        // until the key is released.
        openKeyWasDown = true;
        // The press is ignored while the menu is capturing a key binding or wants typed text. When
        // the client menu is disabled, it also needs either Ctrl key held, so Ctrl plus the key
        // still opens it.
        if (PrisafenMenuScreen.capturingKey
                || (Minecraft.func_71410_x().field_71462_r instanceof PrisafenMenuScreen
                && ((PrisafenMenuScreen) Minecraft.func_71410_x().field_71462_r).wantsText())
                || (!PrisafenSettings.clientMenuEnabled
                && !Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)
                && !Keyboard.isKeyDown(Keyboard.KEY_RCONTROL))) {
            return;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71462_r instanceof PrisafenMenuScreen) {
            minecraft.func_147108_a(null);
        } else {
            minecraft.func_147108_a(new PrisafenMenuScreen());
            if (minecraft.field_71439_g != null) {
                minecraft.field_71439_g.func_85030_a("random.click", 0.65F, 1.15F);
            }
        }
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityPlayerSP player = minecraft.field_71439_g;
        if (player == null) {
            return;
        }
        // When field_74319_N is set, only the PrisafenLegacyPost effect runs, and only when no
        // screen is open; world lyrics are skipped.
        if (minecraft.field_71474_y.field_74319_N) {
            if (minecraft.field_71462_r == null) {
                PrisafenLegacyPost.render(minecraft.field_71443_c, minecraft.field_71440_d, false,
                        minecraft.field_71439_g.field_70177_z,
                        minecraft.field_71439_g.field_70125_A,
                        minecraft.field_71474_y.field_74334_X);
            }
            return;
        }
        float partial = event.partialTicks;
        RenderManager manager = minecraft.func_175598_ae();
        PrisafenLegacyWorld.capture(manager.field_78730_l, manager.field_78731_m, manager.field_78728_n);
        // Interpolates between the previous and current tick position, relative to the render
        // manager's position. For example, previous x 10, current x 11, partial 0.25 and manager x
        // 10.5 give 10.25 − 10.5 = −0.25. The y value also adds func_70047_e().
        double x = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * partial
                - manager.field_78730_l;
        double y = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * partial
                + player.func_70047_e() - manager.field_78731_m;
        double z = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * partial
                - manager.field_78728_n;
        float yaw = player.field_70126_B + (player.field_70177_z - player.field_70126_B) * partial;
        PrisafenLyricsRenderer.renderWorld(x, y, z, yaw,
                manager.field_78735_i, manager.field_78732_j,
                minecraft.field_71474_y.field_74320_O == 2,
                manager.field_78730_l, manager.field_78731_m, manager.field_78728_n);
    }

    @SubscribeEvent
    public void onChat(RenderGameOverlayEvent.Chat event) {
        // Shifts the chat's drawing position by the rounded PrisafenChat.offset(), so fractional
        // offsets snap to whole units.
        event.posY += Math.round(PrisafenChat.offset());
    }

    /**
     * Lowest priority lets other handlers act first; since cancelled events are not received,
     * cancelled messages are not counted.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onChatMessage(ClientChatReceivedEvent event) {
        // Action-bar messages (type 2) do not add chat lines.
        if (event.type != 2) PrisafenChat.added();
    }

    /**
     * Highest priority with receiveCanceled means the effect still renders even when another
     * handler cancels the whole overlay. The third argument tells it whether a screen is open.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST,
            receiveCanceled = true)
    public void onBeforeOverlay(RenderGameOverlayEvent.Pre event) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (event.type == RenderGameOverlayEvent.ElementType.ALL
                && minecraft.field_71439_g != null) {
            PrisafenLegacyPost.render(minecraft.field_71443_c, minecraft.field_71440_d,
                    minecraft.field_71462_r != null,
                    minecraft.field_71439_g.field_70177_z, minecraft.field_71439_g.field_70125_A,
                    minecraft.field_71474_y.field_74334_X);
        }
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Nothing is drawn when field_74319_N or field_74330_P is set, or while the client menu,
        // HUD editor or map screen is open.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL
                || minecraft.field_71474_y.field_74319_N
                || minecraft.field_71474_y.field_74330_P
                || minecraft.field_71462_r instanceof PrisafenMenuScreen) {
            return;
        }
        ScaledResolution resolution = event.resolution;
        if (minecraft.field_71462_r instanceof PrisafenHudEditorScreen
                || minecraft.field_71462_r instanceof PrisafenMapScreen) {
            return;
        }
        // Drawn in this order, so the HUD covers waypoints and HUD lyrics cover both.
        PrisafenWaypoints.renderCaptured(PrisafenCanvas.INSTANCE,
                resolution.func_78326_a(), resolution.func_78328_b());
        PrisafenHud.render(PrisafenCanvas.INSTANCE,
                resolution.func_78326_a(), resolution.func_78328_b());
        PrisafenLyricsRenderer.renderHud(resolution.func_78326_a(), resolution.func_78328_b());
    }

    /**
     * Skips mcp, FML and this mod itself. Each entry's actions are lambdas that capture the
     * container and run only when used.
     */
    private static void listMods(List<PrisafenYourMods.Entry> target) {
        for (ModContainer mod : Loader.instance().getActiveModList()) {
            String id = mod.getModId();
            if (id.equals("mcp") || id.equals("FML") || id.equals(MOD_ID)) continue;
            IModGuiFactory factory =
                    FMLClientHandler.instance().getGuiFactoryFor(mod);
            Class<? extends GuiScreen> screen = factory == null
                    ? null : factory.mainConfigGuiClass();
            String description = mod.getMetadata() == null
                    ? "" : mod.getMetadata().description;
            target.add(new PrisafenYourMods.Entry(
                    id, mod.getName(), mod.getDisplayVersion(), description,
                    screen == null ? null : () -> {
                        Minecraft minecraft = Minecraft.func_71410_x();
                        try {
                            minecraft.func_147108_a(screen.getConstructor(GuiScreen.class)
                                    .newInstance(minecraft.field_71462_r));
                        } catch (ReflectiveOperationException problem) {
                            throw new IllegalStateException(problem);
                        }
                    }).icon(() -> mod.getSource() == null || mod.getMetadata() == null
                    ? null : PrisafenYourMods.fromJar(
                    mod.getSource().toPath(), mod.getMetadata().logoFile))
                    .search(() -> {
                        Minecraft minecraft = Minecraft.func_71410_x();
                        return mod.getSource() == null ? null :
                                PrisafenModScreens.find(id,
                                        Collections.singletonList(mod.getSource().toPath()),
                                        GuiScreen.class,
                                        () -> minecraft.field_71462_r,
                                        minecraft.field_71474_y,
                                        opened -> minecraft.func_147108_a(
                                                (GuiScreen) opened));
                    }));
        }
    }

    /** Human-readable key names. */
    public static String keyName(String key) {
        // Mouse labels win; otherwise a few key names get friendly text, such as "LMENU" becoming
        // "Left Alt", and any other name, such as "F5", is returned unchanged.
        String mouse = PrisafenLegacyKeys.mouseLabel(key);
        if (mouse != null) return mouse;
        switch (key) {
            case "LCONTROL":
                return "Left Ctrl";
            case "RCONTROL":
                return "Right Ctrl";
            case "LSHIFT":
                return "Left Shift";
            case "RSHIFT":
                return "Right Shift";
            case "LMENU":
                return "Left Alt";
            case "RMENU":
            case "RALT":
                return "Right Alt";
            default:
                return key;
        }
    }

    public static void refreshMenuKey() {
        OPEN_MENU.func_151462_b(PrisafenLegacyKeys.binding(menuKeyCode()));
        KeyBinding.func_74508_b();
    }

    public static int menuKeyCode() {
        // A code of 0 from PrisafenLegacyKeys.code falls back to Right Shift, matching the
        // binding's default.
        int code = PrisafenLegacyKeys.code(PrisafenSettings.menuKey);
        return code == 0 ? Keyboard.KEY_RSHIFT : code;
    }
}
