/*
 * Keeps timed smoke effects around players: start stores the player's UUID with an absolute end
 * tick, and onTick, which init hooks to the end of every server tick, sends cloud particles at
 * each listed player. An entry is dropped once its end tick is reached or its player is no longer
 * online. Both methods share the static ACTIVE list, so init must run once before any effect
 * appears.
 */
package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Particules de fumée persistantes autour d'un joueur. */
public final class SmokeEffectManager {

    private record ActiveSmoke(UUID player, long endTick) {}

    private static final List<ActiveSmoke> ACTIVE = new ArrayList<>();

    private SmokeEffectManager() {}

    public static void start(ServerPlayer player, int durationTicks) {
        // At tick count 1000 with 60 ticks, endTick is 1060, and the entry is dropped on the first
        // pass where the count reaches 1060.
        long endTick = player.level().getServer().getTickCount() + durationTicks;
        ACTIVE.add(new ActiveSmoke(player.getUUID(), endTick));
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(SmokeEffectManager::onTick);
    }

    private static void onTick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;

        long now = server.getTickCount();
        Iterator<ActiveSmoke> it = ACTIVE.iterator();
        while (it.hasNext()) {
            ActiveSmoke smoke = it.next();
            if (now >= smoke.endTick()) {
                it.remove();
                continue;
            }
            ServerPlayer player = server.getPlayerList().getPlayer(smoke.player());
            // A player who is offline loses the effect for good; it does not resume when they
            // return.
            if (player == null) {
                it.remove();
                continue;
            }
            ServerLevel level = player.level();
            // 3 nuages de fumée autour du joueur chaque tick
            level.sendParticles(
                    ParticleTypes.CLOUD,
                    player.getX(), player.getY() + 1.0, player.getZ(),
                    3, 0.3, 0.4, 0.3, 0.01);
        }
    }
}
