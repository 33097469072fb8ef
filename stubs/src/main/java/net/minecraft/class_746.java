// Stand-in of Minecraft 1.20.1's ClientPlayerEntity, for building and running the mod here.
package net.minecraft;

public class class_746 extends class_1297 {
    /** Host side: how often the player swung a hand. */
    public int swings;

    /** Host side: a player standing at this position, eyes 1.62 above it. */
    public class_746(class_638 world, double x, double y, double z) { super(world, 1.62, x, y, z); }

    /**
     * Only counted; no animation or packet.
     */
    public void method_6104(class_1268 hand) { swings++; }
}
