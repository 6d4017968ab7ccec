// Stand-in for Minecraft's net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull: a plain skull that hurts (8), withers and explodes (1).
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WitherSkull extends AbstractHurtingProjectile {
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }

    public WitherSkull(Level level, LivingEntity owner, Vec3 direction) {
        super(EntityType.WITHER_SKULL, owner, direction, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level() instanceof ServerLevel serverLevel
                && result.getEntity().hurtServer(serverLevel, serverLevel.damageSources().source(DamageTypes.WITHER_SKULL, this, getOwner()), 8.0F)
                && result.getEntity() instanceof LivingEntity living) {
            // Wither lasts a fixed 10 seconds at level II here; the game scales it by difficulty
            // (none on easy, 40 seconds on hard) and heals the wither by 5 on a kill.
            living.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 1), getOwner());
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide()) {
            level().explode(this, getX(), getY(), getZ(), 1.0F, false, Level.ExplosionInteraction.MOB);
        }
    }
}
