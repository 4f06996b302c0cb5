/*
 * Fills the installed mods list with every Forge mod except Minecraft itself and this mod's own
 * ids. Each entry gets an action that opens the mod's registered config screen when one exists,
 * along with lazy icon and screen-search suppliers that only run when called.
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

final class PrisafenModList {
    static void list(List<PrisafenYourMods.Entry> target) {
        Minecraft mc = Minecraft.getInstance();
        for (IModInfo mod : ModList.get().getMods()) {
            String id = mod.getModId();
            if (id.equals("minecraft") || id.startsWith("prisafen")) {
                continue;
            }
            BiFunction<Minecraft, Screen, Screen> opener = ConfigScreenHandler.getScreenFactoryFor(mod).orElse(null);
            target.add(new PrisafenYourMods.Entry(id, mod.getDisplayName(), mod.getVersion().toString(),
                    mod.getDescription(), opener == null ? null : () -> {
                        // The config screen is built with the current screen as its parent; a
                        // factory that returns null raises an error instead of opening an empty
                        // screen.
                        Screen back = opener.apply(mc, mc.screen);
                        if (back == null) {
                            throw new IllegalStateException("no screen");
                        }
                        mc.setScreen(back);
                    }).icon(() -> PrisafenYourMods.fromJar(mod.getOwningFile().getFile().getFilePath(),
                            mod.getLogoFile().orElse(null)))
                    .search(() -> PrisafenModScreens.find(id, List.of(mod.getOwningFile().getFile().getFilePath()),
                            Screen.class, () -> mc.screen, mc.options, screen -> mc.setScreen((Screen) screen))));
        }
    }

    private PrisafenModList() {
    }
}
