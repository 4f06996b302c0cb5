// Stands in for the Fabric loader's launcher interface.
package net.fabricmc.loader.impl.launch;

import java.nio.file.Path;

public interface FabricLauncher {
    void addToClassPath(Path path);
}
