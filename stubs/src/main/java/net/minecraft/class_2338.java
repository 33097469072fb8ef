// Stand-in of Minecraft 1.20.1's BlockPos, for building and running the mod here.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) { super(x, y, z); }

    public static class class_2339 extends class_2338 {
        public class_2339() { super(0, 0, 0); }

        public class_2339 method_25505(class_2382 pos, class_2350 direction) {
            x = pos.method_10263() + direction.method_10148();
            y = pos.method_10264() + direction.method_10164();
            z = pos.method_10260() + direction.method_10165();
            return this;
        }
    }
}
