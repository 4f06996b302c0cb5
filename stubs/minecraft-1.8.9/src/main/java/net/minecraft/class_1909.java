// Stands in for the game's SoundManager (1.8.9, Fabric intermediary name): keeps what was played.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1909 {
    public final List<class_1900> played = new ArrayList<>();

    public void method_7121(class_1900 sound) { played.add(sound); }
}
