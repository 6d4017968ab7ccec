// Stand-in for Minecraft's net.minecraft.world.entity.Avatar: a player-shaped living entity with pose sizes, plain stand-in.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Avatar extends LivingEntity {
    protected Avatar(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /** The player's size in each pose. */
    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        return switch (pose) {
            case SLEEPING, DYING -> EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(0.2F);
            case CROUCHING -> EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
            default -> EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
        };
    }
}
