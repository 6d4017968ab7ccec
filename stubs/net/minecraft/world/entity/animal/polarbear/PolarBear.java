// Stand-in for Minecraft's net.minecraft.world.entity.animal.polarbear.PolarBear: a plain animal that can stand up, not the game's code.
package net.minecraft.world.entity.animal.polarbear;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PolarBear extends Mob {
    private boolean standing;

    public PolarBear(EntityType<? extends PolarBear> type, Level level) {
        super(type, level);
    }

    public void setStanding(boolean standing) {
        this.standing = standing;
    }
}
