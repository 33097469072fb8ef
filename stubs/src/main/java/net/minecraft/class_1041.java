// Stand-in of Minecraft 1.20.1's Window, for building and running the mod here; no window is opened.
package net.minecraft;

public class class_1041 {
    private final int scaledWidth, scaledHeight;

    /** Host side: a window of this scaled size. */
    public class_1041(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    /**
     * Always 1 here; the game returns its GLFW window handle.
     */
    public long method_4490() { return 1L; }
    public int method_4486() { return scaledWidth; }
    public int method_4502() { return scaledHeight; }
}
