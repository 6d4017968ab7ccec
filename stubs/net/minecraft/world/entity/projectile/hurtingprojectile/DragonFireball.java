// Stand-in for Minecraft's net.minecraft.world.entity.projectile.hurtingprojectile.DragonFireball: a plain fireball whose breath harms all around.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class DragonFireball extends AbstractHurtingProjectile {
    public DragonFireball(EntityType<? extends DragonFireball> type, Level level) {
        super(type, level);
    }

    public DragonFireball(Level level, LivingEntity owner, Vec3 direction) {
        super(EntityType.DRAGON_FIREBALL, owner, direction, level);
    }

    /** Every living thing within 3 blocks but the shooter takes instant damage. */
    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (level() instanceof ServerLevel serverLevel) {
            // This stub deals one instant-damage hit on impact; the game leaves a lingering cloud
            // of dragon's breath instead.
            for (LivingEntity target : serverLevel.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3.0),
                    e -> e.isAlive() && e != getOwner())) {
                target.hostApplyInstant(MobEffects.INSTANT_DAMAGE, 0, this);
            }
        }
    }
}
