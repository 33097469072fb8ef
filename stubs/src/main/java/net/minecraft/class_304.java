// Stand-in of Minecraft 1.20.1's KeyBinding, for building and running the mod here.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();

    /** Host side: the name and key the binding was made with. */
    public final String translationKey;
    public final class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.boundKey = type.method_1447(code);
        ALL.add(this);
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() { return pressed; }

    /**
     * scanCode is ignored here; the game uses it for an unknown keyCode.
     */
    public boolean method_1417(int keyCode, int scanCode) {
        return boundKey.method_1442() == class_3675.class_307.field_1668 && boundKey.method_1444() == keyCode;
    }

    /** Host side: one press of a key counts on every binding bound to it. */
    public static void method_1420(class_3675.class_306 key) {
        // The game counts a press only on the key's latest binding.
        for (class_304 b : ALL) if (b.boundKey == key) b.timesPressed++;
    }

    /** Host side: a key held down or let go. */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 b : ALL) if (b.boundKey == key) b.pressed = pressed;
    }
}
