// Stand-in for Minecraft's net.minecraft.world.entity.Relative: which teleport parts are relative, plain enum.
package net.minecraft.world.entity;

/** The mod only ever passes an empty set (every part absolute), so no part is named here. */
public enum Relative {
}
