// Stand-in of Minecraft 1.20.1's Style, for building and running the mod here.
package net.minecraft;

public final class class_2583 {
    static final class_2583 EMPTY = new class_2583(null, null);

    private final Integer color;
    private final Boolean bold;

    private class_2583(Integer color, Boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb, bold); }
    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold); }

    Boolean bold() { return bold; }
}
