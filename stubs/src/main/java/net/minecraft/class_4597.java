// Stand-in of Minecraft 1.20.1's VertexConsumerProvider, for building and running the mod here: vertices are counted per layer.
package net.minecraft;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.joml.Matrix4f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    class class_4598 implements class_4597 {
        private final Map<class_1921, Integer> pending = new LinkedHashMap<>();
        /** Host side: the vertices drawn per layer, over every draw so far. */
        public final Map<class_1921, Integer> drawn = new LinkedHashMap<>();
        /** Host side: every vertex colour given, as 0xRRGGBB. */
        public final Set<Integer> colors = new HashSet<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            pending.putIfAbsent(layer, 0);
            return new class_4588() {
                // Position, UV and light are dropped; only colours and vertex counts are kept.
                public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) { return this; }
                public class_4588 method_1336(int r, int g, int b, int a) {
                    colors.add(r << 16 | g << 8 | b);
                    return this;
                }
                public class_4588 method_22915(float r, float g, float b, float a) {
                    // Rounds here; VertexConsumer truncates, so 0.5 gives 128 here but 127 there.
                    return method_1336(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255), Math.round(a * 255));
                }
                public class_4588 method_22913(float u, float v) { return this; }
                public class_4588 method_22916(int light) { return this; }
                public void method_1344() { pending.merge(layer, 1, Integer::sum); }
            };
        }

        public void method_22993() {
            pending.forEach((layer, n) -> drawn.merge(layer, n, Integer::sum));
            pending.clear();
        }
    }
}
