// Stand-in of Minecraft 1.20.1's PacketByteBuf, for building and running the mod here.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

/** Reads and writes go through to the parent buffer's memory, which grows as it is written. */
@SuppressWarnings("deprecation")
public class class_2540 extends DuplicatedByteBuf {
    /**
     * Indices are its own here; the game's follow the parent's.
     */
    public class_2540(ByteBuf parent) { super(parent); }
}
