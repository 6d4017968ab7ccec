package me.renlario.powercraft.power;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Power "Chronos" : enregistre la position du porteur toutes les ~0.5 s
 * (10 ticks) et garde les trois dernières minutes. Quand la touche est pressée,
 * on téléporte le joueur au snapshot le plus proche d'il y a 3 minutes.
 *
 * L'historique est effacé à la déconnexion.
 */
public final class ChronosHistoryManager {
    /**
     * 3600 ticks; at one sample every 10 ticks that keeps at most 361 snapshots per player.
     */
    private static final int WINDOW_TICKS = 3 * 60 * 20; // 3 min
    private static final int SAMPLE_INTERVAL_TICKS = 10; // 0.5 s

    /**
     * The level is stored so that a rewind can move the player back across dimensions.
     */
    private record Snapshot(long tick, ServerLevel level, double x, double y, double z,
                            float yaw, float pitch) {
    }

    private static final Map<UUID, Deque<Snapshot>> HISTORY = new HashMap<>();

    private ChronosHistoryManager() {
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            long now = server.getTickCount();
            // Server tick count is the same clock rewind uses, so snapshot ticks and targets
            // compare directly.
            if (now % SAMPLE_INTERVAL_TICKS != 0) return;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // Only current Chronos holders are sampled; an old history stays until disconnect.
                if (PowerManager.getPower(player) != Powers.CHRONOS) continue;
                record(player, now);
            }
        });
    }

    private static void record(ServerPlayer player, long now) {
        Deque<Snapshot> history = HISTORY.computeIfAbsent(player.getUUID(), id -> new ArrayDeque<>());
        history.addLast(new Snapshot(now, player.level(),
                player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot()));
        long oldestAllowed = now - WINDOW_TICKS;
        // Strict comparison keeps a snapshot taken exactly 3600 ticks ago.
        while (!history.isEmpty() && history.peekFirst().tick() < oldestAllowed) {
            history.removeFirst();
        }
    }

    public static void onDisconnect(UUID playerId) {
        HISTORY.remove(playerId);
    }

    /**
     * Téléporte le joueur au snapshot enregistré il y a environ 3 min.
     * Si l'historique ne couvre pas encore ces 3 minutes (juste après
     * un login par ex.), on refuse.
     */
    public static void rewind(ServerPlayer player) {
        Deque<Snapshot> history = HISTORY.get(player.getUUID());
        if (history == null || history.isEmpty()) {
            player.sendSystemMessage(Component.literal("Pas assez de recul dans le temps pour l'instant."), true);
            return;
        }
        long now = player.level().getServer().getTickCount();
        long target = now - WINDOW_TICKS;
        // Picks the snapshot closest to the target; on a tie the older one wins because of the
        // strict comparison.
        Snapshot best = history.peekFirst();
        for (Snapshot snapshot : history) {
            if (Math.abs(snapshot.tick() - target) < Math.abs(best.tick() - target)) {
                best = snapshot;
            }
        }
        // Refused only if the best snapshot is over 20 ticks newer than the target and the history
        // spans under 3580 ticks; for example, history started 1000 ticks ago puts best 2600 ticks
        // late and is refused.
        if (best.tick() > target + 20 && (now - history.peekFirst().tick()) < WINDOW_TICKS - 20) {
            // L'historique n'a même pas trois minutes complètes : refus.
            player.sendSystemMessage(Component.literal("Pas assez de recul dans le temps pour l'instant."), true);
            return;
        }
        // An empty flag set makes the position and rotation absolute, with nothing relative.
        player.teleportTo(best.level(), best.x(), best.y(), best.z(),
                Set.of(), best.yaw(), best.pitch(), false);
        player.sendSystemMessage(Component.literal("Tu reviens 3 minutes en arrière."), true);
    }
}
