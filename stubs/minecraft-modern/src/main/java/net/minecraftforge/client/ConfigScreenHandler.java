// Stand-in for Forge's config screens: the factory each mod registered for its own.
package net.minecraftforge.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.forgespi.language.IModInfo;

public class ConfigScreenHandler {
    private static final Map<String, BiFunction<Minecraft, Screen, Screen>> FACTORIES = new HashMap<>();

    /** What a mod does at start to give its config screen, built over the screen it opens from. */
    public static void register(String modId, BiFunction<Minecraft, Screen, Screen> factory) { FACTORIES.put(modId, factory); }

    public static Optional<BiFunction<Minecraft, Screen, Screen>> getScreenFactoryFor(IModInfo mod) {
        return Optional.ofNullable(FACTORIES.get(mod.getModId()));
    }
}
