// Stand-in of Minecraft 1.20.1's ResourceManager, for building and running the mod here.
package net.minecraft;

/**
 * No methods here, so nothing can be loaded.
 */
public interface class_3300 {}
