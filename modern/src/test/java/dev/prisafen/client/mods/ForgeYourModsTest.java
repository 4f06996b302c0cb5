/*
 * Runs the Forge start of the client in a class loader where no Fabric class can load. It checks
 * that Your Mods lists only Forge's other mods and opens a mod's registered config screen with the
 * open screen as its parent. The test method reloads this class in that loader and calls
 * forgeStart through reflection, so forgeStart and every class it reaches are loaded anew there,
 * with their own static state.
 */
package dev.prisafen.client.mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.prisafen.client.modern.PrisafenForgeMod;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.forgespi.language.IModInfo;

import org.junit.jupiter.api.Test;

/** Your Mods on the Forge start: Forge's other mods, each opening the config screen it registered. */
class ForgeYourModsTest {
    /** Runs as a Forge client has it: with no class of the Fabric loader to load. */
    @Test
    void yourModsListsForgesOtherModsAndOpensTheirConfigScreenOverTheOpenOne() throws Throwable {
        // The new loader gets every class-path entry but the platform loader as its parent. The
        // application classes are therefore not delegated to the loader that already has them, and
        // get defined again.
        List<URL> classPath = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) classPath.add(Path.of(entry).toUri().toURL());
        ClassLoader forge = new URLClassLoader(classPath.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Any net.fabricmc. name fails as if it were absent, as on a Forge client.
                if (name.startsWith("net.fabricmc.")) throw new ClassNotFoundException(name);
                return super.loadClass(name, resolve);
            }
        };
        try {
            // This class is looked up by name through the new loader, so the forgeStart that runs
            // is that loader's copy.
            Method start = forge.loadClass(ForgeYourModsTest.class.getName()).getMethod("forgeStart");
            start.setAccessible(true);
            start.invoke(null);
        } catch (InvocationTargetException e) {
            // The cause is rethrown so that an assertion failing inside forgeStart reports as
            // itself.
            throw e.getCause();
        }
    }

    public static void forgeStart() {
        // The config goes to a forge folder under prisafen.test.dir, or under target/client-tests
        // when that property is unset.
        System.setProperty("prisafen.config", System.getProperty("prisafen.test.dir", "target/client-tests") + "/forge/config/prisafen-client.properties");
        Minecraft client = new Minecraft();
        // What Forge read from the mods.toml files: this mod and another one with a config screen.
        Path jar = Path.of("examplemod-1.2.3.jar");
        ModList.getMods().add(new IModInfo("prisafen_client", "PRISAFEN Client", "0.1.0", "", null, jar));
        ModList.getMods().add(new IModInfo("examplemod", "Example Mod", "1.2.3", "An example", "logo.png", jar));
        Screen[] parent = {null};
        Screen settings = new Screen(Component.literal("Example settings")) { };
        // The handler records the screen open when it is called and returns the example settings
        // screen.
        ConfigScreenHandler.register("examplemod", (game, open) -> {
            parent[0] = open;
            return settings;
        });
        // The dist is set to CLIENT before the mod is constructed.
        FMLEnvironment.dist = Dist.CLIENT;
        new PrisafenForgeMod(new FMLJavaModLoadingContext(PrisafenForgeMod.MOD_ID));
        List<PrisafenYourMods.Entry> mods = PrisafenYourMods.list();
        // prisafen_client is this mod's own entry, so only examplemod remains.
        assertEquals(1, mods.size(), "this mod is left out");
        PrisafenYourMods.Entry entry = mods.get(0);
        assertEquals("examplemod Example Mod 1.2.3 An example", entry.id + " " + entry.name + " " + entry.version + " " + entry.description);
        Screen menu = new Screen(Component.literal("Menu")) { };
        client.setScreen(menu);
        // Running the opener must make the settings screen current and pass the menu that was open
        // as its parent.
        entry.opener().run();
        assertSame(settings, client.screen);
        assertSame(menu, parent[0]);
    }
}
