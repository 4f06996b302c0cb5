/*
 * Keeps the account's skin library in sync with PrisafenBridge and runs every network or file
 * action on its own daemon thread so the UI never waits. Results are published through volatile
 * statics (the skin list, status text, busy flags), which the menu reads each frame. The flags
 * loading, importing and applyingId each stop a second action of their kind from starting while
 * one runs. Skin images arrive as PNG data URLs and are made into textures on the render thread.
 */
package dev.prisafen.client.fabric;

import dev.prisafen.client.PrisafenBridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.minecraft.class_1600;
import net.minecraft.class_1636;
import net.minecraft.class_1653;

/** Minecraft skins saved in the signed-in PRISAFEN account. */
public final class PrisafenFabricSkins {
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
        private class_1653 texture;
        private boolean broken;

        private Skin(String id, String name, boolean slim, byte[] png, boolean selected) {
            this.id = id; this.name = name; this.slim = slim; this.png = png; this.selected = selected;
        }

        /** Registers the texture on first use; null when the image cannot be read. Render thread only. */
        public class_1653 texture() {
            // A failed decode sets broken, so a bad image is tried once and not again on every
            // frame.
            if (texture == null && !broken) {
                try {
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
                    // Legacy 64x32 skins are copied into the top of a 64x64 image.
                    if (image.getHeight() == 32) {
                        BufferedImage full = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
                        full.getGraphics().drawImage(image, 0, 0, null);
                        image = full;
                    }
                    texture = class_1600.method_2965().method_5570().method_5851("prisafen_skin", new class_1636(image));
                } catch (Exception ignored) { broken = true; }
            }
            return texture;
        }
    }

    private static volatile List<Skin> skins = Collections.emptyList();
    private static volatile boolean loading, importing;
    private static volatile String applyingId = "", status = "";
    private static volatile Skin applied;

    public static List<Skin> skins() { return skins; }
    public static boolean loading() { return loading; }
    public static boolean applying(Skin skin) { return skin.id.equals(applyingId); }
    public static String status() { return status; }
    /** The skin most recently applied in this session; it always has a texture. */
    public static Skin applied() { return applied; }

    public static void refresh() { refresh(true); }

    /**
     * clearStatus is false when an import triggers the refresh, so its "Added ..." message stays
     * unless the refresh finds no skins or fails.
     */
    private static void refresh(boolean clearStatus) {
        if (loading) return;
        loading = true;
        if (clearStatus) status = "";
        Thread thread = new Thread(() -> {
            try {
                JsonObject json = PrisafenBridge.json(PrisafenBridge.get("/api/skins"));
                JsonArray array = json.has("skins") ? json.getAsJsonArray("skins") : new JsonArray();
                // Skins already known keep their image and texture; only selection, variant and
                // cape are updated. Skins missing from the response drop out.
                List<Skin> old = skins;
                List<Skin> updated = new ArrayList<>();
                for (JsonElement element : array) {
                    JsonObject item = element.getAsJsonObject();
                    String id = PrisafenBridge.string(item, "id");
                    boolean selected = PrisafenBridge.bool(item, "selected");
                    boolean slim = "slim".equals(PrisafenBridge.string(item, "variant"));
                    Skin skin = find(old, id);
                    if (skin == null) {
                        byte[] png = decode(PrisafenBridge.string(item, "image"));
                        // Entries whose image is not an accepted PNG data URL are left out.
                        if (png == null) continue;
                        skin = new Skin(id, PrisafenBridge.string(item, "name"), slim, png, selected);
                    }
                    skin.selected = selected;
                    skin.slim = slim;
                    skin.capeId = PrisafenBridge.string(item, "capeId");
                    updated.add(skin);
                }
                // The list is replaced as a whole and never changed in place.
                skins = Collections.unmodifiableList(updated);
                if (updated.isEmpty()) status = "No saved skins yet.";
            } catch (Exception exception) {
                status = exception.getMessage() == null ? "Skins are unavailable." : exception.getMessage();
            } finally { loading = false; }
        }, "PRISAFEN skin library");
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
                // The local selection changes only after the POST succeeds.
                for (Skin other : skins) other.selected = other == skin;
                // The texture is made on the render thread; a skin whose image can't be read is
                // never worn, so the player's skin getter always gets a texture.
                class_1600.method_2965().method_6635(() -> {
                    if (skin.texture() != null) applied = skin;
                });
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
                // LWJGL 2 has no file dialog, so the system one comes from AWT.
                FileDialog dialog = new FileDialog((Frame) null, "Add a Minecraft skin", FileDialog.LOAD);
                dialog.setFile("*.png");
                dialog.setFilenameFilter((folder, name) -> name.toLowerCase(Locale.ROOT).endsWith(".png"));
                dialog.setVisible(true);
                String chosen = dialog.getFile() == null ? null : new File(dialog.getDirectory(), dialog.getFile()).getPath();
                dialog.dispose();
                // Cancelling clears the status; the finally block still resets importing.
                if (chosen == null) { status = ""; return; }
                File file = new File(chosen);
                if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".png")) throw new IOException("Choose a PNG skin image.");
                if (file.length() > 4L * 1024L * 1024L) throw new IOException("Skin images must be smaller than 4 MB.");
                byte[] png = Files.readAllBytes(file.toPath());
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

    private static Skin find(List<Skin> source, String id) {
        for (Skin skin : source) if (skin.id.equals(id)) return skin;
        return null;
    }

    private static byte[] decode(String value) {
        // The value must look like "data:image/...,<base64>"; everything after the first comma is
        // decoded, and only PNG data of 64x64 or legacy 64x32 is accepted.
        int comma = value.indexOf(',');
        if (comma < 0 || !value.startsWith("data:image/")) return null;
        try {
            byte[] bytes = Base64.getDecoder().decode(value.substring(comma + 1));
            if (bytes.length < 24 || (bytes[0] & 255) != 137 || bytes[1] != 80 || bytes[2] != 78 || bytes[3] != 71) return null;
            int width = ((bytes[16] & 255) << 24) | ((bytes[17] & 255) << 16) | ((bytes[18] & 255) << 8) | (bytes[19] & 255);
            int height = ((bytes[20] & 255) << 24) | ((bytes[21] & 255) << 16) | ((bytes[22] & 255) << 8) | (bytes[23] & 255);
            return width == 64 && (height == 64 || height == 32) ? bytes : null;
        } catch (IllegalArgumentException ignored) { return null; }
    }

    private PrisafenFabricSkins() {}
}
