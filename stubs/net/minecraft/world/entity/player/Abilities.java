// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities: plain ability flags of a player, not the game's code.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    private float flyingSpeed = 0.05F;

    public void setFlyingSpeed(float flyingSpeed) {
        this.flyingSpeed = flyingSpeed;
    }

    @Override
    public String toString() {
        return "mayfly=" + mayfly + " flying=" + flying + " instabuild=" + instabuild + " invulnerable=" + invulnerable;
    }
}
