/*
 * Keeps the account's skin and cape library in sync with PrisafenBridge and runs every network or
 * file action on its own daemon thread so the UI never waits. Results are published through
 * volatile statics (the skin and cape lists, status text, busy flags), which the menu reads each
 * frame. The flags loading, importing and applyingId each stop a second action of their kind from
 * starting while one runs, and apply and change share applyingId. Skin images arrive as PNG data
 * URLs and are made into textures lazily on the render thread.
 */
package dev.prisafen.client.modern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.prisafen.client.PrisafenBridge;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/** Native Minecraft skins read from the signed-in PRISAFEN account. */
public final class PrisafenSkins {
    /**
     * One library entry; id and name are fixed, while slim, selected and capeId are volatile
     * because worker threads change them while the render thread reads them.
     */
    public static final class Skin {
        public final String id, name;
        public volatile boolean slim, selected;
        public volatile String capeId = "";
        private final byte[] png;
        /**
         * texture and broken are only touched in texture(), which runs on the render thread.
         */
        private class_2960 texture;
        private boolean broken;

        private Skin(String id, String name, boolean slim, byte[] png, boolean selected) {
            this.id = id; this.name = name; this.slim = slim; this.png = png; this.selected = selected;
        }

        /** OpenGL work; must be called from the render thread. */
        public class_2960 texture() {
            // A failed decode sets broken, so a bad image is tried once and not again on every
            // frame.
            if (texture == null && !broken) {
                try {
                    class_1011 image = class_1011.method_49277(png);
                    // Legacy 64x32 skins are copied into a 64x64 image.
                    if (image.method_4323() == 32) {
                        class_1011 modern = new class_1011(64, 64, true);
                        for (int y = 0; y < 32; y++)
                            for (int x = 0; x < 64; x++)
                                modern.method_61941(x, y, image.method_61940(x, y));
                        image.close();
                        image = modern;
                    }
                    // The counter never goes back, so each new texture gets its own id: library_0,
                    // then library_1, and so on.
                    class_2960 id = class_2960.method_60655("prisafen",
                        "skins/library_" + textureCounter++);
                    class_310.method_1551().method_1531()
                        .method_4616(id, new class_1043(() -> "PRISAFEN skin " + name, image));
                    texture = id;
                } catch (Exception ignored) { broken = true; }
            }
            return texture;
        }

        /** The texture if it already exists, without creating one. */
        public class_2960 loadedTexture() { return texture; }
    }

    /**
     * Touched only inside texture(), so it is only updated from the render thread.
     */
    private static int textureCounter;

    private static volatile List<Skin> skins = Collections.emptyList();
    private static volatile boolean loading, importing;
    private static volatile String applyingId = "", status = "";
    private static volatile Skin applied;

    public static List<Skin> skins() { return skins; }
    public static boolean loading() { return loading; }
    public static boolean importing() { return importing; }
    public static boolean applying(Skin skin) { return skin.id.equals(applyingId); }
    public static String status() { return status; }
    /** The skin most recently applied in this session. */
    public static Skin applied() { return applied; }

    public static void refresh() { refresh(true); }

    /**
     * clearStatus is false when an import triggers the refresh, so its "Added ..." message stays
     * unless the refresh finds no skins or fails.
     */
    private static void refresh(boolean clearStatus) {
        // Returns at once while a refresh runs; the flag is cleared in the finally block however
        // the thread ends.
        if (loading) return;
        loading = true;
        if (clearStatus) status = "";
        Thread thread = new Thread(() -> {
            try {
                JsonObject json = PrisafenBridge.json(PrisafenBridge.get("/api/skins"));
                JsonArray array = json.has("skins") ? json.getAsJsonArray("skins") : new JsonArray();
                // Reuse skins that are already known instead of decoding their images again.
                List<Skin> old = skins;
                List<Skin> updated = new ArrayList<>();
                for (JsonElement element : array) {
                    JsonObject item = element.getAsJsonObject();
                    String id = PrisafenBridge.string(item, "id");
                    boolean selected = PrisafenBridge.bool(item, "selected");
                    // A skin already in the list keeps its PNG bytes and any texture, and only its
                    // selection, variant and cape are updated; skins missing from the response
                    // drop out of the new list.
                    Skin existing = find(old, id);
                    if (existing != null) {
                        existing.selected = selected;
                        existing.slim = "slim".equals(PrisafenBridge.string(item, "variant"));
                        existing.capeId = PrisafenBridge.string(item, "capeId");
                        updated.add(existing);
                        continue;
                    }
                    byte[] png = decode(PrisafenBridge.string(item, "image"));
                    // Entries whose image is not an accepted PNG data URL are left out of the
                    // list.
                    if (png == null) continue;
                    Skin skin = new Skin(id, PrisafenBridge.string(item, "name"),
                        "slim".equals(PrisafenBridge.string(item, "variant")), png, selected);
                    skin.capeId = PrisafenBridge.string(item, "capeId");
                    updated.add(skin);
                }
                // If an exception happens before this point the previous list stays; the list is
                // replaced as a whole and never changed in place.
                skins = Collections.unmodifiableList(updated);
                List<Cape> capeList = new ArrayList<>();
                if (json.has("capes") && json.get("capes").isJsonArray())
                    for (JsonElement element : json.getAsJsonArray("capes")) {
                        JsonObject cape = element.getAsJsonObject();
                        String id = PrisafenBridge.string(cape, "id");
                        // Capes with an empty id are skipped, so no Cape ever has an empty id.
                        if (!id.isEmpty()) capeList.add(new Cape(id, PrisafenBridge.string(cape, "name")));
                    }
                capes = Collections.unmodifiableList(capeList);
                if (updated.isEmpty()) status = "No saved skins yet.";
            } catch (Exception exception) {
                status = exception.getMessage() == null ? "Skins are unavailable." : exception.getMessage();
            } finally { loading = false; }
        }, "PRISAFEN skin library");
        thread.setDaemon(true);
        thread.start();
    }

