/*
 * The part the two 1.8.9 host examples (Forge and Fabric) share: the game's LWJGL 2 window, the
 * typed input lines, LWJGL's key and mouse state set as its input poll sets it, the game's 50 ms
 * ticks and the saved frame. Each example says what its game does with a key, a mouse button, a
 * chat line, a tick and a frame. The lines, read from stdin:
 *   press KEY | release KEY      a key by its LWJGL name (RSHIFT, ESCAPE, A, F5, ...), or a mouse
 *                                button held at the mouse position (BUTTON0 left, BUTTON1 right), for drags
 *   click X,Y [BUTTON] | move X,Y | scroll X,Y DELTA   the mouse, in screen (GUI) units
 *   type TEXT | chat TEXT        typed characters | a chat line arriving from the server
 *   tick [N]                     N client ticks of 50 ms, each followed by one frame; prints the text drawn
 *   save FILE.png | quit         the last frame as a picture | stop
 */
package dev.prisafen.host;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public abstract class Lwjgl2Host {
    public static final int WIDTH = 854, HEIGHT = 480;
    /** The mouse position in screen (GUI) units. */
    protected static int mouseX, mouseY;
    private static int frames, framesPerSecond;
    private static long second;
    private final String name;

    protected Lwjgl2Host(String name) { this.name = name; }

    /** The GUI scale: window pixels a screen unit. */
    protected abstract int scale();

    /** A key event LWJGL's state holds now: the open screen or the game takes it. */
    protected abstract void key(int code, boolean down) throws Exception;

    /** A mouse event LWJGL's state holds now (button -1: the wheel): the open screen or the game takes it. */
    protected abstract void mouse(int button, boolean down) throws Exception;

    /** A chat line arriving from the server. */
    protected abstract void chat(String text) throws Exception;

    protected abstract void tick() throws Exception;

    protected abstract void frame() throws Exception;

    /** The text drawn through the game's font in the last frame. */
    protected abstract List<String> drawn();

    /** Opens the game's window (LWJGL's keyboard and mouse with it); LWJGL's native library comes out of its natives jar unless a path is given. */
    public static void window() throws Exception {
        if (System.getProperty("org.lwjgl.librarypath") == null) {
            Path folder = Files.createTempDirectory("lwjgl2");
            for (String file : new String[]{"liblwjgl64.so", "liblwjgl.so", "liblwjgl.dylib", "lwjgl64.dll", "lwjgl.dll"})
                try (InputStream input = Lwjgl2Host.class.getClassLoader().getResourceAsStream(file)) {
                    if (input != null) Files.copy(input, folder.resolve(file));
                }
            System.setProperty("org.lwjgl.librarypath", folder.toString());
        }
        Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
        Display.setTitle("Minecraft 1.8.9");
        Display.create();
    }

    /** Frames drawn in the last whole second; each call counts one frame, as the game counts them. */
    protected static int framesPerSecond() {
        long now = System.currentTimeMillis();
        frames++;
        if (now - second >= 1000) {
            framesPerSecond = frames;
            frames = 0;
            second = now;
        }
        return framesPerSecond;
    }

    /** Clears the window to the sky colour. */
    protected static void clear() {
        GL11.glViewport(0, 0, WIDTH, HEIGHT);
        GL11.glClearColor(0.47F, 0.65F, 1F, 1F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
    }

    /** Reads the input lines until quit or the end of input, then closes the window and ends the program. */
    protected final void loop() throws Exception {
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                if (!command(words[0].toLowerCase(), rest)) break;
            } catch (RuntimeException error) {
                System.out.println("[" + name + "] " + line + ": " + error);
            }
        }
        Display.destroy();
        System.exit(0);
    }

    private boolean command(String verb, String rest) throws Exception {
        String[] parts = rest.split("[\\s,]+");
        switch (verb) {
            case "press": case "release": {
                int code = Keyboard.getKeyIndex(rest.trim().toUpperCase()), button = Mouse.getButtonIndex(rest.trim().toUpperCase());
                if (code == Keyboard.KEY_NONE && button >= 0) {
                    mouseEvent(mouseX, mouseY, button, verb.equals("press"), 0);
                    return true;
                }
                if (code == Keyboard.KEY_NONE) throw new IllegalArgumentException("no key named " + rest);
                keyEvent(code, letter(code), verb.equals("press"));
                return true;
            }
            case "type":
                for (char typed : rest.toCharArray()) {
                    int code = Keyboard.getKeyIndex(String.valueOf(Character.toUpperCase(typed)));
                    keyEvent(typed == ' ' ? Keyboard.KEY_SPACE : code, typed, true);
                    keyEvent(typed == ' ' ? Keyboard.KEY_SPACE : code, typed, false);
                }
                return true;
            case "click": {
                int button = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
                mouseEvent(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), button, true, 0);
                mouseEvent(mouseX, mouseY, button, false, 0);
                return true;
            }
            case "move":
                mouseX = Integer.parseInt(parts[0]);
                mouseY = Integer.parseInt(parts[1]);
                field(Mouse.class, "x").setInt(null, mouseX * scale());
                field(Mouse.class, "y").setInt(null, HEIGHT - (mouseY + 1) * scale());
                return true;
            case "scroll":
                mouseEvent(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), -1, false, Integer.parseInt(parts[2]));
                return true;
            case "chat":
                chat(rest);
                return true;
            case "tick":
                // A tick takes the game's 50 ms, so what the mod works out on its own threads is there a frame later.
                for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) {
                    long end = System.currentTimeMillis() + 50;
                    tick();
                    frame();
                    Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
                }
                for (String text : drawn()) System.out.println("text " + text);
                return true;
            case "save":
                save(new File(rest));
                return true;
            case "quit":
                return false;
            default:
                throw new IllegalArgumentException("unknown command (press, release, type, click, move, scroll, chat, tick, save, quit)");
        }
    }

    private static char letter(int code) {
        String name = Keyboard.getKeyName(code);
        return name.length() == 1 ? Character.toLowerCase(name.charAt(0)) : code == Keyboard.KEY_RETURN ? '\r' : 0;
    }

    /** A key event: LWJGL's state and current event are set as its input poll would, then handed on. */
    private void keyEvent(int code, char typed, boolean down) throws Exception {
        ((ByteBuffer) field(Keyboard.class, "keyDownBuffer").get(null)).put(code, (byte) (down ? 1 : 0));
        Object event = field(Keyboard.class, "current_event").get(null);
        field(event.getClass(), "key").setInt(event, code);
        field(event.getClass(), "state").setBoolean(event, down);
        field(event.getClass(), "character").setInt(event, typed);
        key(code, down);
    }

    /** A mouse event at screen units (x, y): LWJGL's position and event state are set, then handed on. */
    private void mouseEvent(int x, int y, int button, boolean down, int wheel) throws Exception {
        mouseX = x;
        mouseY = y;
        int scale = scale();
        int windowX = x * scale, windowY = HEIGHT - (y + 1) * scale;
        field(Mouse.class, "x").setInt(null, windowX);
        field(Mouse.class, "y").setInt(null, windowY);
        field(Mouse.class, "event_x").setInt(null, windowX);
        field(Mouse.class, "event_y").setInt(null, windowY);
        field(Mouse.class, "eventButton").setInt(null, button);
        field(Mouse.class, "eventState").setBoolean(null, down);
        field(Mouse.class, "event_dwheel").setInt(null, wheel);
        if (button >= 0) ((ByteBuffer) field(Mouse.class, "buttons").get(null)).put(button, (byte) (down ? 1 : 0));
        mouse(button, down);
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The last frame, read back from GL. */
    protected final void save(File file) throws IOException {
        ByteBuffer pixels = BufferUtils.createByteBuffer(WIDTH * HEIGHT * 4);
        GL11.glReadPixels(0, 0, WIDTH, HEIGHT, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < HEIGHT; y++)
            for (int x = 0; x < WIDTH; x++) {
                int at = ((HEIGHT - 1 - y) * WIDTH + x) * 4;
                image.setRGB(x, y, (pixels.get(at) & 255) << 16 | (pixels.get(at + 1) & 255) << 8 | pixels.get(at + 2) & 255);
            }
        if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        System.out.println("[" + name + "] saved " + file.getAbsolutePath());
    }
}
