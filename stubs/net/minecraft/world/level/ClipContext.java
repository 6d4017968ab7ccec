// Stand-in for Minecraft's net.minecraft.world.level.ClipContext: a plain ray (from, to) and what stops it, not the game's code.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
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

    public Fluid fluid() {
        return fluid;
    }

    public Entity entity() {
        return entity;
    }

    /** COLLIDER: blocks one collides with; OUTLINE and VISUAL: any non-air, non-fluid block. */
    public enum Block {
        COLLIDER, OUTLINE, VISUAL
    }

    /** NONE: fluids let the ray through; the others stop it on a fluid (WATER: water only). */
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER
    }
}
