// Host example for the modern client: the game's part, run inside the host's class loader after ModernHost set up mixins.
package dev.prisafen.host;

import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;
import net.minecraft.class_1043;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3489;
import net.minecraft.class_746;
import net.minecraft.class_9801;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.ClientAsset;
import net.minecraft.core.Holder;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.scores.Objective;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.forgespi.language.IModInfo;

import org.joml.Vector3f;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Typed input, one command a line: press KEY, release KEY (a name such as RSHIFT, ESCAPE, A, or a
 * key code), type TEXT, click X Y [BUTTON 1 left, 2 middle, 3 right], drag X1 Y1 X2 Y2 (left button held from
 * one point to the other over a frame), scroll X Y AMOUNT, shield (Alex raises the shield, or lowers it),
 * turn DX DY (the mouse moved with no screen open), chat TEXT (a line the chat receives, such as
 * "<Alex> hi" from the listed player Alex, or a game message), screenshot FILE, command TEXT (typed
 * as /TEXT), ticks N, frames N (a tick and a frame each), save FILE.png, quit. Each line is followed
 * by one game tick.
 * Coordinates are GUI units of the 854x480 window at scale 2. With a display (Xvfb will do) the
 * world is drawn with GL in a hidden window, and the post effects run on it; without one neither
 * is drawn.
 */
public final class ModernGame {
    private static final Map<String, Integer> KEYS = new HashMap<>();
    private static Minecraft client;
    private static long window;
    private static GuiGraphicsExtractor frame;
    private static int chatShown;
    private static int attacksShown;
    private static int soundsShown;
    private static Player alex;
    private static String windowMode = "";

    static {
        for (char c = 'A'; c <= 'Z'; c++) KEYS.put(String.valueOf(c), 4 + c - 'A');
        for (int i = 1; i <= 9; i++) KEYS.put(String.valueOf(i), 29 + i);
        for (int i = 1; i <= 12; i++) KEYS.put("F" + i, 57 + i);
        String[] named = {"0", "39", "RETURN", "40", "ENTER", "40", "ESCAPE", "41", "BACK", "42", "BACKSPACE", "42", "TAB", "43",
                "SPACE", "44", "RIGHT", "79", "LEFT", "80", "DOWN", "81", "UP", "82", "LCONTROL", "224", "LSHIFT", "225",
                "LMENU", "226", "LALT", "226", "RCONTROL", "228", "RSHIFT", "229", "RMENU", "230", "RALT", "230"};
        for (int i = 0; i < named.length; i += 2) KEYS.put(named[i], Integer.parseInt(named[i + 1]));
    }

