// Stands in for the game's Resource interface (1.8.9, Fabric intermediary name).
package net.minecraft;

import java.io.InputStream;

public interface class_1652 {
    InputStream method_5888();
}
