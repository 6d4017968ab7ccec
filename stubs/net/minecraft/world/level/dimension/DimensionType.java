// Stand-in for Minecraft's net.minecraft.world.level.dimension.DimensionType: plain dimension bounds and sky settings, not the game's code.
package net.minecraft.world.level.dimension;

/**
 * minY and height bound the level's blocks; hasSkyLight gives it day and night from the
 * overworld clock; ultraWarm makes it hot (snow melts).
 */
public record DimensionType(int minY, int height, boolean hasSkyLight, boolean ultraWarm) {
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384, true, false);
    public static final DimensionType NETHER = new DimensionType(0, 256, false, true);
    public static final DimensionType END = new DimensionType(0, 256, false, false);
}