    /** Arguments: the start (fabric or forge), the mixin configs and game folder named for Forge, and more mod folders or jars. */
    public static void run(String[] args) throws Exception {
        String start = args.length > 0 && !args[0].startsWith("--") ? args[0] : "fabric";
        List<Path> mods = new ArrayList<>();
        // The game folder as each loader has it: Fabric's from -Dfabric.gameDir, Forge's from its launch's --gameDir (else the working folder).
        int named = Arrays.asList(args).indexOf("--gameDir");
        Path gameDir = !start.equals("forge") ? FabricLoader.getInstance().getGameDir() : Paths.get(named >= 0 && named + 1 < args.length ? args[named + 1] : "").toAbsolutePath();
        Path modsDir = gameDir.resolve("mods");
        if (Files.isDirectory(modsDir)) try (Stream<Path> jars = Files.list(modsDir)) { jars.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(mods::add); }
        for (int i = start.equals(args.length > 0 ? args[0] : "") ? 1 : 0; i < args.length; i++) {
            if (args[i].equals("--mixin.config") || args[i].equals("--gameDir")) i++;
            else mods.add(Paths.get(args[i]));
        }
        openWindow();
        client = new Minecraft(window);
        joinWorld();
        if (start.equals("forge")) startForge(mods);
        else startFabric(mods);
        // The game loads its classes as it needs them; here every mixin target is loaded at once, so a
        // mixin that does not apply shows now (with -Dmixin.debug.countInjections=true, as an error).
        Set<String> targets = MixinHost.targets(ModernGame.class.getClassLoader(), MixinHost.configs);
        for (String target : targets) Class.forName(target, true, ModernGame.class.getClassLoader());
        System.out.println("mixins applied to " + targets);
        System.out.println("started (" + start + "); type commands, one a line");
        printChanges();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+", 2);
            String rest = word.length > 1 ? word[1] : "";
            if (word[0].equals("quit")) break;
            try {
                command(word[0], rest);
            } catch (RuntimeException error) {
                System.out.println("error: " + error);
            }
            client.tick();
            printChat();
            printChanges();
        }
        System.exit(0);
    }

    /** A hidden 854x480 window whose GL context the world is drawn in. */
    private static void openWindow() {
        try {
            if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start");
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            long created = GLFW.glfwCreateWindow(854, 480, "PRISAFEN modern host", 0L, 0L);
            if (created == 0L) throw new IllegalStateException("no window");
            GLFW.glfwMakeContextCurrent(created);
            GL.createCapabilities();
            window = created;
        } catch (Throwable error) {
            System.out.println("no GL context (" + error.getMessage() + "): the world and the post effects are not drawn");
        }
    }

    /**
     * A world at night with the local player in it, under both of the game's names, holding a sword
     * under Speed II, an axe and a mace in the hotbar; Alex in the player list and standing ahead, a
     * shield in the off hand.
     */
    private static void joinWorld() {
        ClientLevel level = new ClientLevel();
        level.clock.ticks = 15000;
        LocalPlayer player = new LocalPlayer();
        player.level = level;
        player.y = 64;
        Identifier steve = Identifier.fromNamespaceAndPath("minecraft", "entity/player/wide/steve");
        player.skin = new PlayerSkin(new ClientAsset.ResourceTexture(steve, steve), null, null, PlayerModelType.WIDE, false);
        ItemStack sword = new ItemStack(new Item());
        sword.tags.add(ItemTags.SWORDS);
        player.equipment.put(EquipmentSlot.MAINHAND, sword);
        player.effects.add(new MobEffectInstance(new Holder<>(new MobEffect("Speed", true, 0x33EBFF)), 600, 1));
        level.entities.add(player);
        UUID alexId = UUID.fromString("5c1e2a7b-3d4f-4a8e-9b61-2f0c7d9e8a13");
        alex = new Player();
        alex.uuid = alexId;
        alex.profile = new GameProfile(alexId, "Alex");
        alex.z = 2.5;
        alex.y = 64;
        alex.level = level;
        alex.equipment.put(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        level.entities.add(alex);
        level.sidebar = new Objective("Kills", Map.of("Alex", 3, "Player", 1));
        // Loaded chunks of grass around the player, chequered as the drawn ground is, for the map to scan.
        Block grass = new Block("grass_block", 0x7FB238), moss = new Block("moss_block", 0x597D2C);
        for (int cx = -3; cx < 3; cx++) {
            for (int cz = -3; cz < 3; cz++) {
                LevelChunk chunk = new LevelChunk();
                Arrays.fill(chunk.heights, 64);
                for (int i = 0; i < 256; i++) chunk.blocks.put(List.of(cx * 16 + i % 16, 63, cz * 16 + i / 16), ((cx + cz) % 2 == 0 ? grass : moss).defaultBlockState());
                level.chunks.put(ClientLevel.key(cx, cz), chunk);
            }
        }
        class_746 twin = new class_746();
        twin.uuid = player.uuid;
        twin.y = 64;
        class_1799 axe = new class_1799();
        axe.type = new class_1792();
        axe.tags.add(class_3489.field_42612);
        twin.inventory.items[0] = axe;
        twin.inventory.items[3] = new class_1799();
        twin.inventory.items[3].type = class_1802.field_49814;
        client.level = level;
        client.field_1687 = level;
        client.player = player;
        client.field_1724 = twin;
        client.gameMode = new MultiPlayerGameMode();
        client.field_1761 = client.gameMode;
        client.singleplayerServer = new Minecraft.Server("New World");
        client.connection = new ClientPacketListener();
        client.listener = client.connection;
        client.listener.players.put("Alex", new PlayerInfo(alex.profile));
    }

    /** As the Fabric loader: the other mods on the class path, then every mod's "client" entrypoint, loaded by name from fabric.mod.json. */
    private static void startFabric(List<Path> mods) throws Exception {
        for (Path mod : mods) FabricLauncherBase.getLauncher().addToClassPath(mod);
        FabricLoaderImpl.INSTANCE.load(FabricLauncherBase.classLoader());
        for (ModContainer mod : FabricLoader.getInstance().getAllMods())
            System.out.println("mod " + mod.getMetadata().getId() + " " + mod.getMetadata().getVersion().getFriendlyString() + " at " + mod.getRootPaths().get(0).toUri());
        for (EntrypointContainer<ClientModInitializer> entry : FabricLoader.getInstance().getEntrypointContainers("client", ClientModInitializer.class)) {
            entry.getEntrypoint().onInitializeClient();
        }
    }

    /**
     * As Forge: each mod of a mods.toml (the own ones and those of the other mods' jars and
     * folders) goes into the mod list, and its @Mod class, found by a scan of that mod's classes,
     * is built on the client side.
     */
    private static void startForge(List<Path> mods) throws Exception {
        FMLEnvironment.dist = Dist.CLIENT;
        List<URL> urls = new ArrayList<>();
        for (Path mod : mods) urls.add(mod.toUri().toURL());
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ModernGame.class.getClassLoader());
        for (URL toml : java.util.Collections.list(loader.getResources("META-INF/mods.toml"))) {
            boolean jar = toml.getProtocol().equals("jar");
            Path owner = jar ? Paths.get(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI()) : Paths.get(toml.toURI()).getParent().getParent();
            Set<String> ids = new LinkedHashSet<>();
            for (Map<String, String> mod : modsToml(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8))) {
                String id = mod.get("modId");
                ids.add(id);
                ModList.getMods().add(new IModInfo(id, mod.getOrDefault("displayName", id), mod.getOrDefault("version", ""),
                        mod.getOrDefault("description", ""), mod.get("logoFile"), owner));
                System.out.println("mod " + id + " " + mod.getOrDefault("version", "") + " at " + owner.toUri());
            }
            FileSystem zip = jar ? FileSystems.newFileSystem(owner) : null;
            Path root = jar ? zip.getPath("/") : owner;
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String id = modId(Files.readAllBytes(file));
                    if (id == null || !ids.contains(id)) continue;
                    String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                    Constructor<?> constructor = Class.forName(name, true, loader).getConstructor(FMLJavaModLoadingContext.class);
                    constructor.newInstance(new FMLJavaModLoadingContext(id));
                }
            }
            if (zip != null) zip.close();
        }
    }

    /** The [[mods]] tables of a mods.toml as key to value, from its key="value" lines; a logoFile given before them serves each. */
    private static List<Map<String, String>> modsToml(String text) {
        List<Map<String, String>> mods = new ArrayList<>();
        Map<String, String> top = new HashMap<>();
        Map<String, String> table = top;
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("[")) {
                table = line.equals("[[mods]]") ? new HashMap<>(top) : null;
                if (table != null) mods.add(table);
            } else if (table != null && line.matches("\\w+\\s*=\\s*\".*\"")) {
                table.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
            }
        }
        return mods;
    }

    /** The value of a class's @Mod annotation, or null. */
    private static String modId(byte[] bytes) {
        String[] id = {null};
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals("Lnet/minecraftforge/fml/common/Mod;")) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visit(String name, Object value) { id[0] = String.valueOf(value); }
                };
            }
        }, ClassReader.SKIP_CODE);
        return id[0];
    }

    private static void command(String verb, String rest) throws Exception {
        String[] arg = rest.split("\\s+");
        Screen screen = client.screen;
        MouseHandler mouse = client.mouseHandler;
        switch (verb) {
            case "press" -> client.keyboardHandler.keyPress(window, key(rest), 0, 1, 0);
            case "release" -> client.keyboardHandler.keyPress(window, key(rest), 0, 0, 0);
            case "hurt" -> client.player.hurtTime = 10;
            case "shield" -> {
                alex.usedHand = alex.usedHand == null ? InteractionHand.OFF_HAND : null;
                alex.ticksUsingItem = 0;
            }
            case "type" -> rest.codePoints().forEach(c -> { if (client.screen != null) client.screen.charTyped(new CharacterEvent(c)); });
            case "click" -> {
                mouse.xpos = Double.parseDouble(arg[0]);
                mouse.ypos = Double.parseDouble(arg[1]);
                int button = arg.length > 2 ? Integer.parseInt(arg[2]) : 1;
                mouse.onButton(window, button, 1, 0);
                mouse.onButton(window, button, 0, 0);
            }
            case "drag" -> {
                mouse.xpos = Double.parseDouble(arg[0]);
                mouse.ypos = Double.parseDouble(arg[1]);
                mouse.onButton(window, 1, 1, 0);
                mouse.onMove(window, Double.parseDouble(arg[2]), Double.parseDouble(arg[3]));
                render();
                mouse.onButton(window, 1, 0, 0);
            }
            case "scroll" -> {
                if (screen != null) screen.mouseScrolled(Double.parseDouble(arg[0]), Double.parseDouble(arg[1]), 0, Double.parseDouble(arg[2]));
            }
            case "turn" -> {
                mouse.onMove(window, mouse.xpos + Double.parseDouble(arg[0]), mouse.ypos + Double.parseDouble(arg[1]));
                mouse.handleAccumulatedMovement();
            }
            case "chat" -> chat().addMessage(Component.literal(rest));
            case "screenshot" -> chat().addMessage(new MutableComponent(new TranslatableContents("screenshot.success",
                    Component.literal(rest).withStyle(style -> style.withClickEvent(new ClickEvent.OpenFile(new File(rest))))),
                    "Saved screenshot as " + rest));
            case "command" -> {
                String command = rest.startsWith("/") ? rest.substring(1) : rest;
                int sent = client.connection.sent.size();
                client.connection.sendCommand(command);
                System.out.println((client.connection.sent.size() > sent ? "command sent to the server: " : "command handled by the client: ") + command);
            }
            case "ticks" -> { for (int i = Integer.parseInt(rest); i > 0; i--) client.tick(); }
            case "frames" -> {
                StringBuilder arms = new StringBuilder();
                for (int i = Integer.parseInt(rest); i > 0; i--) {
                    client.tick();
                    render();
                    HumanoidModel.ArmPose[] pose = ((GameRenderer) client.field_1773).players.arms.get(alex);
                    arms.append(arms.length() == 0 ? "" : " | ").append(pose == null ? "not drawn" : pose[0] + " " + pose[1]);
                }
                System.out.println("drawn text: " + new LinkedHashSet<>(frame.texts));
                printWorld();
                System.out.println("Alex's arms (right left), frame by frame: " + arms);
            }
            case "save" -> save(rest);
            default -> System.out.println("unknown command: " + verb);
        }
    }

    private static int key(String name) {
        Integer code = KEYS.get(name.toUpperCase());
        return code != null ? code : Integer.parseInt(name);
    }

    /** The chat, where the game adds every player chat line and game message. */
    private static ChatComponent chat() {
        return (ChatComponent) client.hud.method_1743();
    }

    private static void printChat() {
        List<class_2561> lines = client.field_1705.method_1743().lines;
        for (; chatShown < lines.size(); chatShown++) {
            class_2561 line = lines.get(chatShown);
            StringBuilder shown = new StringBuilder("chat: " + line.getString());
            if (line instanceof MutableComponent parts) for (Object sibling : parts.siblings) {
                if (sibling instanceof Component part && part.getStyle().getClickEvent() instanceof ClickEvent.RunCommand run) {
                    shown.append("  [").append(part.getString()).append(" -> command ").append(run.command()).append("]");
                }
            }
            System.out.println(shown);
        }
    }

    /** The attacks made, the sounds played and the window's mode, when they changed. */
    private static void printChanges() {
        for (; attacksShown < client.gameMode.attacks.size(); attacksShown++) System.out.println("attack: " + client.gameMode.attacks.get(attacksShown));
        for (; soundsShown < client.soundManager.played.size(); soundsShown++) System.out.println("sound: " + client.soundManager.played.get(soundsShown).sound().name());
        String mode = window == 0L ? "" : GLFW.glfwGetWindowMonitor(window) != 0L ? "fullscreen on the monitor" : "windowed";
        if (window != 0L && GLFW.glfwGetWindowAttrib(window, GLFW.GLFW_DECORATED) == GLFW.GLFW_FALSE) mode += ", without decorations";
        if (!mode.equals(windowMode)) {
            int[] width = {0}, height = {0};
            GLFW.glfwGetWindowSize(window, width, height);
            System.out.println("window: " + mode + " " + width[0] + "x" + height[0]);
        }
        windowMode = mode;
    }

    /** What the last frame showed: the time and light, the camera, the debug shapes and block outline, the name tags, where the chat was, and the hand. */
    private static void printWorld() {
        GameRenderer renderer = (GameRenderer) client.field_1773;
        Camera camera = (Camera) renderer.method_19418();
        System.out.printf("world: time %d, ground light %.2f at gamma %.2f%n", client.level.getOverworldClockTime(), renderer.light, client.options.gamma().get());
        System.out.printf("camera: %s, %.1f blocks behind the eyes, facing %.1f %.1f (the player %.1f %.1f), view %.2f wide to 1 high, fov %.1f; looking at %s%n",
                client.options.getCameraType().name().toLowerCase().replace('_', ' '), camera.distance, camera.yaw, camera.pitch, client.player.yaw, client.player.pitch,
                camera.projection.m11() / camera.projection.m00(), Math.toDegrees(2 * Math.atan(1 / camera.projection.m11())),
                client.hitResult instanceof EntityHitResult hit && hit.getEntity() instanceof Player other ? other.getGameProfile().name()
                        : client.hitResult instanceof BlockHitResult block ? "the block at " + block.getBlockPos().getX() + " " + block.getBlockPos().getY() + " " + block.getBlockPos().getZ() : "nothing");
        StringBuilder shapes = new StringBuilder();
        for (Object[] shape : Gizmos.EMITTED) {
            AABB box = (AABB) shape[0];
            GizmoStyle style = (GizmoStyle) shape[1];
            shapes.append(shapes.length() == 0 ? "" : "; ").append(style.fill() != 0 ? String.format("fill #%08X", style.fill()) : String.format("stroke #%08X width %.1f", style.stroke(), style.width()))
                    .append(String.format(" around %.2f %.2f %.2f to %.2f %.2f %.2f", box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ()));
        }
        for (Object[] lines : class_1921.DRAWN) {
            shapes.append(shapes.length() == 0 ? "" : "; ").append(String.format("block outline lines #%08X %.1f wide", ((class_9801) lines[1]).colors.get(0), (Float) lines[0]));
        }
        System.out.println("debug shapes: " + (shapes.length() == 0 ? "none" : shapes));
        System.out.printf("name tags: %s; chat drawn with its newest line at y %.1f%n", renderer.submitted.nameTags.isEmpty() ? "none" : String.join(", ", renderer.submitted.nameTags), chat().newestY);
        StringBuilder hand = new StringBuilder();
        for (SubmitNodeCollector.Item item : renderer.submitted.items) {
            Vector3f at = item.pose().getTranslation(new Vector3f());
            hand.append(String.format("%s at %.2f %.2f %.2f, size %.2f, tilt %.0f", item.where(), at.x, at.y, at.z, item.pose().getScale(new Vector3f()).x,
                    Math.toDegrees(item.pose().getEulerAnglesZYX(new Vector3f()).z)));
        }
        System.out.println("hand: " + (hand.length() == 0 ? "none" : hand));
    }

    /** One frame: the world, the HUD, then the open screen on top. */
    private static void render() {
        int width = client.getWindow().method_4486(), height = client.getWindow().method_4502();
        frame = new GuiGraphicsExtractor(width, height, client.getWindow().method_4495());
        DeltaTracker delta = client.method_61966();
        ((GameRenderer) client.field_1773).renderLevel(delta);
        if (window != 0L) frame.frame.createGraphics().drawImage(world(), 0, 0, null);
        else frame.method_25294(0, 0, width, height, 0xFF5B8DBE);
        client.hud.extractRenderState(frame, delta);
        if (client.screen != null) {
            int mouseX = (int) client.mouseHandler.xpos, mouseY = (int) client.mouseHandler.ypos;
            client.screen.extractBackground(frame, mouseX, mouseY, 1f);
            client.screen.extractRenderState(frame, mouseX, mouseY, 1f);
        }
    }

    /** The world as GL drew it, read back. */
    private static BufferedImage world() {
        int width = client.getWindow().width, height = client.getWindow().height;
        ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
        GL11.glReadPixels(0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = 4 * (y * width + x);
                image.setRGB(x, height - 1 - y, 0xFF000000 | (pixels.get(at) & 0xFF) << 16 | (pixels.get(at + 1) & 0xFF) << 8 | pixels.get(at + 2) & 0xFF);
            }
        }
        return image;
    }

    /** The last frame as a PNG, and each texture the mod handed to the game beside it. */
    private static void save(String name) throws Exception {
        if (frame == null) render();
        File file = new File(name.isEmpty() ? "frame.png" : name);
        File textures = new File(file.getPath().replaceAll("\\.png$", "") + "-textures");
        textures.mkdirs();   // beside the frame, so the frame's folder is made too
        ImageIO.write(frame.frame, "png", file);
        for (Map.Entry<class_2960, class_1043> texture : client.method_1531().registered.entrySet()) {
            if (texture.getValue().uploaded != null) {
                ImageIO.write(texture.getValue().uploaded, "png", new File(textures, texture.getKey().toString().replaceAll("[:/]", "_") + ".png"));
            }
        }
        System.out.println("saved " + file + " and the textures in " + textures);
    }

    private ModernGame() { }
}
