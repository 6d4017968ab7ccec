// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids: the plain fluid kinds, not the game's code.
package net.minecraft.world.level.material;

import net.minecraft.resources.Identifier;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(Identifier.withDefaultNamespace("empty"));
    public static final Fluid WATER = new Fluid(Identifier.withDefaultNamespace("water"));

    private Fluids() {}
}
