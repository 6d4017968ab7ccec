/*
 * Detonates tracked primed TNT in code when its fuse is nearly spent, with an explosion that
 * breaks no blocks. track stores the entity's UUID. A start-of-tick handler then looks each UUID
 * up across all levels and drops any whose entity is gone. When a fuse reaches 1 or less it
 * explodes the TNT with power 4, or 6 if the owner is a player of power level 3 or more. The TNT
 * is then discarded and untracked.
 */
package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;

/**
 * Fait exploser les grenades suivies ({@link PrimedTnt}) à la fin de leur mèche,
 * sans casser de blocs.
 */
public final class GrenadeManager {

    /** Grenades encore armées (UUID). */
    private static final List<UUID> TRACKED = new ArrayList<>();

    private GrenadeManager() {
    }

    /** Suit une grenade nouvellement lancée. */
    public static void track(final PrimedTnt tnt) {
        TRACKED.add(tnt.getUUID());
    }

    public static void init() {
        ServerTickEvents.START_SERVER_TICK.register(GrenadeManager::onTick);
    }

    /**
     * Running at tick start means the fuse check happens before entities tick.
     */
    private static void onTick(final MinecraftServer server) {
        if (TRACKED.isEmpty()) {
            return;
        }
        Iterator<UUID> it = TRACKED.iterator();
        while (it.hasNext()) {
            UUID uuid = it.next();
            PrimedTnt tnt = find(server, uuid);
            if (tnt == null || !tnt.isAlive()) {
                it.remove(); // déjà explosée / retirée
                continue;
            }
            // A fuse of 1 or less triggers the custom blast here, before the TNT's own fuse runs
            // out.
            if (tnt.getFuse() <= 1) {
                ServerLevel level = (ServerLevel) tnt.level();
                float power = 4.0F;
                // Niveau 3 : explosion 50% plus puissante.
                if (tnt.getOwner() instanceof ServerPlayer owner
                        && PowerManager.getLevel(owner) >= 3) {
                    // 4 × 1.5 gives power 6.
                    power *= 1.5F;
                }
                // ExplosionInteraction.NONE leaves blocks intact. Passing the TNT as the source
                // entity ties the blast to it.
                level.explode(tnt, tnt.getX(), tnt.getY(0.0625), tnt.getZ(),
                        power, Level.ExplosionInteraction.NONE);
                tnt.discard();
                it.remove();
            }
        }
    }

    /**
     * Every level is scanned because the UUID alone does not say which one holds the entity. A
     * null result also drops the UUID from tracking.
     */
    private static PrimedTnt find(final MinecraftServer server, final UUID uuid) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(uuid);
            if (entity instanceof PrimedTnt tnt) {
                return tnt;
            }
        }
        return null;
    }
}
