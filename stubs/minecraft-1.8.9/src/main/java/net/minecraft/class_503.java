// Stands in for the game's ParticleManager (1.8.9, Fabric intermediary name).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_503 {
    public final List<class_502> particles = new ArrayList<>();
    private final class_520 buffer = new class_520();

    public void method_1296(class_864 camera, float tickDelta) {
        for (class_502 particle : particles) particle.method_1283(buffer, camera, tickDelta, 0, 0, 0, 0, 0);
    }
}
