// Stands in for the Fabric loader: mods are read from fabric.mod.json files, entrypoints loaded by class name.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.CustomValue;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, Mod> mods = new LinkedHashMap<>();

    /** Reads every fabric.mod.json the class loader finds; a mod id seen before is kept as first read. */
    public void load(ClassLoader classLoader) throws IOException {
        Enumeration<URL> found = classLoader.getResources("fabric.mod.json");
        while (found.hasMoreElements()) {
            URL url = found.nextElement();
            try { addMod(root(url.toURI())); }
            catch (java.net.URISyntaxException e) { throw new IOException(e); }
        }
    }

    /** Adds the mod whose fabric.mod.json sits at the top of root (a folder or a jar's root). */
    public ModContainer addMod(Path root) throws IOException {
        JsonObject json;
        try (Reader reader = Files.newBufferedReader(root.resolve("fabric.mod.json"))) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Mod mod = new Mod(root, json);
        mods.putIfAbsent(mod.getId(), mod);
        return mods.get(mod.getId());
    }

    private static Path root(URI uri) throws IOException {
        if (!uri.getScheme().equals("jar")) return Paths.get(uri).getParent();
        String text = uri.toString();
        URI jar = URI.create(text.substring(0, text.indexOf("!/")));
        FileSystem zip;
        try { zip = FileSystems.newFileSystem(jar, Map.of()); }
        catch (FileSystemAlreadyExistsException e) { zip = FileSystems.getFileSystem(jar); }
        return zip.getPath("/");
    }

    @Override
    public Collection<ModContainer> getAllMods() { return Collections.unmodifiableCollection(mods.values()); }

    @Override
    public boolean isModLoaded(String id) { return mods.containsKey(id); }

    @Override
    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> out = new ArrayList<>();
        for (Mod mod : mods.values()) {
            JsonObject entrypoints = mod.json.has("entrypoints") ? mod.json.getAsJsonObject("entrypoints") : new JsonObject();
            if (!entrypoints.has(key)) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                out.add(new Entrypoint<>(mod, name, type));
            }
        }
        return out;
    }

    /** The game folder: -Dfabric.gameDir, or the working folder. */
    @Override
    public Path getGameDir() {
        String dir = System.getProperty("fabric.gameDir");
        return Paths.get(dir == null || dir.isBlank() ? "" : dir).toAbsolutePath();
    }

    @Override
    public Path getConfigDir() { return getGameDir().resolve("config"); }

    private static final class Entrypoint<T> implements EntrypointContainer<T> {
        private final Mod mod;
        private final String className;
        private final Class<T> type;
        private T instance;

        Entrypoint(Mod mod, String className, Class<T> type) {
            this.mod = mod;
            this.className = className;
            this.type = type;
        }

        @Override
        public synchronized T getEntrypoint() {
            if (instance == null) {
                try {
                    Class<?> loaded = Class.forName(className, true, FabricLauncherBase.classLoader());
                    instance = type.cast(loaded.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("entrypoint " + className + " of " + mod.getId(), e);
                }
            }
            return instance;
        }

        @Override
        public ModContainer getProvider() { return mod; }
    }

    private static final class Mod implements ModContainer, ModMetadata, Version {
        private final Path root;
        private final JsonObject json;

        Mod(Path root, JsonObject json) {
            this.root = root;
            this.json = json;
        }

        private String text(String key, String fallback) {
            return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : fallback;
        }

        @Override public ModMetadata getMetadata() { return this; }
        @Override public Optional<ModContainer> getContainingMod() { return Optional.empty(); }
        @Override public List<Path> getRootPaths() { return List.of(root); }

        @Override
        public Optional<Path> findPath(String file) {
            Path path = root.resolve(file.startsWith("/") ? file.substring(1) : file);
            return Files.exists(path) ? Optional.of(path) : Optional.empty();
        }

        @Override public String getId() { return text("id", ""); }
        @Override public String getName() { return text("name", getId()); }
        @Override public String getDescription() { return text("description", ""); }
        @Override public Version getVersion() { return this; }
        @Override public String getFriendlyString() { return text("version", "0"); }

        /** A single icon serves every size; of an icon map, the smallest size not below the one asked for, else the largest. */
        @Override
        public Optional<String> getIconPath(int size) {
            JsonElement icon = json.get("icon");
            if (icon == null || icon.isJsonNull()) return Optional.empty();
            if (!icon.isJsonObject()) return Optional.of(icon.getAsString());
            String best = null;
            int bestSize = 0;
            for (Map.Entry<String, JsonElement> entry : icon.getAsJsonObject().entrySet()) {
                int each = Integer.parseInt(entry.getKey());
                boolean better = best == null || (bestSize < size ? each > bestSize : each >= size && each < bestSize);
                if (better) { best = entry.getValue().getAsString(); bestSize = each; }
            }
            return Optional.ofNullable(best);
        }

        @Override
        public CustomValue getCustomValue(String key) {
            JsonObject custom = json.has("custom") ? json.getAsJsonObject("custom") : null;
            return custom == null || !custom.has(key) ? null : new Value(custom.get(key));
        }
    }

    private static final class Value implements CustomValue.CvObject, CustomValue.CvArray {
        private final JsonElement json;

        Value(JsonElement json) { this.json = json; }

        @Override
        public CvType getType() {
            if (json.isJsonObject()) return CvType.OBJECT;
            if (json.isJsonArray()) return CvType.ARRAY;
            if (json.isJsonNull()) return CvType.NULL;
            if (json.getAsJsonPrimitive().isBoolean()) return CvType.BOOLEAN;
            return json.getAsJsonPrimitive().isNumber() ? CvType.NUMBER : CvType.STRING;
        }

        @Override public CvObject getAsObject() { return this; }
        @Override public CvArray getAsArray() { return this; }
        @Override public String getAsString() { return json.getAsString(); }

        @Override
        public CustomValue get(String key) {
            JsonElement value = json.getAsJsonObject().get(key);
            return value == null ? null : new Value(value);
        }

        @Override
        public Iterator<CustomValue> iterator() {
            List<CustomValue> values = new ArrayList<>();
            for (JsonElement each : json.getAsJsonArray()) values.add(new Value(each));
            return values.iterator();
        }
    }
}
