/*
 * Collects the installed mods from a pluggable Source and turns each into an Entry with a display
 * name, an optional opener for its own settings, and a small icon. The list is read on demand and
 * sorted by name. The first time an entry's picture is asked for, one background task runs. That
 * task first looks for an opener when none was given, then decodes and shrinks the icon to a 64 x
 * 64 image. The render thread later turns that image into a texture, once. fromJar lets a Source
 * read an icon or other resource from a mod jar or an unpacked mod folder.
 */
package dev.prisafen.client.mods;

import dev.prisafen.client.ui.PrisafenMenuTheme;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

public final class PrisafenYourMods {
    /**
     * One Picture per mod id, kept for the life of the program, so listing the mods again never
     * repeats the search or the decoding for an id already seen.
     */
    private static final Map<String, Picture> PICTURES = new HashMap<>();
    private static Source source;

    /**
     * The background task writes found before searched, both volatile, so a reader that sees
     * searched as true also sees the search result. texture is only touched by the caller of
     * texture().
     */
    private static final class Picture {
        volatile BufferedImage image;
        volatile Runnable found;
        volatile boolean searched;
        int texture;
    }

    public interface Source {
        void list(List<Entry> entries) throws Throwable;
    }

    public interface Icon {
        InputStream open() throws Exception;
    }

    public static final class Entry {
        public final String id;
        public final String name;
        public final String version;
        public final String description;
        private final Runnable open;
        private Icon icon;
        private Callable<Runnable> search;
        private boolean library;

        public Entry(String id, String name, String version, String description, Runnable open) {
            this.id = id;
            // A blank or missing name falls back to the id, and the description is flattened to
            // one line so it fits a tile row.
            this.name = name == null || name.trim().isEmpty() ? id : name.trim();
            this.version = version == null ? "" : version;
            this.description = description == null ? "" : description.replace('\n', ' ').replace('\r', ' ').trim();
            this.open = open;
        }

        public Entry icon(Icon value) { icon = value; return this; }
        public Entry search(Callable<Runnable> value) { search = value; return this; }
        public Entry library(boolean value) { library = value; return this; }
        /**
         * Counts as a library when either the flag was set here or the separate library check
         * matches this id.
         */
        boolean library() { return library || PrisafenModScreens.library(id); }

        /**
         * A given opener always wins; otherwise this is whatever the background search returned,
         * which is null until it finishes or when it found nothing.
         */
        Runnable opener() { return open != null ? open : picture().found; }
        /**
         * True only while a search may still produce an opener, which is what makes a tile show
         * "..." instead of "No settings".
         */
        boolean searching() { return open == null && !picture().searched; }

        // The opener search and the thumbnail decoding run off the render thread, once per mod.
        private Picture picture() {
            Picture known = PICTURES.get(id);
            if (known != null) return known;
            Picture picture = new Picture();
            PICTURES.put(id, picture);
            // Errors from the search or the icon are swallowed: the mod then simply has no opener
            // or no picture. searched is set even when the search threw, so the page stops
            // waiting.
            PrisafenMods.SAVER.execute(() -> {
                try {
                    if (open == null && search != null) picture.found = search.call();
                } catch (Throwable ignored) {}
                picture.searched = true;
                try {
                    picture.image = icon == null ? null : read(icon);
                } catch (Throwable ignored) {}
            });
            return picture;
        }

        /**
         * The decoded image is handed over once: it is uploaded here and the field is cleared.
         * Later calls return the stored texture, and 0 means no picture yet or none at all.
         */
        int texture() {
            Picture picture = picture();
            BufferedImage image = picture.image;
            if (image != null) {
                picture.image = null;
                picture.texture = PrisafenMenuTheme.uploadImage(image);
            }
            return picture.texture;
        }
    }

    private static BufferedImage read(Icon icon) throws Exception {
        try (InputStream input = icon.open()) {
            BufferedImage image = input == null ? null : ImageIO.read(input);
            if (image == null) return null;
            // Step down by halves before the final fit into 64 x 64.
            while (Math.min(image.getWidth(), image.getHeight()) >= 128)
                image = scaled(image, image.getWidth() / 2, image.getHeight() / 2, 0, 0, image.getWidth() / 2, image.getHeight() / 2);
            // A 300 x 200 icon is halved once to 150 x 100, because 100 is under 128. The fit is
            // 64/150, which gives 64 x 43, drawn at offset (0, 10) on a transparent 64 x 64
            // canvas.
            double fit = 64.0 / Math.max(image.getWidth(), image.getHeight());
            int width = Math.max(1, (int) Math.round(image.getWidth() * fit));
            int height = Math.max(1, (int) Math.round(image.getHeight() * fit));
            return scaled(image, 64, 64, (64 - width) / 2, (64 - height) / 2, width, height);
        }
    }

    // Smooth when shrinking, blocky when enlarging.
    private static BufferedImage scaled(BufferedImage image, int canvasWidth, int canvasHeight, int x, int y, int width, int height) {
        BufferedImage result = new BufferedImage(canvasWidth, canvasHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = result.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, width > image.getWidth()
                ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
                : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, x, y, width, height, null);
        graphics.dispose();
        return result;
    }

    // Reads one entry from a jar, or a file from a directory when the mod is unpacked.
    public static InputStream fromJar(Path jar, String name) throws IOException {
        // A missing jar, name or empty name yields null rather than an exception, and leading
        // slashes are dropped so "/icon.png" matches the entry "icon.png".
        if (jar == null || name == null || name.isEmpty()) return null;
        while (name.startsWith("/")) name = name.substring(1);
        if (Files.isDirectory(jar)) return Files.isRegularFile(jar.resolve(name)) ? Files.newInputStream(jar.resolve(name)) : null;
        // The matching entry is copied into memory because the zip stream is closed when this
        // block exits. Null is returned when no entry has that exact name.
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.getName().equals(name)) continue;
                ByteArrayOutputStream copy = new ByteArrayOutputStream();
                byte[] bytes = new byte[8192];
                for (int read = zip.read(bytes); read > 0; read = zip.read(bytes)) copy.write(bytes, 0, read);
                return new ByteArrayInputStream(copy.toByteArray());
            }
        }
        return null;
    }

    public static void install(Source value) {
        source = value;
    }

    static List<Entry> list() {
        List<Entry> result = new ArrayList<>();
        try {
            // Entries the Source added before it threw are kept, so a failing Source gives a
            // partial or empty list, never an error.
            if (source != null) source.list(result);
        } catch (Throwable ignored) {}
        // Sorted ignoring case; entries with equal names keep the order the Source gave them.
        Collections.sort(result, (first, second) -> first.name.compareToIgnoreCase(second.name));
        return result;
    }

    private PrisafenYourMods() {}
}
