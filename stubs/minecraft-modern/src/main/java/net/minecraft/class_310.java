// Stand-in for the game's client singleton (intermediary name); the readable Minecraft extends it.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

public class class_310 {
    protected static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_239 field_1765;
    public class_636 field_1761;
    public class_327 field_1772 = new class_327();
    public class_757 field_1773 = new net.minecraft.client.renderer.GameRenderer();
    public class_761 field_1769 = new net.minecraft.client.renderer.LevelRenderer();
    public class_315 field_1690 = new class_315();
    public Debug field_61504 = new Debug();
    public Hud field_1705 = new net.minecraft.client.gui.Hud();
    public class_634 listener;
    private final class_1041 window;
    private final Ticks ticks = new Ticks();
    private final Textures textures = new Textures();
    private final Session session = new Session();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** The game in a window with that GLFW handle; 0 is none. */
    public class_310(long window) {
        this.window = new class_1041(window);
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public class_1041 method_22683() { return window; }

    public Ticks method_61966() { return ticks; }

    public Textures method_1531() { return textures; }

    public Session method_1548() { return session; }

    public class_634 method_1562() { return listener; }

    public void method_1507(class_437 screen) { field_1755 = screen; }

    /** Queues the task for the game thread; runTasks runs the queue. */
    public void execute(Runnable task) {
        synchronized (tasks) { tasks.add(task); }
    }

    public void runTasks() {
        for (Runnable task; (task = poll()) != null; ) task.run();
    }

    private Runnable poll() {
        synchronized (tasks) { return tasks.poll(); }
    }

    /**
     * Builds a new buffer set on every call, where the game hands back the one set it keeps.
     */
    public Buffers method_22940() { return new Buffers(); }

    public Items method_1480() { return new Items(); }

    public static class Debug {
        public boolean shown;
        public boolean method_72776() { return shown; }
    }

    public static class Ticks extends net.minecraft.client.DeltaTracker {
    }

    public static class Hud {
        public final Chat chat = new net.minecraft.client.gui.components.ChatComponent();
        public Chat method_1743() { return chat; }
    }

    /** The chat: lines shown, oldest first. */
    public static class Chat {
        public final List<class_2561> lines = new ArrayList<>();
        public void method_1812(class_2561 line) { lines.add(line); }
    }

    public static class Textures {
        public final Map<class_2960, class_1043> registered = new HashMap<>();
        public void method_4616(class_2960 id, class_1043 texture) { registered.put(id, texture); }
        public class_1043 method_4619(class_2960 id) { return registered.get(id); }
    }

    public static class Session {
        public UUID id = new UUID(0L, 1L);
        public UUID method_44717() { return id; }
    }

    public static class Buffers {
        public class_4597.class_4598 method_23000() { return new class_4597.class_4598(); }
    }

    public static class Items {
        /**
         * Both item methods have empty bodies, so no item or count is drawn.
         */
        public void method_4023(class_1799 stack, int x, int y) { }
        public void method_4022(class_327 font, class_1799 stack, int x, int y, String text) { }
    }
}
