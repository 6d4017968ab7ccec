// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile: a plain projectile that flies by its velocity and ends on the first thing it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private static final int MAX_LIFE = 300;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public Entity getOwner() {
        return owner;
    }

    /** Sends it along (x, y, z) at the given speed in blocks per tick (no spread here). */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).normalize().scale(velocity);
        setDeltaMovement(motion);
        setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
        setXRot((float) Math.toDegrees(Math.atan2(motion.y, motion.horizontalDistance())));
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double rad = Math.PI / 180.0;
        double x = -Math.sin(yRot * rad) * Math.cos(xRot * rad);
        double y = -Math.sin((xRot + roll) * rad);
        double z = Math.cos(yRot * rad) * Math.cos(xRot * rad);
        shoot(x, y, z, velocity, inaccuracy);
    }

    /** Living things other than the shooter can be hit. */
    protected boolean canHitEntity(Entity entity) {
        return entity instanceof LivingEntity && entity.isAlive() && !entity.isSpectator() && entity != owner;
    }

    /**
     * Moves by the velocity; the nearest block or entity on the way is hit (onHit runs) and the
     * projectile ends there. One that flies too long is dropped.
     */
    @Override
    public void tick() {
        baseTick();
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        if (motion.lengthSqr() > 0) {
            Vec3 to = from.add(motion);
            HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
            EntityHitResult entityHit = findHitEntity(from, to);
            if (entityHit != null) hit = entityHit;
            if (hit.getType() != HitResult.Type.MISS) {
                setPos(hit.getLocation());
                if (!level().isClientSide()) {
                    onHit(hit);
                    if (!isRemoved()) discard();
                }
                return;
            }
            setPos(to);
        }
        if (tickCount >= MAX_LIFE || getY() < level().getMinY() - 64) discard();
    }

    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        EntityHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : level().getEntities(this, getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0),
                this::canHitEntity)) {
            var point = entity.getBoundingBox().inflate(0.3).clip(from, to);
            if (point.isPresent()) {
                double d = from.distanceToSqr(point.get());
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new EntityHitResult(entity, point.get());
                }
            }
        }
        return best;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult entityHit) {
            onHitEntity(entityHit);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }
}
