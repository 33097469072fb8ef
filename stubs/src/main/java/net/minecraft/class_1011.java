// Stand-in of Minecraft 1.20.1's NativeImage, for building and running the mod here: pixels in a Java array.
package net.minecraft;

public class class_1011 implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /**
     * An x past the width writes into the next row here, where the game's NativeImage throws
     * IllegalArgumentException.
     */
    public void method_4305(int x, int y, int color) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        pixels[y * width + x] = color;
    }

    public int method_4307() { return width; }
    public int method_4323() { return height; }

    /** Uploads to the GPU in the game; here it only closes the image when asked. */
    public void method_22619(int level, int offsetX, int offsetY, int unpackSkipPixels, int unpackSkipRows,
            int width, int height, boolean blur, boolean clamp, boolean mipmap, boolean close) {
        if (close) close();
    }

    @Override
    public void close() { pixels = null; }

    public enum class_1012 { field_4997 }
}
