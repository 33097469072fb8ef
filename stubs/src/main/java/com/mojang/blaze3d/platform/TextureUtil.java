// Stand-in of Minecraft 1.20.1's TextureUtil, for building and running the mod here; no GPU memory is set aside.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TextureUtil {
    private TextureUtil() {}

    /** Host side: texture id -> {maxLevel, width, height} it was prepared with. */
    public static final Map<Integer, int[]> PREPARED = new ConcurrentHashMap<>();

    /**
     * Unlike the game's, this skips the render-thread check and binding.
     */
    public static void prepareImage(int id, int maxLevel, int width, int height) {
        PREPARED.put(id, new int[]{maxLevel, width, height});
    }
}
