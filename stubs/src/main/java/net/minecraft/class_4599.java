// Stand-in of Minecraft 1.20.1's BufferBuilderStorage, for building and running the mod here.
package net.minecraft;

public class class_4599 {
    private final class_4597.class_4598 entityVertexConsumers = new class_4597.class_4598();

    public class_4597.class_4598 method_23000() { return entityVertexConsumers; }
}
