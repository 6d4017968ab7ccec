// Stand-in for Minecraft's net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball: a plain fireball that hurts (6) and explodes.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LargeFireball extends AbstractHurtingProjectile {
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    public LargeFireball(Level level, LivingEntity owner, Vec3 direction, int explosionPower) {
        super(EntityType.FIREBALL, owner, direction, level);
        this.explosionPower = explosionPower;
    }

    /** The hit itself (entity or block), then an explosion that sets fire and breaks blocks as mob griefing allows. */
    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (level() instanceof ServerLevel serverLevel) {
            boolean griefing = Boolean.TRUE.equals(serverLevel.getGameRules().get(GameRules.MOB_GRIEFING));
            level().explode(this, getX(), getY(), getZ(), explosionPower, griefing, Level.ExplosionInteraction.MOB);
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (level() instanceof ServerLevel serverLevel) {
            // Unlike the game, no post-attack enchantment effects follow the 6 damage.
            result.getEntity().hurtServer(serverLevel, serverLevel.damageSources().source(DamageTypes.FIREBALL, this, getOwner()), 6.0F);
        }
    }
}
