// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid: a plain named fluid kind, not the game's code.
package net.minecraft.world.level.material;

import net.minecraft.resources.Identifier;

public final class Fluid {
    private final Identifier id;
    private final FluidState defaultState;

    Fluid(Identifier id) {
        this.id = id;
        this.defaultState = new FluidState(this);
    }

    public Identifier id() {
        return id;
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
