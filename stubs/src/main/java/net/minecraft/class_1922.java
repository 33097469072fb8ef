// Stand-in of Minecraft 1.20.1's BlockView, for building and running the mod here.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);
}
