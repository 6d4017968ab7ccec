/*
 * Records fireball UUIDs in a synchronized set so other code can mark a fireball at launch, test
 * it later, and unmark it. An id stays in the set until unmark is called with a fireball carrying
 * it.
 */
package me.renlario.powercraft.power;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;

/**
 * Suit les boules de feu marquées comme lancées par la capacité du Pyromane.
 */
public final class PyromaneFireballManager {

    private PyromaneFireballManager() {}

    private static final Set<UUID> MARKED = Collections.synchronizedSet(new HashSet<UUID>());

    public static void mark(LargeFireball fireball) {
        MARKED.add(fireball.getUUID());
    }

    public static boolean isMarked(LargeFireball fireball) {
        return MARKED.contains(fireball.getUUID());
    }

    public static void unmark(LargeFireball fireball) {
        MARKED.remove(fireball.getUUID());
    }
}
