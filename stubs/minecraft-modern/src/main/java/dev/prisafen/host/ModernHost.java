// Host example for the modern client: stands in for the loader's start (Fabric or Forge) with mixins applied.
package dev.prisafen.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;

/**
 * Usage: ModernHost [fabric|forge] [--mixin.config NAME]... [--gameDir DIR] [mod folder or jar]... then typed input on
 * stdin (see ModernGame). The game folder is -Dfabric.gameDir for Fabric, --gameDir for Forge (or the working folder); the jars in
 * its mods/ are read too.
 * The game, the loaders and the mod are loaded by one class loader that runs every class through
 * the mixin transformer, as the loaders do; the Fabric start takes its mixin configs from
 * fabric.mod.json, the Forge start from the MixinConfigs manifest entry and --mixin.config.
 */
public final class ModernHost {
    public static void main(String[] args) throws Exception {
        String start = args.length > 0 && !args[0].startsWith("--") ? args[0] : "fabric";
        ClassLoader parent = ModernHost.class.getClassLoader();
        Set<String> configs = start.equals("forge") ? forgeConfigs(parent, args) : MixinHost.fabricConfigs(parent);
        ClassLoader loader = MixinHost.boot(ModernHost.class, configs);

        Class.forName("dev.prisafen.host.ModernGame", true, loader).getMethod("run", String[].class).invoke(null, (Object) args);
    }

    private static Set<String> forgeConfigs(ClassLoader loader, String[] args) throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        for (Enumeration<URL> found = loader.getResources("META-INF/MANIFEST.MF"); found.hasMoreElements(); ) {
            try (InputStream in = found.nextElement().openStream()) {
                String named = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (named != null) for (String config : named.split(",")) configs.add(config.trim());
            }
        }
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--mixin.config")) configs.add(args[++i]);
        return configs;
    }

    private ModernHost() { }
}
