/*
 * Forge 1.8.9 host example, game half (loaded by ForgeLaunch's transforming class loader): the
 * host's part only. It opens an LWJGL 2 window, puts the local player in a small world, constructs
 * the mod and posts FMLInitializationEvent, then reads the input lines of Lwjgl2Host from stdin.
 * Keys, mouse and typed text go to the open GuiScreen as the game passes them, else to the game
 * (Escape pause menu, T chat, F1 hide the HUD, F2 screenshot into the chat, F3 debug, F5 view).
 * Player and Alex have the online (version 4) UUIDs a5d3c7e1-2f4b-4c8d-9e6a-1b3f5d7c9e20 and
 * 0c9e7b5a-3d1f-4a6b-8c2e-4f6a8b0d2c41 (for the launcher's tags.txt). The jars with an mcmod.info
 * in the game folder's mods/ are listed as Forge's other loaded mods (not started).
 */
package dev.prisafen.host.forge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import dev.prisafen.host.Lwjgl2Host;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarFile;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.event.ClickEvent;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Session;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.GuiIngameForge;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.ModMetadata;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public final class ForgeClient extends Lwjgl2Host {
    private static Minecraft mc;

    public static void run(String modClass, String metadata, File source) throws Exception {
        window();
        // -Dprisafen.config names the settings file inside the chosen config folder; the game
        // folder holds that config folder.
        String config = System.getProperty("prisafen.config");
        File gameDir = config == null ? new File(System.getProperty("java.io.tmpdir"), "prisafen-forge")
                : new File(config).getAbsoluteFile().getParentFile().getParentFile();
        GameProfile profile = new GameProfile(UUID.fromString("a5d3c7e1-2f4b-4c8d-9e6a-1b3f5d7c9e20"), "Player");
        mc = new Minecraft(gameDir, new Session(profile), WIDTH, HEIGHT);
        world(profile);

        ModContainer own = container(metadata, source);
        Loader.instance().getActiveModList().add(own);
        File[] jars = new File(gameDir, "mods").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            try (JarFile file = new JarFile(jar)) {
                if (file.getEntry("mcmod.info") != null) Loader.instance().getActiveModList().add(container(
                        new String(file.getInputStream(file.getEntry("mcmod.info")).readAllBytes(), StandardCharsets.UTF_8), jar));
            }
        Object mod = Class.forName(modClass, true, ForgeClient.class.getClassLoader()).getConstructor().newInstance();
        // Only handlers taking FMLInitializationEvent run here, whereas Forge calls each mod's
        // preInit, init and postInit handlers in that order.
        for (Method method : mod.getClass().getMethods())
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0] == FMLInitializationEvent.class)
                method.invoke(mod, new FMLInitializationEvent());
        System.out.println("[forge] " + own.getName() + " (" + modClass + ") initialised in " + gameDir);
        mc.field_71456_v = mc.ingameGUI = new GuiIngameForge(mc);
        ForgeClient client = new ForgeClient();
        client.frame();
        client.loop();
    }

    private ForgeClient() {
        super("forge");
    }

    /** A loaded mod as Forge lists it: the first entry of its mcmod.info and the file it came from. */
    private static ModContainer container(String metadata, File source) {
        JsonObject info = JsonParser.parseString(metadata).getAsJsonArray().get(0).getAsJsonObject();
        ModMetadata meta = new ModMetadata();
        // Only description and logoFile are read here, whereas Forge's ModMetadata also takes
        // fields such as authorList, url and credits from the mcmod.info entry.
        meta.description = info.has("description") ? info.get("description").getAsString() : "";
        meta.logoFile = info.has("logoFile") ? info.get("logoFile").getAsString() : "";
        return new ModContainer(info.get("modid").getAsString(), info.get("name").getAsString(),
                info.get("version").getAsString(), meta, source);
    }

    /** The local player standing at the origin, facing a stone block (aimed at) and another player. */
    private static void world(GameProfile profile) {
        WorldClient world = new WorldClient();
        Block stone = new Block(Material.rock);
        Block.blockRegistry.register(new ResourceLocation("stone"), stone);
        for (int x = -8; x < 8; x++) for (int z = -8; z < 8; z++) world.blocks.put(new BlockPos(x, 63, z), stone);
        world.blocks.put(new BlockPos(0, 64, 3), stone);
        world.getWorldInfo().setWorldTime(6000);
        EntityPlayerSP player = new EntityPlayerSP(world, profile);
        place(player, 0.5, 64, 0.5);
        EntityPlayer other = new EntityPlayer(world, new GameProfile(UUID.fromString("0c9e7b5a-3d1f-4a6b-8c2e-4f6a8b0d2c41"), "Alex"));
        place(other, 2.5, 64, 5.5);
        world.loadedEntityList.add(player);
        world.loadedEntityList.add(other);
        mc.field_71441_e = mc.theWorld = world;
        mc.field_71439_g = mc.thePlayer = player;
        mc.renderGlobal = new RenderGlobal();
        mc.integratedServer = new IntegratedServer("New World");
        mc.netHandler = new NetHandlerPlayClient();
        for (EntityPlayer each : new EntityPlayer[]{player, other})
            mc.netHandler.playerInfoMap.put(each.func_110124_au(), new NetworkPlayerInfo(each.func_146103_bH()));
        mc.objectMouseOver = new MovingObjectPosition(MovingObjectPosition.MovingObjectType.BLOCK, new Vec3(0.5, 64.5, 3), new BlockPos(0, 64, 3));
        mc.renderManager.field_78734_h = player;
    }

    private static void place(Entity entity, double x, double y, double z) {
        entity.field_70142_S = entity.lastTickPosX = entity.field_70165_t = entity.posX = x;
        entity.field_70137_T = entity.lastTickPosY = entity.field_70163_u = entity.posY = y;
        entity.field_70136_U = entity.lastTickPosZ = entity.field_70161_v = entity.posZ = z;
    }

    @Override
    protected int scale() {
        return new ScaledResolution(mc).func_78325_e();
    }

    @Override
    protected void chat(String text) {
        ClientChatReceivedEvent event = new ClientChatReceivedEvent((byte) 0, new ChatComponentText(text));
        if (!MinecraftForge.EVENT_BUS.post(event) && event.message != null)
            mc.ingameGUI.getChatGUI().printChatMessage(event.message);
    }

    @Override
    protected List<String> drawn() {
        return mc.field_71466_p.drawn;
    }

    /** A key event: the key bindings, then the open screen or the game's own keys. */
    @Override
    protected void key(int code, boolean down) throws Exception {
        KeyBinding.func_74510_a(code, down);
        if (mc.field_71462_r != null) {
            // No GuiScreenEvent.KeyboardInputEvent is posted here, whereas Forge posts Pre before
            // the screen handles the key, skipping it if cancelled, and Post afterwards.
            mc.field_71462_r.func_146282_l();
            return;
        }
        // No InputEvent.KeyInputEvent is posted here, whereas in the game Forge fires it for key
        // events handled with no screen open.
        if (!down) return;
        GameSettings settings = mc.gameSettings;
        if (code == Keyboard.KEY_ESCAPE) mc.func_71385_j();
        else if (code == Keyboard.KEY_T) mc.func_147108_a(new GuiChat());
        else if (code == Keyboard.KEY_F1) settings.field_74319_N = settings.hideGUI = !settings.hideGUI;
        else if (code == Keyboard.KEY_F2) screenshot();
        else if (code == Keyboard.KEY_F3) settings.field_74330_P = settings.showDebugInfo = !settings.showDebugInfo;
        else if (code == Keyboard.KEY_F5) settings.field_74320_O = settings.thirdPersonView = (settings.field_74320_O + 1) % 3;
    }

    /** A mouse event: the screen or the game takes it. */
    @Override
    protected void mouse(int button, boolean down) throws Exception {
        GuiScreen screen = mc.field_71462_r;
        if (screen != null) {
            // No MouseInputEvent.Post follows here, whereas Forge posts it after the screen has
            // handled the input, if that screen is still open.
            if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseInputEvent.Pre(screen))) screen.func_146274_d();
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new MouseEvent(button, down))) return;
        if (button >= 0) KeyBinding.func_74510_a(button - 100, down);
    }

    @Override
    protected void tick() {
        GameSettings settings = mc.gameSettings;
        settings.hideGUI = settings.field_74319_N;
        settings.showDebugInfo = settings.field_74330_P;
        settings.thirdPersonView = settings.field_74320_O;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (Runnable task; (task = mc.scheduledTasks.poll()) != null; ) task.run();
        mc.ingameGUI.func_73831_a();
        mc.theWorld.getWorldInfo().setWorldTime(mc.theWorld.getWorldInfo().getWorldTime() + 1);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame: the world pass with its events, then the overlay and the open screen. */
    @Override
    protected void frame() {
        Minecraft.debugFPS = framesPerSecond();
        // The partial tick stays at 1 here, whereas the game passes the fraction of the current
        // tick already elapsed, from 0 up to 1.
        float partial = 1F;
        EntityPlayerSP player = mc.thePlayer;
        mc.renderManager.field_78730_l = mc.renderManager.viewerPosX = player.posX;
        mc.renderManager.field_78731_m = mc.renderManager.viewerPosY = player.posY;
        mc.renderManager.field_78728_n = mc.renderManager.viewerPosZ = player.posZ;
        mc.field_71466_p.drawn.clear();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partial));
        clear();
        mc.entityRenderer.func_78479_a(partial, 2);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        if (mc.objectMouseOver.typeOfHit == MovingObjectPosition.MovingObjectType.BLOCK)
            MinecraftForge.EVENT_BUS.post(new DrawBlockHighlightEvent(player, mc.objectMouseOver, partial));
        for (Entity entity : mc.theWorld.loadedEntityList)
            if (entity instanceof EntityPlayer && entity != player)
                MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Specials.Post<>((EntityPlayer) entity,
                        entity.posX - player.posX, entity.posY - player.posY, entity.posZ - player.posZ));
        GL11.glDisable(GL11.GL_LIGHTING); // the game's entity pass ends with the lighting off (a name tag turns it on)
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partial));
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        mc.entityRenderer.func_78476_b(partial);

        ScaledResolution resolution = new ScaledResolution(mc);
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, resolution.func_78326_a(), resolution.func_78328_b(), 0, 1000, 3000);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0F, 0F, -2000F);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.1F);
        if (!mc.gameSettings.field_74319_N) ((GuiIngameForge) mc.ingameGUI).func_175180_a(partial);
        if (mc.field_71462_r != null) mc.field_71462_r.func_73863_a(mouseX, mouseY, partial);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partial));
    }

    /** F2: the last frame goes to the screenshots folder and the chat says so, with a link that opens the file. */
    private void screenshot() throws Exception {
        // A second F2 within the same second gives the same file name here, whereas the game's
        // screenshot helper adds _2, _3 and so on until the name is free.
        File file = new File(mc.mcDataDir, "screenshots/" + new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png");
        save(file);
        // The game also underlines this link, while here only the click event is set on its style.
        IChatComponent link = new ChatComponentText(file.getName());
        link.getChatStyle().setChatClickEvent(new ClickEvent(ClickEvent.Action.OPEN_FILE, file.getAbsolutePath()));
        mc.ingameGUI.getChatGUI().printChatMessage(new ChatComponentTranslation("screenshot.success", link));
    }
}
