// Stand-in for Minecraft's net.minecraft.world.entity.monster.ZombifiedPiglin: a plain neutral mob that keeps a grudge, not the game's code.
package net.minecraft.world.entity.monster;

import java.util.UUID;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

public class ZombifiedPiglin extends Monster implements NeutralMob {
    private UUID angerTarget;

    public ZombifiedPiglin(EntityType<? extends ZombifiedPiglin> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
    }

    @Override
    public UUID getPersistentAngerTarget() {
        return angerTarget;
    }

    @Override
    public void stopBeingAngry() {
        angerTarget = null;
        setTarget(null);
        setLastHurtByMob(null);
    }
}
