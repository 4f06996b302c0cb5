/*
 * Fetches the player's capes, skin, model type and worn cape from the launcher's HTTP API, and
 * sends skin or cape choices back. Each action runs through run on its own daemon thread, and the
 * UI polls the volatile getters for progress, result text and failure. Images arrive as data URLs
 * and are decoded into Pixels. Capes also get an enlarged front preview. The cape list is static,
 * so decoded capes outlive any one instance and are reused by id when the list is reloaded.
 */
package dev.prisafen.client.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

final class PrisafenWardrobe {
    private interface Job { void run() throws IOException; }

    static final class Cape {
        final String id;
        final String name;
        final PrisafenFigure.Pixels pixels;
        final BufferedImage front;
        int texture;

        Cape(String id, String name, BufferedImage image) {
            this.id = id; this.name = name;
            this.pixels = new PrisafenFigure.Pixels(image);
            // Reads the face region that starts at (scale, scale). For a 64-wide image: scale 1,
            // region 10x16, zoom 160/10 = 16, preview 160x256. For a 128-wide image: scale 2,
            // region 20x16*2, zoom 8, preview 160x320. Alpha is forced opaque.
            int scale = Math.max(1, pixels.width / 64);
            int capeWidth = 10 * scale;
            int capeHeight = 16 * scale;
            int zoom = Math.max(1, 160 / capeWidth);
            front = new BufferedImage(capeWidth * zoom, capeHeight * zoom, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < capeHeight * zoom; y++)
                for (int x = 0; x < capeWidth * zoom; x++)
                    front.setRGB(x, y, 0xff000000 | pixels.argb[(scale + y / zoom) * pixels.width + scale + x / zoom]);
        }
    }

    /**
     * The list is always replaced whole and never changed in place, so a reader holds one
     * consistent snapshot.
     */
    private static volatile List<Cape> capes = Collections.emptyList();
    private volatile PrisafenFigure.Pixels skin;
    private volatile boolean slim;
    private volatile boolean busy;
    private volatile boolean loaded;
    /**
     * An empty active means no cape is worn.
     */
    private volatile String active = "", message = "";
    private volatile boolean failed;

    List<Cape> capes() { return capes; }
    PrisafenFigure.Pixels skin() { return skin; }
    boolean slim() { return slim; }
    String active() { return active; }
    boolean busy() { return busy; }
    boolean loaded() { return loaded; }
    String message() { return message; }
    boolean failed() { return failed; }

    void load() {
        run("", () -> {
            JsonObject body = PrisafenLink.request("GET", "/api/capes");
            List<Cape> next = new ArrayList<>();
            if (body.has("capes") && body.get("capes").isJsonArray()) {
                for (JsonElement el : body.getAsJsonArray("capes")) {
                    JsonObject item = el.getAsJsonObject();
                    String id = PrisafenLink.string(item, "id");
                    Cape cached = null;
                    // A cape with a known id keeps its earlier Cape object and is not decoded
                    // again. If ids repeat, the last match wins.
                    for (Cape old : capes) if (old.id.equals(id)) cached = old;
                    BufferedImage img = cached == null ? picture(PrisafenLink.string(item, "image")) : null;
                    // A new image must be at least 64 wide and at least half as tall as it is wide
                    // (64x32 passes, 64x30 does not). Otherwise the cape is dropped.
                    if (cached != null) next.add(cached);
                    else if (img != null && img.getWidth() >= 64 && img.getHeight() * 2 >= img.getWidth())
                        next.add(new Cape(id, PrisafenLink.string(item, "name"), img));
                }
            }
            BufferedImage img = picture(PrisafenLink.string(body, "skin"));
            // A missing or too-small skin leaves the earlier skin in place.
            if (img != null && img.getWidth() >= 64) skin = new PrisafenFigure.Pixels(img);
            // A non-boolean slim value throws, and run reports it as an unreadable answer.
            slim = body.has("slim") && body.get("slim").getAsBoolean();
            active = PrisafenLink.string(body, "active");
            // The list is published after the other fields, and loaded is set last.
            capes = next;
            loaded = true;
        });
    }

    Cape find(String id) { for (Cape cape : capes) if (cape.id.equals(id)) return cape; return null; }
    static PrisafenFigure.Pixels pixels(String data) throws IOException {
        BufferedImage image = picture(data);
        // Returns null for a missing picture or one narrower than 64.
        return image == null || image.getWidth() < 64 ? null : new PrisafenFigure.Pixels(image);
    }

    static void update(String skin, boolean slim, String cape) throws IOException {
        // An empty cape id is sent as "none".
        PrisafenLink.request("POST", "/api/skins/update?id=" + PrisafenLink.encode(skin)
                + "&variant=" + (slim ? "slim" : "classic") + "&cape=" + PrisafenLink.encode(cape.isEmpty() ? "none" : cape));
    }

    void keep(String skin, boolean slim, String cape, Runnable after) {
        run("Saving...", () -> {
            update(skin, slim, cape);
            PrisafenSound.done();
            message = cape.isEmpty() ? "Saved: this skin has no cape." : "Saved. Wear the skin to wear the cape.";
            // Runs on the worker thread, and only when the request succeeded.
            after.run();
        });
    }

    void wear(String cape, Runnable after) {
        run("Saving...", () -> {
            PrisafenLink.request("POST", "/api/capes/wear?id=" + PrisafenLink.encode(cape.isEmpty() ? "none" : cape));
            // Set only once the request returns without throwing.
            active = cape;
            PrisafenSound.done();
            message = cape.isEmpty() ? "Cape taken off. Others see it after you rejoin." : "You're wearing it. Others see it after you rejoin.";
            after.run();
        });
    }

    private void run(String start, Job job) {
        // A call made while another action is running is silently dropped.
        if (busy) return;
        busy = true; failed = false; message = start;
        Thread thread = new Thread(() -> {
            try { job.run(); }
            catch (IOException e) { failed = true; message = e.getMessage() == null ? "The launcher did not answer." : e.getMessage(); }
            catch (RuntimeException e) { failed = true; message = "The launcher's answer could not be read."; }
            finally { busy = false; }
        }, "PRISAFEN capes");
        thread.setDaemon(true); thread.start();
    }

    private static BufferedImage picture(String url) throws IOException {
        // Only the part after the first comma is decoded. A value with no comma yields null, and
        // so does a format ImageIO cannot read.
        int comma = url.indexOf(','); if (comma < 0) return null;
        return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(url.substring(comma + 1))));
    }
}
