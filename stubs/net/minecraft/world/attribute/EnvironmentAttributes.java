// Stand-in for Minecraft's net.minecraft.world.attribute.EnvironmentAttributes: the plain environment values the mod reads, not the game's code.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    /** True where snow melts away (hot places: here, every block of an ultra-warm dimension). */
    public static final EnvironmentAttribute<Boolean> SNOW_GOLEM_MELTS = new EnvironmentAttribute<>("gameplay/snow_golem_melts", false);

    private EnvironmentAttributes() {}
}
