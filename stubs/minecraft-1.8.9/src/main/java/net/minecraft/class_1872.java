// Stands in for the game's ShaderEffect (1.8.9, Fabric intermediary name).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1872 {
    private final List<class_1873> field_8041 = new ArrayList<>();
}
