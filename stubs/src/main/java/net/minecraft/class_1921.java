// Stand-in of Minecraft 1.20.1's RenderLayer, for building and running the mod here: a named layer, one per name.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1921 {
    private static final Map<String, class_1921> LAYERS = new ConcurrentHashMap<>();
    private final String name;

    private class_1921(String name) { this.name = name; }

    /**
     * Here a layer is only its name, without the game's shader and GL state.
     */
    public static class_1921 method_23028(class_2960 texture) { return LAYERS.computeIfAbsent("text " + texture, class_1921::new); }
    public static class_1921 method_49042() { return LAYERS.computeIfAbsent("debug_quads", class_1921::new); }

    @Override
    public String toString() { return name; }
}
