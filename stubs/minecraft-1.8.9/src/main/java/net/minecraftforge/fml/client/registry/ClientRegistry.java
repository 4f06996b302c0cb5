// Stand-in for Forge 1.8.9's ClientRegistry: key bindings registered by mods.
package net.minecraftforge.fml.client.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {
    public static final List<KeyBinding> KEY_BINDINGS = new ArrayList<>();

    public static void registerKeyBinding(KeyBinding binding) { KEY_BINDINGS.add(binding); }
}
