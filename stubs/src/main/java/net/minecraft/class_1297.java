// Stand-in of Minecraft 1.20.1's Entity, for building and running the mod here.
package net.minecraft;

public class class_1297 {
    private final class_638 world;
    private final double eyeHeight;
    private final double x, y, z;
    /** Host side: where the entity looks, in degrees. */
    public float pitch, yaw;

    /** Host side: an entity in this world at this position. */
    public class_1297(class_638 world, double eyeHeight, double x, double y, double z) {
        this.world = world;
        this.eyeHeight = eyeHeight;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Walks the look vector from the eye, in small steps, to the first block that is not air. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 feet = method_30950(tickDelta), look = class_243.method_1030(pitch, yaw);
        class_2338 pos = null;
        // Steps of 0.01 blocks here, ignoring includeFluids and stopping in any non-air cell; the
        // game's raycast follows exact block shapes and can stop at fluids.
        for (double t = 0; t <= maxDistance; t += 0.01) {
            pos = new class_2338((int) Math.floor(feet.field_1352 + look.field_1352 * t),
                    (int) Math.floor(feet.field_1351 + eyeHeight + look.field_1351 * t),
                    (int) Math.floor(feet.field_1350 + look.field_1350 * t));
            if (!world.method_8320(pos).method_26215()) return new class_3965(class_239.class_240.field_1332, pos);
        }
        return new class_3965(class_239.class_240.field_1333, pos);
    }

    /** Entities are never removed here. */
    public boolean method_31481() { return false; }

    /** Nothing moves here, so the position between ticks is the position. */
    public class_243 method_30950(float tickDelta) { return new class_243(x, y, z); }
}
