// Stands in for the Fabric loader's ModContainer.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();

    Optional<ModContainer> getContainingMod();

    Optional<Path> findPath(String file);

    List<Path> getRootPaths();
}
