// Stands in for the game's MinecraftClient (1.8.9, Fabric intermediary name): one client, its parts held in fields.
package net.minecraft;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.util.ArrayDeque;
import java.util.Queue;

public class class_1600 {
    private static class_1600 instance;
    /** The frame rate shown by method_9393. */
    public static int fps;

    public class_518 field_10310;
    public int field_3801 = 854;
    public int field_3802 = 480;
    public class_478 field_3803;
    public class_530 field_3804 = new class_530();
    public class_370 field_3814 = new class_370();
    public class_388 field_3816;
    public class_524 field_3818 = new class_524();
    public class_371 field_3820 = new class_371();
    public class_234 field_3822;
    public class_347 field_3823 = new class_347();
    public class_864 field_7630;

    public class_1845 networkHandler;
    public class_601 server;
    public class_485 serverEntry;
    public class_864 cameraEntity;
    public class_355 session = new class_355("Player", null);
    public class_1654 resourceManager;
    public final class_503 particleManager = new class_503();
    private final class_1532 textureManager = new class_1532();
    private final class_1909 soundManager = new class_1909();
    private final class_550 entityRenderManager = new class_550();
    private final class_560 itemRenderer = new class_560();
    private final class_2430 blockRenderManager = new class_2430();
    private final Queue<ListenableFutureTask<?>> tasks = new ArrayDeque<>();

    /** The newest client made is the running one. */
    public class_1600() { instance = this; }

    public static class_1600 method_2965() { return instance; }
    public static int method_9393() { return fps; }

    /** Removes the open screen, then shows the given one sized to the scaled window. */
    public void method_2928(class_388 screen) {
        if (field_3816 != null) field_3816.method_1030();
        field_3816 = screen;
        // A null screen leaves none open here, whereas the game opens the main menu with no world
        // loaded, or the game-over screen for a dead player.
        if (screen != null) {
            class_389 window = new class_389(this);
            screen.init(this, (int) window.method_1047(), (int) window.method_1048());
        }
    }

    public void method_2952() { method_2928(new class_388()); }

    /** Runs the tasks handed over with method_6635. */
    public void method_2954() {
        synchronized (tasks) {
            while (!tasks.isEmpty()) tasks.poll().run();
        }
    }

    public void method_2946(String stage) { }

    public void method_9383(class_1532 textureManager) { }

    public ListenableFuture<Object> method_6635(Runnable task) {
        // Every task is queued here, whereas the game runs a task at once when called from its own
        // thread.
        ListenableFutureTask<Object> future = ListenableFutureTask.create(task, null);
        synchronized (tasks) { tasks.add(future); }
        return future;
    }

    public boolean method_2907() { return server != null; }
    public class_601 method_2909() { return server; }
    public class_1845 method_2960() { return networkHandler; }
    public class_355 method_5568() { return session; }
    public class_1532 method_5570() { return textureManager; }
    public class_1654 method_5571() { return resourceManager; }
    public class_485 method_6625() { return serverEntry; }
    public class_1909 method_6630() { return soundManager; }
    public class_864 method_9388() { return cameraEntity != null ? cameraEntity : field_10310; }
    public class_2430 method_9389() { return blockRenderManager; }
    public class_550 method_9390() { return entityRenderManager; }
    public class_560 method_9391() { return itemRenderer; }
    public void method_9403() { }
}
