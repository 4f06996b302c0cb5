// Stands in for the game's ResourceManager interface (1.8.9, Fabric intermediary name).
package net.minecraft;

import java.io.IOException;

public interface class_1654 {
    class_1652 method_5893(class_1653 id) throws IOException;
}
