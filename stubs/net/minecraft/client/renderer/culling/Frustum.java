// Stand-in for Minecraft's net.minecraft.client.renderer.culling.Frustum: a plain view range around the camera, not the game's code.
package net.minecraft.client.renderer.culling;

public class Frustum {
    private final double camX;
    private final double camY;
    private final double camZ;
    private final double range;

    public Frustum(double camX, double camY, double camZ, double range) {
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
        this.range = range;
    }

    /** The host looks all around: a point is seen when it is within the range. */
    public boolean hostContains(double x, double y, double z) {
        double dx = x - camX;
        double dy = y - camY;
        double dz = z - camZ;
        return dx * dx + dy * dy + dz * dz <= range * range;
    }
}
