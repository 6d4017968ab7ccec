// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal: a plain named goal, not the game's code.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public abstract boolean canUse();

    public void start() {
    }
}
