/*
 * Builds the entries of a mod list from the loader that started the client. From the Fabric
 * loader it gives each a lazy icon, a screen search and, for mods that declare a modmenu
 * entrypoint, an action that opens their config screen by reflection; from Forge it turns every
 * loaded mod into an entry, with an open action when Forge has a config screen factory for it. list() first calls prepare(), which, when modmenu itself is not loaded, writes a
 * temporary jar holding two bare interfaces in modmenu's api package and adds it to the classpath
 * so those entrypoints can still load. open() and method() then find the interface methods by name
 * through each entrypoint's own class loader.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenModScreens;
import dev.prisafen.client.mods.PrisafenYourMods;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.CustomValue;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/** Lista modurilor instalate; ecranul de configurare îl deschidem prin intrarea «modmenu» a fiecăruia. */
final class PrisafenModList {

    /**
     * Internal-name prefix, with slashes as the class file format uses, shared by the generated
     * classes and the reflective lookups.
     */
    private static final String API = "com/terraformersmc/modmenu/api/";

    /** Set by the Fabric start; without it Forge started the client, and Forge's mods are listed. */
    static boolean fabric;

    static void list(List<PrisafenYourMods.Entry> out) {
        if (!fabric) {
            forge(out);
            return;
        }
        Map<String, EntrypointContainer<Object>> configurable = new HashMap<>();
        // Any failure here, including in prepare(), is swallowed, so mods are still listed but
        // some or all of them lack a configure action.
        try {
            prepare();   // fără modmenu, interfeţele lui le punem noi în classpath
            for (var container : FabricLoader.getInstance().getEntrypointContainers("modmenu", Object.class))
                configurable.put(container.getProvider().getMetadata().getId(), container);
        } catch (Throwable ignored) { }
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            String id = mod.getMetadata().getId();
            // Leaves out nested mods, the java, minecraft, fabricloader and mixinextras entries,
            // and every id that starts with prisafen.
            if (mod.getContainingMod().isPresent() || id.equals("java") || id.equals("minecraft")
                    || id.equals("fabricloader") || id.equals("mixinextras") || id.startsWith("prisafen")) continue;
            EntrypointContainer<Object> configure = configurable.get(id);
            out.add(new PrisafenYourMods.Entry(id, mod.getMetadata().getName(),
                    mod.getMetadata().getVersion().getFriendlyString(), mod.getMetadata().getDescription(),
                    configure == null ? null : () -> open(configure))
                    .icon(() -> {
                        // Opened only when asked for; null means no icon path for size 64 or no
                        // such file inside the mod.
                        Optional<Path> icon = mod.getMetadata().getIconPath(64).flatMap(mod::findPath);
                        return icon.isPresent() ? Files.newInputStream(icon.get()) : null;
                    })
                    .search(() -> PrisafenModScreens.find(id, mod.getRootPaths(), class_437.class,
                            () -> class_310.method_1551().field_1755, class_310.method_1551().field_1690,
                            screen -> class_310.method_1551().method_1507((class_437) screen)))
                    .library(library(mod)));
        }
    }

    /** Adds an entry for every mod Forge loaded except the game and Prisafen's own. */
    private static void forge(List<PrisafenYourMods.Entry> target) {
        // Captured once so every lambda below shares the same client instance when it runs later.
        Minecraft client = Minecraft.getInstance();

        for (IModInfo info : ModList.getMods()) {
            String id = info.getModId();
            // Skip the game itself and Prisafen's own mods.
            if (id.equals("minecraft") || id.startsWith("prisafen")) continue;

            // An empty Optional becomes null so the entry below gets no open action at all.
            BiFunction<Minecraft, Screen, Screen> factory =
                ConfigScreenHandler.getScreenFactoryFor(info).orElse(null);

            // The search receives the mod's own file as its only path, plus a supplier for the
            // current screen and a callback that casts the found object back to Screen before
            // showing it.
            target.add(new PrisafenYourMods.Entry(id, info.getDisplayName(), info.getVersion().toString(), info.getDescription(),
                factory == null ? null : () -> {
                    // The screen showing at click time is passed as the factory's parent argument.
                    Screen built = factory.apply(client, client.gui.screen());
                    // A factory returning null makes the action fail loudly instead of handing
                    // setScreen a null.
                    if (built == null) throw new IllegalStateException("no screen");
                    client.gui.setScreen(built);
                })
                // The logo is read from the mod's own file.
                .icon(() -> PrisafenYourMods.fromJar(info.getOwningFile().getFile().getFilePath(),
                    info.getLogoFile().orElse(null)))
                .search(() -> PrisafenModScreens.find(id, List.of(info.getOwningFile().getFile().getFilePath()),
                    Screen.class, () -> client.gui.screen(), client.options,
                    built -> client.gui.setScreen((Screen) built))));
        }
    }

    /** Modurile marcate de modmenu cu insigna «library». */
    private static boolean library(ModContainer mod) {
        CustomValue custom = mod.getMetadata().getCustomValue("modmenu");
        if (custom == null || custom.getType() != CustomValue.CvType.OBJECT) return false;
        CustomValue badges = custom.getAsObject().get("badges");
        if (badges == null || badges.getType() != CustomValue.CvType.ARRAY) return false;
        for (CustomValue badge : badges.getAsArray())
            if (badge.getType() == CustomValue.CvType.STRING && badge.getAsString().equals("library")) return true;
        return false;
    }

    private static void open(EntrypointContainer<Object> configure) {
        class_310 client = class_310.method_1551();
        try {
            Object impl = configure.getEntrypoint();
            Object factory = method(impl, API + "ModMenuApi", "getModConfigScreenFactory").invoke(impl);
            // The factory gets the currently open screen as its argument; a null result or any
            // reflective failure ends as IllegalStateException.
            var screen = (class_437) method(factory, API + "ConfigScreenFactory", "create").invoke(factory, client.field_1755);
            if (screen == null) throw new IllegalStateException("no screen");
            client.method_1507(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method method(Object implementation, String owner, String name) throws ReflectiveOperationException {
        // Loads the interface without initialising it from the implementation's class loader, so
        // it is the same type the entrypoint implements; the first public method with the name
        // wins, whatever its parameters.
        Class<?> api = Class.forName(owner.replace('/', '.'), false, implementation.getClass().getClassLoader());
        for (Method method : api.getMethods()) if (method.getName().equals(name)) return method;
        throw new NoSuchMethodException(name);
    }

    private static boolean prepared;

    /** Când modmenu lipseşte, generăm un jar temporar cu cele două interfeţe ale lui şi îl adăugăm în classpath. */
    private static void prepare() throws Exception {
        if (prepared) return;
        // Set before any work, so prepare() runs at most once per run, even when it throws partway
        // through.
        prepared = true;
        if (FabricLoader.getInstance().isModLoaded("modmenu")) return;
        String screen = "L" + class_437.class.getName().replace('.', '/') + ";";
        Path jar = Files.createTempFile("prisafen-modmenu", ".jar");
        jar.toFile().deleteOnExit();
        try (var out = new ZipOutputStream(Files.newOutputStream(jar))) {
            add(out, "ModMenuApi", "getModConfigScreenFactory", "()Lcom/terraformersmc/modmenu/api/ConfigScreenFactory;");
            // The descriptor takes and returns class_437, built from that class's name at run
            // time.
            add(out, "ConfigScreenFactory", "create", "(" + screen + ")" + screen);
        }
        FabricLauncherBase.getLauncher().addToClassPath(jar);
    }

    private static void add(ZipOutputStream out, String name, String method, String descriptor) throws Exception {
        // Flag 0 asks for no frame or stack computation, which a class with only abstract methods
        // does not need.
        var writer = new ClassWriter(0);
        // Version 52 is the Java 8 class file format; the result is a public interface with one
        // abstract method.
        writer.visit(52, Opcodes.ACC_PUBLIC | Opcodes.ACC_ABSTRACT | Opcodes.ACC_INTERFACE, API + name,
                null, "java/lang/Object", null);
        writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_ABSTRACT, method, descriptor, null, null).visitEnd();
        writer.visitEnd();
        out.putNextEntry(new ZipEntry(API + name + ".class"));
        out.write(writer.toByteArray());
        out.closeEntry();
    }

    private PrisafenModList() { }
}
