/*
 * Keeps a client-side library of saved skins and account capes, fetched from and written to the
 * backend through PrisafenBridge on short-lived daemon threads. The UI polls the volatile statics
 * (skins(), capes(), status(), loading(), importing()) while workers replace or mutate them.
 * refresh rebuilds the list but reuses existing Skin objects by id, so decoded PNGs and uploaded
 * textures survive a reload. Imports end with refresh(false) so their message stays visible.
 * change and apply share applyingId, so only one write runs at a time. Textures are created lazily
 * by Skin.texture() on the render thread.
 */
package dev.prisafen.client.modern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

public final class PrisafenSkins {

    /**
     * slim, selected and capeId are rewritten from worker threads by refresh, change and apply,
     * hence volatile; texture and broken are only touched inside texture(), which runs on the
     * render thread.
     */
    public static final class Skin {
        public final String id;
        public final String name;
        public volatile boolean slim, selected;
        // The skin's cape, "" for none.
        public volatile String capeId = "";
        private final byte[] png;
        private class_2960 texture;
        private boolean broken;

        private Skin(String id, String name, boolean slim, byte[] png, boolean selected) {
            this.id = id;
            this.name = name;
            this.slim = slim;
            this.png = png;
            this.selected = selected;
        }

        /** Uploads 64x32 legacy skins as 64x64 on first view. Render thread. */
        public class_2960 texture() {
            // A failed upload sets broken, so later calls return null at once instead of retrying
            // every frame.
            if (texture == null && !broken) {
                try {
                    class_1011 image = class_1011.method_49277(png);
                    // decode only admits 64x32 or 64x64 images, so height 32 marks a legacy skin:
                    // rows 0-31 are copied into a fresh 64x64 image and the lower half keeps that
                    // image's initial content.
                    if (image.method_4323() == 32) {
                        class_1011 upgraded = new class_1011(64, 64, true);
                        for (int y = 0; y < 32; y++)
                            for (int x = 0; x < 64; x++)
                                upgraded.method_61941(x, y, image.method_61940(x, y));
                        image.close();
                        image = upgraded;
                    }
                    // The running counter gives each upload a distinct id (skins/library_0,
                    // skins/library_1, ...); it is not synchronized and relies on texture() being
                    // called only from the render thread.
                    class_2960 id = class_2960.method_60655("prisafen", "skins/library_" + textureCounter++);
                    class_310.method_1551().method_1531()
                            .method_4616(id, new class_1043(image));
                    texture = id;
                } catch (Exception ignored) {
                    broken = true;
                }
            }
            return texture;
        }

        /**
         * Unlike texture(), never uploads; returns null until texture() has succeeded once.
         */
        public class_2960 loadedTexture() {
            return texture;
        }
    }

    private static int textureCounter;
    private static volatile List<Skin> skins = Collections.emptyList();
    private static volatile boolean loading;
    private static volatile boolean importing;
    /**
     * Id of the skin whose change or apply request is in flight; "" means none, which is what
     * change and apply check before starting.
     */
    private static volatile String applyingId = "";
    private static volatile String status = "";
    /**
     * Set on the render thread only after apply's request succeeded and texture() was attempted.
     */
    private static volatile Skin applied;

    public static List<Skin> skins() {
        return skins;
    }

    public static boolean loading() {
        return loading;
    }

    public static boolean importing() {
        return importing;
    }

    public static boolean applying(Skin skin) {
        return skin.id.equals(applyingId);
    }

    public static String status() {
        return status;
    }

    /** The skin applied during this session. */
    public static Skin applied() {
        return applied;
    }

    public static void refresh() {
        refresh(true);
    }

