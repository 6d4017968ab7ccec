// Stand-in for Minecraft's net.minecraft.tags.FluidTags: plain fluid tags with their members, not the game's code.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.material.Fluid;

/**
 * WATER holds only water here, while the game's tag also holds flowing_water.
 */
public final class FluidTags {
    private static final ResourceKey<Registry<Fluid>> FLUID = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("fluid"));

    public static final TagKey<Fluid> WATER = tag("water", "water");

    private FluidTags() {}

    private static TagKey<Fluid> tag(String name, String member) {
        return TagKey.create(FLUID, Identifier.withDefaultNamespace(name))
                .add(ResourceKey.create(FLUID, Identifier.withDefaultNamespace(member)));
    }
}
