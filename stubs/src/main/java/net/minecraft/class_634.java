// Stand-in of Minecraft 1.20.1's ClientPlayNetworkHandler, for building and running the mod here.
package net.minecraft;

/**
 * Empty here: no connection, nothing sent or received.
 */
public class class_634 {}