    /**
     * clearStatus is false when called after an import so the "Added ..." message is not wiped;
     * while a fetch is running, further calls return at once.
     */
    private static void refresh(boolean clearStatus) {
        if (loading) return;
        loading = true;
        if (clearStatus) status = "";
        Thread thread = new Thread(() -> {
            try {
                JsonObject response = PrisafenBridge.json(PrisafenBridge.get("/api/skins"));
                // A response without "skins" is treated as empty, which later sets "No saved skins
                // yet."
                JsonArray entries = response.has("skins") ? response.getAsJsonArray("skins") : new JsonArray();
                List<Skin> previous = skins;
                List<Skin> loaded = new ArrayList<>();
                for (JsonElement element : entries) {
                    JsonObject entry = element.getAsJsonObject();
                    String id = PrisafenBridge.string(entry, "id");
                    boolean selected = PrisafenBridge.bool(entry, "selected");
                    // A skin already known by id keeps its PNG, name and texture; only selection,
                    // arm model and cape are taken from the response.
                    Skin known = find(previous, id);
                    if (known != null) {
                        known.selected = selected;
                        known.slim = "slim".equals(PrisafenBridge.string(entry, "variant"));
                        known.capeId = PrisafenBridge.string(entry, "capeId");
                        loaded.add(known);
                        continue;
                    }
                    byte[] png = decode(PrisafenBridge.string(entry, "image"));
                    // Entries whose image is not a valid 64x64 or 64x32 PNG data URL are dropped
                    // without a message.
                    if (png == null) continue;
                    Skin added = new Skin(id, PrisafenBridge.string(entry, "name"),
                            "slim".equals(PrisafenBridge.string(entry, "variant")), png, selected);
                    added.capeId = PrisafenBridge.string(entry, "capeId");
                    loaded.add(added);
                }
                // The whole list is swapped in one assignment, so readers of skins() see either
                // the old list or the new one, never a partial build.
                skins = Collections.unmodifiableList(loaded);
                // The account's capes, for cycling a skin through them.
                List<Cape> owned = new ArrayList<>();
                if (response.has("capes") && response.get("capes").isJsonArray()) {
                    for (JsonElement element : response.getAsJsonArray("capes")) {
                        JsonObject cape = element.getAsJsonObject();
                        String capeId = PrisafenBridge.string(cape, "id");
                        if (!capeId.isEmpty())
                            owned.add(new Cape(capeId, PrisafenBridge.string(cape, "name")));
                    }
                }
                capes = Collections.unmodifiableList(owned);
                // A non-empty result leaves status unchanged, so an import's message survives
                // refresh(false).
                if (loaded.isEmpty()) status = "No saved skins yet.";
            } catch (Exception error) {
                // If the request or parsing throws, the skins and capes lists keep whatever was
                // last assigned to them.
                status = error.getMessage() == null ? "Skins are unavailable." : error.getMessage();
            } finally {
                // Cleared in finally so a failed fetch does not block later refreshes.
                loading = false;
            }
        }, "PRISAFEN skin library");
        thread.setDaemon(true);
        thread.start();
    }

    /** Largest skin file accepted for import. */
    private static final long MAX_PRISAFEN_SKIN_BYTES = 4L * 1024 * 1024;

