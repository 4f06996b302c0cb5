// Stand-in for the client's server connection (intermediary name): the player list.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_634 {
    public final Map<String, class_640> players = new LinkedHashMap<>();

    public class_640 method_2874(String name) { return players.get(name); }
    public Collection<class_640> method_2880() { return players.values(); }
}
