// Stand-in for Minecraft's net.minecraft.world.level.ClipContext: a plain ray (from, to) and what stops it, not the game's code.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;

    /** fluid and entity: kept for the signature; not stored (fluids never stop the ray here). */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public Block block() {
        return block;
    }

    /** COLLIDER: blocks one collides with; OUTLINE: any non-air, non-fluid block. */
    public enum Block {
        COLLIDER, OUTLINE
    }

    /** NONE: fluids let the ray through. */
    public enum Fluid {
        NONE
    }
}
