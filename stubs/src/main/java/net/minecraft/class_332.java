// Stand-in of Minecraft 1.20.1's DrawContext, for building and running the mod here: records what it is asked to draw.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** Host side: one drawn text, at its unscaled position. */
    public record Text(String text, int x, int y, int color) {}

    /** Host side: what was drawn; a fill is {x1, y1, x2, y2, color}. */
    public final List<Text> texts = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();
    public final List<class_2960> textures = new ArrayList<>();
    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private int scissors;

    /** Host side: a context for one frame of this client's window. */
    public class_332(class_310 client) { this.client = client; }

    public int method_51421() { return client.method_22683().method_4486(); }
    public int method_51443() { return client.method_22683().method_4502(); }
    public class_4587 method_51448() { return matrices; }

    public void method_25294(int x1, int y1, int x2, int y2, int color) { fills.add(new int[]{x1, y1, x2, y2, color}); }

    public int method_51439(class_327 tr, class_2561 text, int x, int y, int color, boolean shadow) {
        // Styling is dropped and the returned end uses plain width, so bold parts are not widened
        // as class_327.method_27525 widens them.
        return method_51433(tr, text.getString(), x, y, color, shadow);
    }

    public int method_51433(class_327 tr, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color));
        return x + tr.method_1727(text);
    }

    public int method_27535(class_327 tr, class_2561 text, int x, int y, int color) { return method_51439(tr, text, x, y, color, true); }
    public int method_25303(class_327 tr, String text, int x, int y, int color) { return method_51433(tr, text, x, y, color, true); }

    public void method_27534(class_327 tr, class_2561 text, int centerX, int y, int color) {
        method_25300(tr, text.getString(), centerX, y, color);
    }

    public void method_25300(class_327 tr, String text, int centerX, int y, int color) {
        method_51433(tr, text, centerX - tr.method_1727(text) / 2, y, color, true);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // Only the texture is recorded; position and UV arguments are ignored, while DrawContext
        // draws the region.
        textures.add(texture);
    }

    /**
     * Only counted; nothing is clipped, while DrawContext limits later drawing to this rectangle.
     */
    public void method_44379(int x1, int y1, int x2, int y2) { scissors++; }

    public void method_44380() {
        if (scissors == 0) throw new IllegalStateException("Scissor stack underflow");
        scissors--;
    }
}
