// Stand-in of Minecraft 1.20.1's TextureManager, for building and running the mod here.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        try {
            // The texture loads with a null resource manager here; the game passes its own.
            texture.method_4625(null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        textures.put(id, texture);
    }

    public void method_4615(class_2960 id) { textures.remove(id); }

    /** Host side: the registered textures. */
    public Map<class_2960, class_1044> textures() { return Collections.unmodifiableMap(textures); }
}
