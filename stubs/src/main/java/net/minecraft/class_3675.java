// Stand-in of Minecraft 1.20.1's InputUtil, for building and running the mod here; the host holds the keys.
package net.minecraft;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_3675 {
    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    /**
     * The window is ignored and keys come from hold, while InputUtil asks GLFW about that window.
     */
    public static boolean method_15987(long window, int keyCode) { return HELD.contains(keyCode); }

    /** Host side: a keyboard key goes down or up. */
    public static void hold(int keyCode, boolean down) {
        if (down) HELD.add(keyCode);
        else HELD.remove(keyCode);
    }

    public static final class class_306 {
        private final class_307 type;
        private final int code;

        private class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
        }

        public class_307 method_1442() { return type; }
        public int method_1444() { return code; }
    }

    public enum class_307 {
        field_1668, field_1671, field_1672;

        private final Map<Integer, class_306> keys = new ConcurrentHashMap<>();

        public class_306 method_1447(int code) { return keys.computeIfAbsent(code, c -> new class_306(this, c)); }
    }
}
