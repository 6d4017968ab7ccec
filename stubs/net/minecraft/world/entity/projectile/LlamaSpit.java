// Stand-in for Minecraft's net.minecraft.world.entity.projectile.LlamaSpit: a plain spit that hurts (1) what it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class LlamaSpit extends Projectile {
    public LlamaSpit(EntityType<? extends LlamaSpit> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level() instanceof ServerLevel serverLevel) {
            // Unlike the game, this deals mob-projectile damage, not spit damage, even without an
            // owner.
            result.getEntity().hurtServer(serverLevel, serverLevel.damageSources().source(DamageTypes.MOB_PROJECTILE, this, getOwner()), 1.0F);
        }
    }
}
