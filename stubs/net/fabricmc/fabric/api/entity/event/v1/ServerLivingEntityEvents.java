// Stand-in for Fabric API's net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents: plain events, not Fabric's code.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Holds only these four living-entity events, each a plain list of listeners; Fabric API's class
 * also offers a mob conversion event, which this stub lacks.
 */
public final class ServerLivingEntityEvents {
    private ServerLivingEntityEvents() {}

    /** Any listener returning false cancels the damage. */
    public static final Event<AllowDamage> ALLOW_DAMAGE = Event.create(list -> (entity, source, amount) -> {
        for (AllowDamage l : list) {
            if (!l.allowDamage(entity, source, amount)) {
                return false;
            }
        }
        return true;
    });

    public static final Event<AfterDamage> AFTER_DAMAGE = Event.create(list -> (entity, source, base, taken, blocked) -> {
        for (AfterDamage l : list) {
            l.afterDamage(entity, source, base, taken, blocked);
        }
    });

    /** Any listener returning false cancels the death. */
    public static final Event<AllowDeath> ALLOW_DEATH = Event.create(list -> (entity, source, amount) -> {
        for (AllowDeath l : list) {
            if (!l.allowDeath(entity, source, amount)) {
                return false;
            }
        }
        return true;
    });

    public static final Event<AfterDeath> AFTER_DEATH = Event.create(list -> (entity, source) -> {
        for (AfterDeath l : list) {
            l.afterDeath(entity, source);
        }
    });

    @FunctionalInterface
    public interface AllowDamage {
        boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
    }

    @FunctionalInterface
    public interface AfterDamage {
        void afterDamage(LivingEntity entity, DamageSource source, float baseDamageTaken, float damageTaken, boolean blocked);
    }

    @FunctionalInterface
    public interface AllowDeath {
        boolean allowDeath(LivingEntity entity, DamageSource damageSource, float damageAmount);
    }

    @FunctionalInterface
    public interface AfterDeath {
        void afterDeath(LivingEntity entity, DamageSource damageSource);
    }
}
