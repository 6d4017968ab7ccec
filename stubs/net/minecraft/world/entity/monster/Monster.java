// Stand-in for Minecraft's net.minecraft.world.entity.monster.Monster: a plain hostile mob that picks the nearest player it can make out.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Monster extends Mob implements Enemy {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        targetSelector.addGoal(2, new NearestPlayerTargetGoal());
    }

    /** Targets the nearest player in survival that this mob can make out (see getVisibilityPercent). */
    protected class NearestPlayerTargetGoal extends Goal {
        private LivingEntity found;

        @Override
        public boolean canUse() {
            if (getTarget() != null) return false;
            found = null;
            double best = Double.MAX_VALUE;
            for (var entity : level().hostEntities()) {
                if (entity instanceof Player player && player.isAlive() && !player.isCreative() && !player.isSpectator()
                        && hostCanDetect(player)) {
                    double d = distanceToSqr(player);
                    if (d < best) {
                        best = d;
                        found = player;
                    }
                }
            }
            return found != null;
        }

        @Override
        public void start() {
            setTarget(found);
        }
    }
}