    /** Opens the native file dialog and, once dismissed, hands the skin to the backend. */
    public static void importFile(boolean slim) {
        // importing is shared with importUsername, so only one import of either kind runs at a
        // time.
        if (importing) return;
        importing = true;
        status = "Choose a skin file...";
        Thread thread = new Thread(() -> {
            try {
                String chosen;
                // The filter string and pointer buffer live on the MemoryStack and are freed when
                // the block closes; the dialog call blocks this worker thread until the user
                // closes it.
                try (MemoryStack stack = MemoryStack.stackPush()) {
                    PointerBuffer filters = stack.mallocPointer(1);
                    filters.put(stack.UTF8("*.png"));
                    filters.flip();
                    chosen = TinyFileDialogs.tinyfd_openFileDialog(
                            "Add a Minecraft skin", "", filters, "PNG skin images", false);
                }
                // A cancelled dialog returns no path; the prompt is cleared and nothing is sent.
                if (chosen == null || chosen.isEmpty()) {
                    status = "";
                    return;
                }
                File file = new File(chosen);
                if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".png"))
                    throw new IOException("Choose a PNG skin image.");
                // Checked before reading, so files over 4 * 1024 * 1024 = 4194304 bytes are never
                // loaded into memory.
                if (file.length() > MAX_PRISAFEN_SKIN_BYTES)
                    throw new IOException("Skin images must be smaller than 4 MB.");
                byte[] image = Files.readAllBytes(file.toPath());
                // Removes the extension case-insensitively, e.g. "Steve.PNG" becomes "Steve",
                // which is sent as the skin name.
                String name = file.getName().replaceAll("(?i)\\.png$", "");
                status = "Adding " + name + "...";
                PrisafenBridge.post("/api/skins/import?variant=" + (slim ? "slim" : "classic")
                        + "&name=" + PrisafenBridge.encode(name), image, "image/png");
                status = "Added " + name + ". Click it to wear it.";
                // If a refresh is already running this call returns at once, and the new skin
                // appears only after a later refresh.
                refresh(false);
            } catch (Throwable error) {
                status = error.getMessage() == null ? "The skin file could not be added." : error.getMessage();
            } finally {
                importing = false;
            }
        }, "PRISAFEN skin file import");
        thread.setDaemon(true);
        thread.start();
    }

    public static void importUsername(String username) {
        String name = username.trim();
        // A blank name returns without touching status or starting a thread.
        if (importing || name.isEmpty()) return;
        importing = true;
        status = "Looking up " + name + "...";
        Thread thread = new Thread(() -> {
            try {
                PrisafenBridge.post("/api/skins/import-username?name=" + PrisafenBridge.encode(name), null, null);
                status = "Added " + name + "'s skin. Click it to wear it.";
                refresh(false);
            } catch (Exception error) {
                status = error.getMessage() == null ? "That player's skin could not be added." : error.getMessage();
            } finally {
                importing = false;
            }
        }, "PRISAFEN skin username import");
        thread.setDaemon(true);
        thread.start();
    }

    public static final class Cape {
        public final String id;
        public final String name;

        private Cape(String id, String name) {
            this.id = id;
            this.name = name.isEmpty() ? "Cape" : name;
        }
    }

    private static volatile List<Cape> capes = Collections.emptyList();

    public static List<Cape> capes() {
        return capes;
    }

    /**
     * An empty capeId or one missing from the current cape list both show "No cape".
     */
    public static String capeName(Skin skin) {
        for (Cape cape : capes) if (cape.id.equals(skin.capeId)) return cape.name;
        return "No cape";
    }

    /** Flips a skin between classic and slim arms and saves it. */
    public static void toggleModel(Skin skin) {
        // The label names the new state: a skin that is slim now becomes "Classic arms".
        change(skin, !skin.slim, skin.capeId, skin.slim ? "Classic arms" : "Slim arms");
    }

    /** Cycles the skin's cape: none, each owned cape in turn, then none again. */
    public static void nextCape(Skin skin) {
        List<Cape> owned = capes;
        if (owned.isEmpty()) {
            status = "This account has no capes.";
            return;
        }
        // at is the index of the skin's current cape, -1 when it has none or an unknown one. With
        // capes [a, b]: "" gives a, "a" gives b, and "b" gives at 1, where 2 is not below 2, so
        // the next value is "" (no cape).
        int at = -1;
        for (int i = 0; i < owned.size(); i++) if (owned.get(i).id.equals(skin.capeId)) at = i;
        String next = at + 1 < owned.size() ? owned.get(at + 1).id : "";
        change(skin, skin.slim, next, next.isEmpty() ? "No cape" : owned.get(at + 1).name);
    }

    /** Saves a model/cape change optimistically, rolling it back on failure. */
    private static void change(Skin skin, boolean slim, String capeId, String what) {
        // Returns silently while another change or an apply is in flight, leaving the skin and
        // status untouched.
        if (!applyingId.isEmpty()) return;
        // The previous values are captured so the catch block can roll the skin back.
        boolean oldSlim = skin.slim;
        String oldCape = skin.capeId;
        applyingId = skin.id;
        // Applied locally before the request so the UI shows the new model and cape immediately.
        skin.slim = slim;
        skin.capeId = capeId;
        status = skin.selected ? "Saving " + what + " to your account..."
                : "Saving " + what + "...";
        Thread thread = new Thread(() -> {
            try {
                PrisafenBridge.post("/api/skins/update?id=" + PrisafenBridge.encode(skin.id)
                        + "&variant=" + (slim ? "slim" : "classic")
                        + "&cape=" + PrisafenBridge.encode(capeId.isEmpty() ? "none" : capeId),
                        null, null);
                status = skin.selected
                        ? what + " on. Other players see it after you rejoin the server."
                        : what + " saved. Click the skin to wear it.";
            } catch (Exception error) {
                skin.slim = oldSlim;
                skin.capeId = oldCape;
                status = error.getMessage() == null ? "The skin could not be changed." : error.getMessage();
            } finally {
                // Cleared in finally so a failed request does not lock out later changes and
                // applies.
                applyingId = "";
            }
        }, "PRISAFEN skin change");
        thread.setDaemon(true);
        thread.start();
    }

    public static void apply(Skin skin) {
        if (!applyingId.isEmpty()) return;
        applyingId = skin.id;
        status = "Applying " + skin.name + "...";
        Thread thread = new Thread(() -> {
            try {
                PrisafenBridge.post("/api/skins/apply?id=" + PrisafenBridge.encode(skin.id), null, null);
                // Selection is updated on the current list directly rather than by refetching,
                // leaving exactly this skin selected.
                for (Skin entry : skins) entry.selected = entry == skin;
                // Queued through execute so texture() runs on the client's thread; applied is set
                // only after the upload attempt, while status below may change before the queued
                // task runs.
                class_310.method_1551().execute(() -> {
                    // Texture upload has to happen on the render thread.
                    skin.texture();
                    applied = skin;
                });
                status = "Skin applied. Other players see it after you rejoin the server.";
            } catch (Exception error) {
                status = error.getMessage() == null ? "The skin could not be applied." : error.getMessage();
            } finally {
                applyingId = "";
            }
        }, "PRISAFEN skin apply");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Linear search by id; null when the id is absent.
     */
    private static Skin find(List<Skin> list, String id) {
        for (Skin skin : list) if (skin.id.equals(id)) return skin;
        return null;
    }

    /** Decodes and validates a saved data URL, accepting only real skin dimensions. */
    private static byte[] decode(String dataUrl) {
        int comma = dataUrl.indexOf(',');
        // Only strings starting with "data:image/" and containing a comma are accepted; the Base64
        // payload follows the comma.
        if (comma < 0 || !dataUrl.startsWith("data:image/")) return null;
        try {
            byte[] png = Base64.getDecoder().decode(dataUrl.substring(comma + 1));
            // At least 24 bytes are required so the PNG signature and the IHDR width and height
            // fields at bytes 16-23 can be read.
            if (png.length < 24 || (png[0] & 0xFF) != 0x89 || png[1] != 'P'
                    || png[2] != 'N' || png[3] != 'G') return null;
            // PNG stores width and height as big-endian 32-bit integers, so bytes 00 00 00 40 give
            // 64.
            int width = ((png[16] & 0xFF) << 24) | ((png[17] & 0xFF) << 16)
                    | ((png[18] & 0xFF) << 8) | (png[19] & 0xFF);
            int height = ((png[20] & 0xFF) << 24) | ((png[21] & 0xFF) << 16)
                    | ((png[22] & 0xFF) << 8) | (png[23] & 0xFF);
            return width == 64 && (height == 64 || height == 32) ? png : null;
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    private PrisafenSkins() {}
}
