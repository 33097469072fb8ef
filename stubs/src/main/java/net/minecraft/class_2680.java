// Stand-in of Minecraft 1.20.1's BlockState, for building and running the mod here.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) { this.block = block; }

    public boolean method_26215() { return block == class_2246.field_10124; }

    /** Every block here but air is a full opaque cube. */
    public boolean method_26216(class_1922 world, class_2338 pos) { return !method_26215(); }
}
