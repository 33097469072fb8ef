// Stand-in of Fabric API's KeyBindingHelper, for building and running the mod here.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    /** Host side: the bindings that mods registered. */
    public static final List<class_304> REGISTERED = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are kept here; Fabric API throws on a reused translation key.
     */
    public static class_304 registerKeyBinding(class_304 keyBinding) {
        REGISTERED.add(keyBinding);
        return keyBinding;
    }

    public static class_3675.class_306 getBoundKeyOf(class_304 keyBinding) { return keyBinding.boundKey; }
}
