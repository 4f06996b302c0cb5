// Stands in for the Fabric loader's FabricLoader.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() { return FabricLoaderImpl.INSTANCE; }

    Collection<ModContainer> getAllMods();

    boolean isModLoaded(String id);

    <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type);

    Path getGameDir();

    Path getConfigDir();
}
