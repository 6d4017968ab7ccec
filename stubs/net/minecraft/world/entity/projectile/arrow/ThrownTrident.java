// Stand-in for Minecraft's net.minecraft.world.entity.projectile.arrow.ThrownTrident: a plain thrown trident (8 damage).
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    /**
     * The stack is ignored, so unlike the game there is no loyalty return or enchantment effect.
     */
    public ThrownTrident(Level level, LivingEntity owner, ItemStack stack) {
        super(EntityType.TRIDENT, owner, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level() instanceof ServerLevel serverLevel) {
            result.getEntity().hurtServer(serverLevel, serverLevel.damageSources().source(DamageTypes.TRIDENT, this,
                    getOwner() == null ? this : getOwner()), 8.0F);
        }
    }
}
