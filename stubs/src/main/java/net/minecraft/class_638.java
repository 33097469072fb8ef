// Stand-in of Minecraft 1.20.1's ClientWorld, for building and running the mod here: blocks and entities only.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_638 implements class_1922 {
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<Integer, class_1297> entities = new HashMap<>();

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    /**
     * The flags are ignored; World uses them for neighbour updates and re-rendering.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2338 at = new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260());
        if (method_8320(at) == state) return false;
        if (state.method_26215()) blocks.remove(at);
        else blocks.put(at, state);
        return true;
    }

    public class_1297 method_8469(int id) { return entities.get(id); }

    /** Host side: an entity spawns under this id. */
    public void addEntity(int id, class_1297 entity) { entities.put(id, entity); }
}
