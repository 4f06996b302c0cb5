// Stand-in for the buffered vertex source (intermediary name): a buffer for each render type, drawn by it when its batch ends.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Matrix4f;

public class class_4597 {
    public static class class_4598 extends class_4597 {
        private final Map<class_1921, class_9801> pending = new LinkedHashMap<>();

        /** The buffer of the render type: it keeps the colour of each vertex. */
        public class_4588 method_73477(class_1921 type) {
            class_9801 data = pending.computeIfAbsent(type, t -> new class_9801());
            return new class_4588() {
                public class_4588 method_22918(Matrix4f pose, float x, float y, float z) { return this; }
                public class_4588 method_22913(float u, float v) { return this; }
                public class_4588 method_39415(int color) { data.colors.add(color); return this; }
                public class_4588 method_60803(int light) { return this; }
            };
        }

        /** Ends the render type's batch: it draws what its buffer holds. */
        public void method_22994(class_1921 type) {
            class_9801 data = pending.remove(type);
            if (data != null && !data.colors.isEmpty()) type.method_60895(data);
        }

        public void method_22993() { for (class_1921 type : pending.keySet().toArray(new class_1921[0])) method_22994(type); }
    }
}
