// Stand-in for a vertex consumer (intermediary name).
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
    class_4588 method_22918(Matrix4f pose, float x, float y, float z);
    class_4588 method_22913(float u, float v);
    class_4588 method_39415(int color);
    class_4588 method_60803(int light);
}
