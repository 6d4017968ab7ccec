// Stand-in for Minecraft's net.minecraft.world.entity.Mob: a plain mob with a target and its target goals, no AI beyond that.
package net.minecraft.world.entity;

import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    protected final GoalSelector targetSelector = new GoalSelector();
    private final Brain<Mob> brain = new Brain<>(MemoryModuleType.ATTACK_TARGET);
    private LivingEntity target;
    private boolean aggressive;
    private boolean persistenceRequired;
    private static final Set<String> FLYERS = Set.of("bat", "bee", "parrot", "phantom", "ghast", "happy_ghast", "blaze",
            "vex", "allay", "wither", "ender_dragon");

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Goals are registered on every level here, while the game registers them only for
        // server-side mobs.
        registerGoals();
    }

    /** Flying kinds do not fall. */
    @Override
    protected double getDefaultGravity() {
        return FLYERS.contains(EntityType.getKey(getType()).getPath()) ? 0.0 : super.getDefaultGravity();
    }

    protected void registerGoals() {
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public Brain<?> getBrain() {
        return brain;
    }

    /** Can this mob make the entity out: within follow range times its visibility, and in sight. */
    public boolean hostCanDetect(LivingEntity other) {
        double range = getAttribute(Attributes.FOLLOW_RANGE) == null ? 16.0 : getAttributeValue(Attributes.FOLLOW_RANGE);
        double reach = Math.max(range * other.getVisibilityPercent(this), 2.0);
        return distanceToSqr(other) <= reach * reach && hasLineOfSight(other);
    }

    @Override
    public void tick() {
        super.tick();
        if (isAlive() && level() instanceof ServerLevel) {
            // This stub clears dead or moved targets and runs target goals from tick; the game
            // ticks its goal selectors from its server AI step.
            if (target != null && (!target.isAlive() || target.level() != level())) target = null;
            targetSelector.tick();
        }
    }
}
