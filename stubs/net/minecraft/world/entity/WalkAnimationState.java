// Stand-in for Minecraft's net.minecraft.world.entity.WalkAnimationState: plain leg-swing numbers, not the game's code.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** Moves the swing on by the distance walked this tick. */
    public void update(float movedSpeed, float factor) {
        this.speedOld = this.speed;
        this.speed += (movedSpeed - this.speed) * factor;
        this.position += this.speed;
    }
}
