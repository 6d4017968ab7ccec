// Stand-in for Minecraft's net.minecraft.world.entity.item.PrimedTnt: a plain lit TNT whose fuse counts down each tick and explodes at 0.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityType.TNT, level);
        snapTo(x, y, z, 0.0F, 0.0F);
        this.owner = owner;
    }

    public int getFuse() {
        return fuse;
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    /** Moves, then the fuse burns down; at 0 the TNT is gone and explodes (power 4, breaks blocks). */
    @Override
    public void tick() {
        super.tick();
        int left = getFuse() - 1;
        setFuse(left);
        if (left <= 0) {
            discard();
            if (!level().isClientSide()) {
                level().explode(this, getX(), getY(0.0625), getZ(), 4.0F, Level.ExplosionInteraction.TNT);
            }
        }
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }
}
