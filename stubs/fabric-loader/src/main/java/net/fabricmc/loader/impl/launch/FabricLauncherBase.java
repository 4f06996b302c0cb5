// Stands in for the Fabric loader's FabricLauncherBase: one launcher whose class loader takes added paths.
package net.fabricmc.loader.impl.launch;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;

public abstract class FabricLauncherBase implements FabricLauncher {
    private static final FabricLauncherBase LAUNCHER = new FabricLauncherBase() { };

    private final Loader loader = new Loader(Thread.currentThread().getContextClassLoader());

    public static FabricLauncher getLauncher() { return LAUNCHER; }

    /** The class loader the stand-in loads entrypoints with; it sees every added path. */
    public static ClassLoader classLoader() { return LAUNCHER.loader; }

    @Override
    public void addToClassPath(Path path) {
        try { loader.add(path.toUri().toURL()); }
        catch (MalformedURLException e) { throw new IllegalArgumentException(e); }
    }

    private static final class Loader extends URLClassLoader {
        Loader(ClassLoader parent) { super(new URL[0], parent); }

        void add(URL url) { addURL(url); }
    }
}
