// Stand-in of Minecraft 1.20.1's TextureUtil, for building and running the mod here; no GPU memory is set aside.
package com.mojang.blaze3d.platform;

public final class TextureUtil {
    private TextureUtil() {}

    public static void prepareImage(int id, int maxLevel, int width, int height) {}
}
