// Stand-in for Minecraft's net.minecraft.world.entity.projectile.arrow.AbstractArrow: a plain arrow hurting by speed x base damage.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    public AbstractArrow.Pickup pickup = AbstractArrow.Pickup.DISALLOWED;
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level) {
        this(type, level);
        setOwner(owner);
        snapTo(owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), owner.getYRot(), owner.getXRot());
    }

    /** Damage is speed x base damage, rounded up; then the arrow's effects reach a living target. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (!(level() instanceof ServerLevel serverLevel)) return;
        Entity target = result.getEntity();
        // This stub adds no critical-hit bonus, unlike the game, which adds a random extra for
        // critical arrows; speed 3 × 2.0 gives 6.
        int damage = (int) Math.ceil(Math.max(0.0, getDeltaMovement().length() * baseDamage));
        Entity owner = getOwner();
        if (target.hurtServer(serverLevel, serverLevel.damageSources().source(DamageTypes.ARROW, this, owner == null ? this : owner), damage)
                && target instanceof LivingEntity living) {
            doPostHurtEffects(living);
        }
    }

    protected void doPostHurtEffects(LivingEntity target) {
    }

    public enum Pickup {
        DISALLOWED
    }
}
