// Stand-in of Minecraft 1.20.1's GameOptions, for building and running the mod here.
package net.minecraft;

public class class_315 {
    public class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay");
    public boolean field_1842;
    /**
     * Always 70 here, unlike the player's setting.
     */
    private final class_7172<Integer> fov = new class_7172<>(70);

    public class_7172<Integer> method_41808() { return fov; }
}
