/*
 * Each effect lives in the static ACTIVE list. The start method snapshots the player's level and
 * position together with an end tick taken from the server tick counter. The onTick method, hooked
 * to the end of every server tick by init, removes expired entries and draws the others through
 * spawn.
 */
package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side state for the Corrosion smoke ring cosmetic. Each effect is
 * stamped with a radius and duration; the manager emits the smoke ring
 * every tick for the lifetime.
 */
public final class CorrosionEffectManager {
    /**
     * The position is copied at start time, so the ring stays where the player stood even if they
     * move afterwards.
     */
    private record Effect(ServerLevel level, double x, double y, double z, double radius, long endTick) {}

    private static final List<Effect> ACTIVE = new ArrayList<>();

    private CorrosionEffectManager() {}

    public static void start(ServerPlayer player, double radius, int durationTicks) {
        // For a tick count of 1000 and a duration of 60, endTick is 1060, and the ring is drawn
        // until onTick sees 1060. A duration of zero or less is dropped on the first check,
        // without being drawn.
        long endTick = player.level().getServer().getTickCount() + durationTicks;
        ACTIVE.add(new Effect(player.level(), player.getX(), player.getY(), player.getZ(), radius, endTick));
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(CorrosionEffectManager::onTick);
    }

    private static void onTick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        long now = server.getTickCount();
        var it = ACTIVE.iterator();
        while (it.hasNext()) {
            Effect e = it.next();
            // Removing through the iterator keeps the loop valid while the list shrinks.
            if (now >= e.endTick()) { it.remove(); continue; }
            spawn(e);
        }
    }

    private static void spawn(Effect e) {
        // A radius of 3 gives 15, raised to 20. A radius of 6.3 gives 31.5, truncated to 31.
        int segments = (int) Math.max(20, e.radius() * 5);
        for (int i = 0; i < segments; i++) {
            double theta = 2 * Math.PI * i / segments;
            double x = e.x() + e.radius() * Math.cos(theta);
            double z = e.z() + e.radius() * Math.sin(theta);
            e.level().sendParticles(ParticleTypes.LARGE_SMOKE,
                    x, e.y() + 0.1, z, 2, 0.1, 0.15, 0.1, 0.01);
        }
        e.level().sendParticles(ParticleTypes.LARGE_SMOKE,
                e.x(), e.y() + 0.3, e.z(), 8, e.radius() * 0.5, 0.4, e.radius() * 0.5, 0.02);
    }
}
