// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities: plain ability flags of a player, not the game's code.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    public float getFlyingSpeed() {
        return flyingSpeed;
    }

    public void setFlyingSpeed(float flyingSpeed) {
        this.flyingSpeed = flyingSpeed;
    }

    public float getWalkingSpeed() {
        return walkingSpeed;
    }

    @Override
    public String toString() {
        return "mayfly=" + mayfly + " flying=" + flying + " instabuild=" + instabuild + " invulnerable=" + invulnerable;
    }
}
