// Stand-in of Minecraft 1.20.1's AbstractTexture, for building and running the mod here.
package net.minecraft;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1044 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private int glId = -1;

    /** Sets the GPU sampling in the game; nothing is sampled here. */
    public void method_4527(boolean bilinear, boolean mipmap) {}

    public abstract void method_4625(class_3300 manager) throws IOException;

    /**
     * Ids count up from 1 here; the game gets them from OpenGL.
     */
    public int method_4624() {
        if (glId == -1) glId = NEXT_ID.getAndIncrement();
        return glId;
    }
}
