// Stand-in for Minecraft's net.minecraft.world.entity.projectile.EvokerFangs: plain fangs that bite (6) after a delay, then go.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    private int warmupDelayTicks;
    private LivingEntity owner;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(EntityType.EVOKER_FANGS, level);
        this.warmupDelayTicks = warmupDelay;
        this.owner = owner;
        snapTo(x, y, z, (float) Math.toDegrees(yRot), 0.0F);
    }

    /** Once the delay has run out, every living thing on the fangs but the owner takes 6 magic damage. */
    @Override
    public void tick() {
        baseTick();
        if (--warmupDelayTicks >= 0) return;
        if (level() instanceof ServerLevel serverLevel) {
            for (LivingEntity target : serverLevel.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2, 0.0, 0.2),
                    e -> e.isAlive() && e != owner)) {
                target.hurtServer(serverLevel, serverLevel.damageSources().indirectMagic(this, owner), 6.0F);
            }
        }
        discard();
    }
}
