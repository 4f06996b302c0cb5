// Host example for Fabric 1.8.9: loads the game and the mod through the Mixin transformer with the mixin configs fabric.mod.json names, then starts the game and the mod and runs the game (FabricStart).
package dev.prisafen.host;

import java.lang.reflect.InvocationTargetException;

/**
 * Usage: FabricHost [mod folder or jar]... The game folder is -Dfabric.gameDir (or the working
 * folder); its mods/ jars are read too.
 */
public final class FabricHost {
    public static void main(String[] args) throws Exception {
        ClassLoader game = boot();
        try {
            Class.forName("dev.prisafen.host.FabricStart", true, game).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception cause) throw cause;
            throw (Error) e.getCause();
        }
    }

    /**
     * Sets up Mixin with every mixin config the fabric.mod.json files on the class path name and
     * returns the class loader that loads the game and the mods through it, as the loader does.
     */
    public static ClassLoader boot() throws Exception {
        return MixinHost.boot(FabricHost.class, MixinHost.fabricConfigs(FabricHost.class.getClassLoader()));
    }

    private FabricHost() { }
}
