// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ShulkerBullet: a plain bullet that homes in on its target and levitates it.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class ShulkerBullet extends Projectile {
    private static final double SPEED = 0.5;
    private Entity finalTarget;

    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
        super(type, level);
    }

    /**
     * The axis argument is ignored in this stub; in the game it picks the axis of the bullet's
     * first step.
     */
    public ShulkerBullet(Level level, LivingEntity owner, Entity target, Direction.Axis axis) {
        this(EntityType.SHULKER_BULLET, level);
        setOwner(owner);
        this.finalTarget = target;
        snapTo(owner.getX(), owner.getY(0.5), owner.getZ(), owner.getYRot(), owner.getXRot());
    }

    /** Turns toward the target every tick, then flies on. */
    @Override
    public void tick() {
        if (finalTarget != null && finalTarget.isAlive() && finalTarget.level() == level()) {
            // This stub flies straight at the target's centre at 0.5 blocks a tick, while the
            // game's bullet moves in axis-aligned steps.
            setDeltaMovement(finalTarget.getBoundingBox().getCenter().subtract(position()).normalize().scale(SPEED));
        }
        super.tick();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level() instanceof ServerLevel serverLevel) {
            Entity hit = result.getEntity();
            if (hit.hurtServer(serverLevel, serverLevel.damageSources().source(DamageTypes.MOB_PROJECTILE, this, getOwner()), 4.0F)
                    && hit instanceof LivingEntity living) {
                living.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 200), getOwner());
            }
        }
    }
}
