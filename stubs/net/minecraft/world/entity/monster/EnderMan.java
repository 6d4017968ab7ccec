// Stand-in for Minecraft's net.minecraft.world.entity.monster.EnderMan: a plain neutral mob that keeps a grudge, not the game's code.
package net.minecraft.world.entity.monster;

import java.util.UUID;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

public class EnderMan extends Monster implements NeutralMob {
    private UUID angerTarget;

    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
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
