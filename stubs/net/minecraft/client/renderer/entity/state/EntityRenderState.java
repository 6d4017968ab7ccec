// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.EntityRenderState: what an entity is drawn as, plain values, not the game's code.
package net.minecraft.client.renderer.entity.state;

import java.util.Locale;
import net.minecraft.resources.Identifier;

public class EntityRenderState {
    public Identifier entityType;
    public double x;
    public double y;
    public double z;
    public float yRot;
    public float bbWidth;
    public float bbHeight;
    public boolean isInvisible;
    public boolean isDiscrete;
    /** Host: the short name of the entity this state was extracted from. */
    public String hostSource;

    /** Host: one readable description. */
    public String hostDescribe() {
        return String.format(Locale.ROOT, "%s (%s) at %.2f %.2f %.2f yaw %.1f size %.2fx%.2f%s%s",
                entityType, hostSource, x, y, z, yRot, bbWidth, bbHeight,
                isInvisible ? " invisible" : "", isDiscrete ? " crouching" : "");
    }
}
