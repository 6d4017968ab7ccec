// Stand-in for Minecraft's net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge: a plain gust (1 damage) that pushes all around.
package net.minecraft.world.entity.projectile.hurtingprojectile.windcharge;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WindCharge extends AbstractHurtingProjectile {
    public WindCharge(EntityType<? extends WindCharge> type, Level level) {
        super(type, level);
    }

    public WindCharge(Player owner, Level level, double x, double y, double z) {
        super(EntityType.WIND_CHARGE, x, y, z, level);
        setOwner(owner);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level() instanceof ServerLevel serverLevel) {
            result.getEntity().hurtServer(serverLevel, serverLevel.damageSources().source(DamageTypes.WIND_CHARGE, this, getOwner()), 1.0F);
        }
    }

    /** The burst pushes every living thing within 2.5 blocks away from it. */
    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (level() instanceof ServerLevel serverLevel) {
            Vec3 center = position();
            for (LivingEntity target : serverLevel.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(2.5),
                    LivingEntity::isAlive)) {
                Vec3 away = target.position().subtract(center);
                // This stub uses a fixed push of 1.1 outward plus 0.4 upward, not weakened by
                // distance as in the game's wind burst; an entity at the centre goes straight up
                // by 1.
                Vec3 push = away.lengthSqr() < 1.0E-4 ? new Vec3(0, 1.0, 0) : away.normalize().scale(1.1).add(0, 0.4, 0);
                target.push(push.x, push.y, push.z);
                target.hurtMarked = true;
            }
        }
    }
}
