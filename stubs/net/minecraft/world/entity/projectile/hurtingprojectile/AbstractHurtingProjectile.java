// Stand-in for Minecraft's net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile: a plain projectile flying straight (1 block a tick).
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z,
            Level level) {
        this(type, level);
        snapTo(x, y, z, 0.0F, 0.0F);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner,
            Vec3 direction, Level level) {
        this(type, owner.getX(), owner.getY(), owner.getZ(), level);
        setOwner(owner);
        setYRot(owner.getYRot());
        setXRot(owner.getXRot());
        // Speed stays fixed here, while the game's hurting projectiles gain speed each tick from
        // their acceleration power.
        setDeltaMovement(direction.normalize());
    }
}
