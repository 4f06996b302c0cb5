// Stand-in for the game 1.8.9's Minecraft client: the parts of the client the mods read, under SRG and readable names.
package net.minecraft.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Session;

/** Values read under two names (e.g. thePlayer and field_71439_g) are assigned together by whoever sets them. */
public class Minecraft {
    private static Minecraft theMinecraft;
    public static int debugFPS;

    public final File field_71412_D, mcDataDir;
    public final GameSettings field_71474_y, gameSettings;
    public final Session session;
    public int field_71443_c, displayWidth, field_71440_d, displayHeight;
    public EntityPlayerSP field_71439_g, thePlayer;
    public WorldClient field_71441_e, theWorld;
    public EntityRenderer field_71460_t, entityRenderer;
    public GuiIngame field_71456_v, ingameGUI;
    public GuiScreen field_71462_r;
    public FontRenderer field_71466_p;
    public Entity field_147125_j;
    public MovingObjectPosition objectMouseOver;
    public RenderGlobal renderGlobal;
    public NetHandlerPlayClient netHandler;
    public ServerData currentServerData;
    public IntegratedServer integratedServer;
    public Entity renderViewEntity;
    public final RenderManager renderManager = new RenderManager();
    public final TextureManager renderEngine = new TextureManager();
    public final RenderItem renderItem = new RenderItem();
    public final SkinManager skinManager = new SkinManager();
    public final SoundHandler soundHandler = new SoundHandler();
    public final BlockRendererDispatcher blockRenderDispatcher = new BlockRendererDispatcher();
    /** Resource-pack files are read from the class path under /assets. */
    public final IResourceManager resourceManager = location -> {
        InputStream input = Minecraft.class.getResourceAsStream(
                "/assets/" + location.func_110624_b() + "/" + location.func_110623_a());
        if (input == null) throw new FileNotFoundException(location.toString());
        return () -> input;
    };
    /** Tasks handed over by addScheduledTask, run by the client loop on its next tick. */
    public final Queue<Runnable> scheduledTasks = new ConcurrentLinkedQueue<>();
    private ItemRenderer itemRenderer;

    public Minecraft(File gameDir, Session session, int width, int height) {
        theMinecraft = this;
        field_71412_D = mcDataDir = gameDir;
        field_71474_y = gameSettings = new GameSettings();
        this.session = session;
        field_71443_c = displayWidth = width;
        field_71440_d = displayHeight = height;
        field_71466_p = new FontRenderer();
        itemRenderer = new ItemRenderer(this);
        field_71460_t = entityRenderer = new EntityRenderer(this, itemRenderer);
    }

    public static Minecraft func_71410_x() { return theMinecraft; }

    public static Minecraft getMinecraft() { return theMinecraft; }

    public static int func_175610_ah() { return debugFPS; }

    public static boolean func_71382_s() { return theMinecraft == null || !theMinecraft.gameSettings.hideGUI; }

    /** Closes the open screen and opens the given one (null for none), sized to the scaled window. */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) field_71462_r.func_146281_b();
        field_71462_r = screen;
        if (screen != null) {
            ScaledResolution resolution = new ScaledResolution(this);
            screen.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
        }
    }

    /**
     * The game also pauses sounds here when a single-player world is not open to LAN; the stub
     * only opens the menu.
     */
    public void func_71385_j() {
        if (field_71462_r == null) func_147108_a(new GuiIngameMenu());
    }

    public RenderManager func_175598_ae() { return renderManager; }

    public RenderManager getRenderManager() { return renderManager; }

    public TextureManager func_110434_K() { return renderEngine; }

    public TextureManager getTextureManager() { return renderEngine; }

    public NetHandlerPlayClient func_147114_u() { return netHandler; }

    public RenderItem func_175599_af() { return renderItem; }

    public Session func_110432_I() { return session; }

    public SkinManager func_152342_ad() { return skinManager; }

    public SoundHandler func_147118_V() { return soundHandler; }

    public BlockRendererDispatcher getBlockRendererDispatcher() { return blockRenderDispatcher; }

    public IResourceManager getResourceManager() { return resourceManager; }

    public ServerData func_147104_D() { return currentServerData; }

    /**
     * This and func_71387_A only test that a server is set, whereas the game also checks a flag
     * saying the server is running.
     */
    public boolean func_71356_B() { return integratedServer != null; }

    public IntegratedServer func_71401_C() { return integratedServer; }

    public boolean func_71387_A() { return integratedServer != null; }

    /**
     * The game returns renderViewEntity as it stands; the stub falls back to thePlayer while it is
     * null.
     */
    public Entity getRenderViewEntity() { return renderViewEntity != null ? renderViewEntity : thePlayer; }

    /**
     * The game runs the task at once when called on the client thread and returns a future; here
     * it is always queued.
     */
    public void addScheduledTask(Runnable task) { scheduledTasks.add(task); }
}
