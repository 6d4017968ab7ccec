// Stand-in for Minecraft's net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball: a plain fireball that burns (5 s) and hurts (5).
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class SmallFireball extends AbstractHurtingProjectile {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, LivingEntity owner, Vec3 direction) {
        super(EntityType.SMALL_FIREBALL, owner, direction, level);
    }

    /**
     * Only entity hits are handled here; unlike the game, a block hit lights no fire.
     */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level() instanceof ServerLevel serverLevel) {
            Entity target = result.getEntity();
            int fire = target.getRemainingFireTicks();
            target.igniteForSeconds(5.0F);
            if (!target.hurtServer(serverLevel, serverLevel.damageSources().source(DamageTypes.FIREBALL, this, getOwner()), 5.0F)) {
                target.setRemainingFireTicks(fire);
            }
        }
    }
}
