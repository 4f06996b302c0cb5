// Stands in for the game's ClientPlayNetworkHandler (1.8.9, Fabric intermediary name): the tab list.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_1845 {
    private final Map<UUID, class_2346> players = new LinkedHashMap<>();

    /**
     * Filled by hand here; the game fills the list from server packets.
     */
    public void add(class_2346 entry) { players.put(entry.method_9671().getId(), entry); }

    public class_2346 method_9654(String name) {
        for (class_2346 entry : players.values()) if (entry.method_9671().getName().equals(name)) return entry;
        return null;
    }

    public class_2346 method_9655(UUID id) { return players.get(id); }
    public Collection<class_2346> method_9656() { return players.values(); }
}
