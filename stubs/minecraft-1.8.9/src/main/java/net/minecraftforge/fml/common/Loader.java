// Stand-in for Forge 1.8.9's Loader: the list of active mods.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.List;

public class Loader {
    private static final Loader INSTANCE = new Loader();
    private final List<ModContainer> mods = new ArrayList<>();

    public static Loader instance() { return INSTANCE; }

    public List<ModContainer> getActiveModList() { return mods; }
}
