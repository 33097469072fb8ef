// Stand-in of Minecraft 1.20.1's MathHelper, for building and running the mod here.
package net.minecraft;

import java.awt.Color;

public class class_3532 {
    /**
     * Exact here, unlike MathHelper's table lookup.
     */
    public static float method_15374(float value) { return (float) Math.sin(value); }

    public static int method_15369(float hue, float saturation, float value) {
        return Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
    }
}
