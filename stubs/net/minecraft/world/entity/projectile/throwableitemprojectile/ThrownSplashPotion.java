// Stand-in for Minecraft's net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion: a plain splash of the potion's effects.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class ThrownSplashPotion extends ThrowableItemProjectile {
    public ThrownSplashPotion(EntityType<? extends ThrownSplashPotion> type, Level level) {
        super(type, level);
    }

    public ThrownSplashPotion(Level level, LivingEntity owner, ItemStack item) {
        super(EntityType.SPLASH_POTION, owner, level, item);
    }

    /**
     * Every living thing within 4 blocks gets the potion's effects, shorter the farther it is
     * (the one hit directly gets them whole); instant ones act at once.
     */
    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!(level() instanceof ServerLevel serverLevel)) return;
        PotionContents contents = getItem().get(DataComponents.POTION_CONTENTS);
        List<MobEffectInstance> effects = contents == null ? List.of() : contents.getAllEffects();
        // Water bottles do nothing here, since they have no effects; in the game their splash puts
        // out fires and hurts mobs that water harms.
        if (effects.isEmpty()) return;
        LivingEntity direct = result instanceof EntityHitResult e && e.getEntity() instanceof LivingEntity l ? l : null;
        for (LivingEntity target : serverLevel.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0),
                LivingEntity::isAlive)) {
            double distanceSqr = distanceToSqr(target);
            if (distanceSqr >= 16.0) continue;
            double share = target == direct ? 1.0 : 1.0 - Math.sqrt(distanceSqr) / 4.0;
            for (MobEffectInstance effect : effects) {
                if (effect.getEffect().value().isInstantenous()) {
                    // This stub applies instant effects at full strength at any distance, unlike
                    // the game, which scales them by the same distance share.
                    target.hostApplyInstant(effect.getEffect(), effect.getAmplifier(), this);
                } else {
                    int duration = (int) (share * effect.getDuration() + 0.5);
                    if (duration > 20) {
                        target.addEffect(new MobEffectInstance(effect.getEffect(), duration, effect.getAmplifier(),
                                effect.isAmbient(), effect.isVisible()), getOwner());
                    }
                }
            }
        }
    }
}
