/*
 * Turns every mod Forge has loaded into an entry for the shared mod list. Each entry carries the
 * id, display name, version and description, plus an open action when Forge has a config screen
 * factory for the mod. It also carries a logo loader and a screen search, both passed as lambdas
 * that only touch the mod's jar when the entry invokes them.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenModScreens;
import dev.prisafen.client.mods.PrisafenYourMods;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

/** Builds the YOUR MODS list for Forge:
 *  {@link ConfigScreenHandler} hands us a {@code Minecraft -> Screen -> Screen} factory for mods
 *  that registered a config screen, and {@link ModList} gives everything else. */
final class PrisafenModList {
    /** Adds an entry for every loaded mod except the game and Prisafen's own. */
    static void list(List<PrisafenYourMods.Entry> target) {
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

    private PrisafenModList() {}
}
