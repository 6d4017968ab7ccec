// Stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder: a plain square border (centre and size), not the game's code.
package net.minecraft.world.level.border;

/** Holds what the mod sets; nothing here reads the border back. */
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size;

    public void setCenter(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
