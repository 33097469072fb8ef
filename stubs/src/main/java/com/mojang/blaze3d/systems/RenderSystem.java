// Stand-in of Minecraft 1.20.1's RenderSystem, for building and running the mod here; nothing is rendered.
package com.mojang.blaze3d.systems;

import net.minecraft.class_310;

public final class RenderSystem {
    private RenderSystem() {}

    /**
     * Color ignored; the game stores it to tint shaders.
     */
    public static void setShaderColor(float red, float green, float blue, float alpha) {}

    public static void enableBlend() {}

    public static void assertOnRenderThreadOrInit() {
        class_310 client = class_310.method_1551();
        if (client != null && !client.isOnThread()) throw new IllegalStateException("Rendersystem called from wrong thread");
    }
}
