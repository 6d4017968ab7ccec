// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt: a plain strike that burns and hurts what stands near it, then goes.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private ServerPlayer cause;
    private boolean struck;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setCause(ServerPlayer cause) {
        this.cause = cause;
    }

    /** On its first tick it hurts (5) and ignites (8 s) every living entity within 3 blocks; 2 ticks later it is gone. */
    @Override
    public void tick() {
        super.tick();
        if (!struck && level() instanceof ServerLevel serverLevel) {
            struck = true;
            for (LivingEntity entity : serverLevel.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3.0),
                    e -> e.isAlive())) {
                entity.igniteForSeconds(8.0F);
                entity.hurtServer(serverLevel, serverLevel.damageSources().lightningBolt(), 5.0F);
            }
        }
        if (tickCount >= 3) discard();
    }
}
