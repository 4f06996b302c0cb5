// Stand-in for Forge's list of loaded mods; the Forge start fills it from each mod's mods.toml.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    private static final List<IModInfo> MODS = new ArrayList<>();

    public static List<IModInfo> getMods() { return MODS; }
}
