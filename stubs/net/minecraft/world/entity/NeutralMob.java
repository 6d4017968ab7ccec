// Stand-in for Minecraft's net.minecraft.world.entity.NeutralMob: a mob that holds a grudge, plain stand-in.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    UUID getPersistentAngerTarget();

    void stopBeingAngry();
}
