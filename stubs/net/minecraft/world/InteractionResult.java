// Stand-in for Minecraft's net.minecraft.world.InteractionResult: plain outcomes of a use, not the game's code.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    FAIL,
    PASS;

    /** True when the use went through (the hand swings, nothing else is tried). */
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
