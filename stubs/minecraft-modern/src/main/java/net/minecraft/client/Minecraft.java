// Stand-in for the game's client singleton (readable name); it is also its intermediary twin class_310.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft extends class_310 {
    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public HitResult hitResult;
    public Screen screen;
    public final Gui gui = new Gui();
    public final net.minecraft.client.gui.Hud hud = (net.minecraft.client.gui.Hud) field_1705;
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public MultiPlayerGameMode gameMode;
    public final LevelRenderer levelRenderer = (LevelRenderer) field_1769;
    public final DebugRenderer debugRenderer = new DebugRenderer();
    public Entity cameraEntity;
    public boolean demo;
    public int fps = 60;
    public ServerData currentServer;
    public Server singleplayerServer;
    public ClientPacketListener connection;
    public final SoundManager soundManager = new SoundManager();
    public final User user = new User("Player");
    public boolean textInput;

    public Minecraft() { this(0L); }

    /** The game in a window with that GLFW handle; 0 is none. */
    public Minecraft(long window) {
        super(window);
        field_1690 = options;
    }

    public static Minecraft getInstance() { return (Minecraft) instance; }

    /** Closes the open screen, then opens the next one at the window's GUI size. */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        field_1755 = next;
        if (next != null) next.init(this, getWindow().method_4486(), getWindow().method_4502());
    }

    @Override
    public void method_1507(class_437 next) {
        if (next == null || next instanceof Screen) setScreen((Screen) next);
        else super.method_1507(next);
    }

    /**
     * One game tick: the queued tasks, what the crosshair points at, the attack key's clicks (each
     * starts an attack), the level's clock, the player's hurt time running out, and the items in use
     * held a tick longer.
     */
    public void tick() {
        runTasks();
        pick();
        while (options.keyAttack.consumeClick()) startAttack();
        if (level != null) level.tickTime();
        if (player != null && player.hurtTime > 0) player.hurtTime--;
        if (level != null) for (Entity entity : level.entities) if (entity instanceof LivingEntity living && living.usedHand != null) living.ticksUsingItem++;
    }

    /** Attacks the entity the crosshair points at; false when it points at none. */
    public boolean startAttack() {
        // Only an entity is attacked; a pointed block starts no breaking and no arm is swung,
        // unlike the game.
        if (!(hitResult instanceof EntityHitResult hit) || gameMode == null) return false;
        gameMode.attack(player, hit.getEntity());
        return true;
    }

    /**
     * What the crosshair points at, under both of the game's names: along the player's view, the
     * first other entity within 3 blocks or the first block within 4.5, else nothing, and the point
     * where the line met it.
     */
    public void pick() {
        HitResult found = null;
        if (player != null && level != null) {
            double yaw = Math.toRadians(player.yaw), pitch = Math.toRadians(player.pitch);
            Vec3 eye = player.getEyePosition();
            // Samples points every 0.05 blocks along the view with fixed reaches, where the game
            // traces the line against shapes using the player's reach; for example, at reach 3.05
            // entities are no longer tested, but blocks still are up to 4.5.
            for (double reach = 0; reach <= 4.5 && found == null; reach += 0.05) {
                Vec3 at = new Vec3(eye.x - Math.sin(yaw) * Math.cos(pitch) * reach, eye.y - Math.sin(pitch) * reach, eye.z + Math.cos(yaw) * Math.cos(pitch) * reach);
                for (Entity entity : level.entities) {
                    if (entity != player && reach <= 3 && entity.getBoundingBox().contains(at)) found = new EntityHitResult(entity);
                }
                if (found == null && !level.getBlockState(BlockPos.containing(at)).isAir()) found = new BlockHitResult(BlockPos.containing(at));
                if (found != null) found.location = at;
            }
        }
        hitResult = found;
        field_1765 = found;
    }

    public class_1041 getWindow() { return method_22683(); }
    public Entity getCameraEntity() { return cameraEntity != null ? cameraEntity : player; }
    public boolean isDemo() { return demo; }
    public int getFps() { return fps; }
    public boolean hasSingleplayerServer() { return singleplayerServer != null; }
    /**
     * Empty body: no pause menu opens, unlike the game.
     */
    public void pauseGame(boolean menuOnly) { }
    public SoundManager getSoundManager() { return soundManager; }
    public ServerData getCurrentServer() { return currentServer; }
    public Server getSingleplayerServer() { return singleplayerServer; }
    public ClientPacketListener getConnection() { return connection; }
    /**
     * A new object on each of these three calls, where the game hands back the one it keeps.
     */
    public ModelManager getModelManager() { return new ModelManager(); }
    public ResourceManager getResourceManager() { return new ResourceManager(); }
    public EntityModels getEntityModels() { return new EntityModels(); }
    public User getUser() { return user; }
    public void onTextInputFocusChange(Screen screen, boolean focused) { textInput = focused; }

    public class Gui {
        public Screen screen() { return screen; }
        public void setScreen(Screen next) { Minecraft.this.setScreen(next); }
    }

    public static class KeyboardHandler {
        public String clipboard = "";

        /**
         * A key pressed (action 1) or released (0): F11 switches the window's full screen, F5 the
         * camera's view; an open screen gets the other presses.
         */
        public void keyPress(long window, int key, int scancode, int action, int modifiers) {
            Minecraft client = getInstance();
            if (action == 0) {
                InputConstants.DOWN.remove(key);
                return;
            }
            InputConstants.DOWN.add(key);
            if (key == 68) client.getWindow().toggleFullScreen();
            else if (key == 62 && client.screen == null) client.options.setCameraType(CameraType.values()[(client.options.getCameraType().ordinal() + 1) % 3]);
            else if (client.screen != null) client.screen.keyPressed(new KeyEvent(key));
        }

        public String getClipboard() { return clipboard; }
        public void setClipboard(String text) { clipboard = text; }
    }

    public static class ServerData {
        public String ip;
        public ServerData(String ip) { this.ip = ip; }
    }

    public static class Server {
        public final WorldData worldData;
        public Server(String levelName) { worldData = new WorldData(levelName); }
        public WorldData getWorldData() { return worldData; }
    }

    public static class WorldData {
        public final String levelName;
        public WorldData(String levelName) { this.levelName = levelName; }
        public String getLevelName() { return levelName; }
    }

    public static class SoundManager {
        public final List<SimpleSoundInstance> played = new ArrayList<>();
        public void play(SimpleSoundInstance sound) { played.add(sound); }
    }

    public static class User {
        private final String name;
        public User(String name) { this.name = name; }
        public String getName() { return name; }
    }

    /** Block models: a block's particle sprite is named after the block. */
    public static class ModelManager {
        public ModelManager getBlockStateModelSet() { return this; }
        /**
         * The sprite name is built from the block's name alone, not read from its model as in the
         * game.
         */
        public Sprite getParticleMaterial(BlockState state) { return new Sprite(Identifier.fromNamespaceAndPath("minecraft", "block/" + state.getBlock().name)); }
    }

    public static class Sprite {
        private final Identifier name;
        public Sprite(Identifier name) { this.name = name; }
        public Sprite sprite() { return this; }
        public Sprite contents() { return this; }
        public Identifier name() { return name; }
    }

    /** Game resources, read from the class path under assets/. */
    public static class ResourceManager {
        public InputStream open(Identifier id) throws FileNotFoundException {
            // Reads from the class path only, where the game looks through its loaded resource
            // packs.
            InputStream in = Minecraft.class.getResourceAsStream("/assets/" + id.getNamespace() + "/" + id.getPath());
            if (in == null) throw new FileNotFoundException(id.toString());
            return in;
        }
    }

    public static class EntityModels {
        public Model.Part bakeLayer(ModelLayers.Location layer) { return new Model.Part(layer.name); }
    }
}