    public static void apply(Skin skin) {
        // Shares the applyingId lock with change, so only one apply or change runs at a time.
        if (!applyingId.isEmpty()) return;
        applyingId = skin.id;
        status = "Applying " + skin.name + "...";
        Thread thread = new Thread(() -> {
            try {
                PrisafenBridge.post("/api/skins/apply?id=" + PrisafenBridge.encode(skin.id), null, null);
                // The local selection changes only after the POST succeeds; a failed request
                // leaves every selected flag as it was.
                for (Skin other : skins) other.selected = other == skin;
                // Creating the texture must happen on the render thread.
                class_310.method_1551().execute(() -> {
                    skin.texture();
                    applied = skin;
                });
                // This status is set straight away, before the queued texture work has run on the
                // render thread.
                status = "Skin applied. Other players see it after you rejoin the server.";
            } catch (Exception exception) {
                status = exception.getMessage() == null ? "The skin could not be applied." : exception.getMessage();
            } finally { applyingId = ""; }
        }, "PRISAFEN skin apply");
        thread.setDaemon(true);
        thread.start();
    }

    public static void importFile(boolean slim) {
        if (importing) return;
        importing = true;
        status = "Choose a skin file...";
        Thread thread = new Thread(() -> {
            try {
                String chosen;
                // The stack frame holds the filter string and is freed once the dialog returns.
                try (MemoryStack stack = MemoryStack.stackPush()) {
                    PointerBuffer filters = stack.mallocPointer(1);
                    filters.put(stack.UTF8("*.png")).flip();
                    chosen = TinyFileDialogs.tinyfd_openFileDialog("Add a Minecraft skin", "", filters, "PNG skin images", false);
                }
                // Cancelling clears the status; the finally block still resets importing.
                if (chosen == null || chosen.isEmpty()) { status = ""; return; }
                File file = new File(chosen);
                if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".png")) throw new IOException("Choose a PNG skin image.");
                // The limit is 4 * 1024 * 1024 = 4,194,304 bytes, checked before the file is read.
                if (file.length() > 4L * 1024L * 1024L) throw new IOException("Skin images must be smaller than 4 MB.");
                byte[] png = Files.readAllBytes(file.toPath());
                // The extension is stripped without regard to case: "Steve.PNG" becomes "Steve".
                String name = file.getName().replaceAll("(?i)\\.png$", "");
                status = "Adding " + name + "...";
                PrisafenBridge.post("/api/skins/import?variant=" + (slim ? "slim" : "classic")
                    + "&name=" + PrisafenBridge.encode(name), png, "image/png");
                status = "Added " + name + ". Click it to wear it.";
                refresh(false);
            } catch (Throwable error) {
                status = error.getMessage() == null ? "The skin file could not be added." : error.getMessage();
            } finally { importing = false; }
        }, "PRISAFEN skin file import");
        thread.setDaemon(true);
        thread.start();
    }

    public static void importUsername(String username) {
        // The name is trimmed before use, and a blank name starts no request.
        String name = username.trim();
        if (importing || name.isEmpty()) return;
        importing = true;
        status = "Looking up " + name + "...";
        Thread thread = new Thread(() -> {
            try {
                PrisafenBridge.post("/api/skins/import-username?name=" + PrisafenBridge.encode(name), null, null);
                status = "Added " + name + "'s skin. Click it to wear it.";
                refresh(false);
            } catch (Exception exception) {
                status = exception.getMessage() == null ? "That player's skin could not be added." : exception.getMessage();
            } finally { importing = false; }
        }, "PRISAFEN skin username import");
        thread.setDaemon(true);
        thread.start();
    }

    /** A cape the signed-in account owns. */
    public static final class Cape {
        public final String id, name;
        /**
         * A cape with an empty name is shown as "Cape".
         */
        private Cape(String id, String name) { this.id = id; this.name = name.isEmpty() ? "Cape" : name; }
    }

    private static volatile List<Cape> capes = Collections.emptyList();

    public static List<Cape> capes() { return capes; }

    /** The name of the skin's cape, or "No cape". */
    public static String capeName(Skin skin) {
        // An empty capeId matches no cape, since capes with empty ids are never stored, so it
        // gives "No cape".
        for (Cape cape : capes) if (cape.id.equals(skin.capeId)) return cape.name;
        return "No cape";
    }

    /**
     * Flips only the arm model and sends the current cape along unchanged.
     */
    public static void toggleModel(Skin skin) { change(skin, !skin.slim, skin.capeId, skin.slim ? "Classic arms" : "Slim arms"); }

    /** Steps through the owned capes, going to no cape after the last one. */
    public static void nextCape(Skin skin) {
        List<Cape> all = capes;
        if (all.isEmpty()) { status = "This account has no capes."; return; }
        int index = -1;
        // With no match index stays -1, so the next cape is the first; if an id appears twice, the
        // last match wins.
        for (int i = 0; i < all.size(); i++) if (all.get(i).id.equals(skin.capeId)) index = i;
        // With capes [A, B], A goes to B and B goes to "" (no cape), and no cape goes back to A.
        String next = index + 1 < all.size() ? all.get(index + 1).id : "";
        change(skin, skin.slim, next, next.isEmpty() ? "No cape" : all.get(index + 1).name);
    }

    private static void change(Skin skin, boolean slim, String capeId, String what) {
        if (!applyingId.isEmpty()) return;
        boolean previousSlim = skin.slim; String previousCape = skin.capeId;
        applyingId = skin.id;
        // The new values are set before the request so the UI shows them at once; a failed request
        // puts back the saved values.
        skin.slim = slim; skin.capeId = capeId;
        status = skin.selected ? "Saving " + what + " to your account..." : "Saving " + what + "...";
        Thread thread = new Thread(() -> {
            try {
                PrisafenBridge.post("/api/skins/update?id=" + PrisafenBridge.encode(skin.id)
                    + "&variant=" + (slim ? "slim" : "classic")
                    + "&cape=" + PrisafenBridge.encode(capeId.isEmpty() ? "none" : capeId), null, null);
                status = skin.selected ? what + " on. Other players see it after you rejoin the server."
                    : what + " saved. Click the skin to wear it.";
            } catch (Exception exception) {
                skin.slim = previousSlim; skin.capeId = previousCape;
                status = exception.getMessage() == null ? "The skin could not be changed." : exception.getMessage();
            } finally { applyingId = ""; }
        }, "PRISAFEN skin change");
        thread.setDaemon(true);
        thread.start();
    }

    private static Skin find(List<Skin> source, String id) {
        for (Skin skin : source) if (skin.id.equals(id)) return skin;
        return null;
    }

    private static byte[] decode(String value) {
        // The value must look like "data:image/...,<base64>"; everything after the first comma is
        // decoded.
        int comma = value.indexOf(',');
        if (comma < 0 || !value.startsWith("data:image/")) return null;
        try {
            byte[] bytes = Base64.getDecoder().decode(value.substring(comma + 1));
            // Accept only PNG data that is 64x64 or legacy 64x32.
            if (bytes.length < 24 || (bytes[0] & 255) != 137 || bytes[1] != 80 || bytes[2] != 78 || bytes[3] != 71) return null;
            // Width and height are read as big-endian 32-bit ints from bytes 16 to 19 and 20 to
            // 23; 64x64 and 64x32 pass, while a 128x128 image gives null.
            int width = ((bytes[16] & 255) << 24) | ((bytes[17] & 255) << 16) | ((bytes[18] & 255) << 8) | (bytes[19] & 255);
            int height = ((bytes[20] & 255) << 24) | ((bytes[21] & 255) << 16) | ((bytes[22] & 255) << 8) | (bytes[23] & 255);
            return width == 64 && (height == 64 || height == 32) ? bytes : null;
        } catch (IllegalArgumentException ignored) { return null; }
    }

    private PrisafenSkins() {}
}
