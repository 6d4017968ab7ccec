// Stand-in for Minecraft's net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball: a plain snowball (0 damage, 3 to blazes).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class Snowball extends ThrowableItemProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, LivingEntity owner, ItemStack item) {
        super(EntityType.SNOWBALL, owner, level, item);
    }

    /**
     * Like the game, a blaze takes 3 and everything else 0, but the game's snowball also
     * broadcasts its break particles on hit, which this stub does not.
     */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level() instanceof ServerLevel serverLevel) {
            Entity target = result.getEntity();
            float damage = target.getType() == EntityType.BLAZE ? 3.0F : 0.0F;
            target.hurtServer(serverLevel, serverLevel.damageSources().source(DamageTypes.THROWN, this, getOwner()), damage);
        }
    }
}
