// Stand-in of Minecraft 1.20.1's StringVisitable, for building and running the mod here.
package net.minecraft;

public interface class_5348 {
    /** The plain text, with every appended part. */
    String getString();
}
