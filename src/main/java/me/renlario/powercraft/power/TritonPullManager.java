/*
 * Level-3 Triton pull. After startPull picks a targeted player, that player's velocity is set
 * toward the holder at the end of every server tick. The pull ends on stopPull, when a validity
 * check fails, or when the target is within 1 block, and each of these ends starts a cooldown.
 * PULLING maps holder to target and COOLDOWN_UNTIL maps holder to the server tick count at which
 * the pull is ready again. Both are plain HashMaps, touched from the tick handler and the
 * start/stop calls. init must register the tick handler for pulls to move anyone.
 */
package me.renlario.powercraft.power;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Aspiration de Triton : attire le joueur visé vers le porteur
 * (même monde, jusqu'à {@link PowercraftConfig#tritonPullRange}). Cooldown à la fin de l'aspiration.
 */
public final class TritonPullManager {
    /** Porteur → cible en cours d'aspiration. */
    private static final Map<UUID, UUID> PULLING = new HashMap<>();

    /** Porteur → tick (serveur) où le cooldown se termine. */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new HashMap<>();

    private TritonPullManager() {}

    /**
     * Removes both entries, so a cooldown does not survive a reconnect.
     */
    public static void onDisconnect(UUID playerId) {
        PULLING.remove(playerId);
        COOLDOWN_UNTIL.remove(playerId);
    }

    /**
     * Clears only the cooldown; an active pull continues.
     */
    public static void clearCooldown(UUID playerId) {
        COOLDOWN_UNTIL.remove(playerId);
    }

    /** Ticks restants avant d'être réutilisable (0 = prêt). */
    public static long remainingTicks(ServerPlayer player) {
        // Uses the server tick count, not overworld game time. Example: until 1,200 and now 1,000
        // leave 200 ticks.
        Long until = COOLDOWN_UNTIL.get(player.getUUID());
        if (until == null) return 0L;
        long now = player.level().getServer().getTickCount();
        return Math.max(0L, until - now);
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(TritonPullManager::onTick);
    }

    /**
     * Accroche la cible visée.
     */
    public static void startPull(ServerPlayer attacker) {
        // Same gate that onTick rechecks each tick.
        if (PowerManager.isSuppressed(attacker)
                || PowerManager.getPower(attacker) != Powers.TRITON
                || PowerManager.getLevel(attacker) < 3) {
            return;
        }
        long now = attacker.level().getServer().getTickCount();
        Long cooldown = COOLDOWN_UNTIL.get(attacker.getUUID());
        // Refused while cooling down, with the remaining time formatted by CooldownFormat.
        if (cooldown != null && now < cooldown) {
            attacker.sendSystemMessage(
                    Component.literal("Aspiration encore en recharge : "
                            + CooldownFormat.format(cooldown - now) + "."),
                    true);
            return;
        }
        ServerPlayer target = PowerActions.findTargetedPlayer(
                attacker, PowercraftConfig.get().tritonPullRange);
        // No target means nothing starts and no cooldown is set.
        if (target == null) {
            return;
        }
        // A new start replaces any current target without starting a cooldown.
        PULLING.put(attacker.getUUID(), target.getUUID());
    }

    /**
     * Stoppe l'aspiration et lance le cooldown.
     */
    public static void stopPull(ServerPlayer attacker) {
        // The cooldown starts only if a pull was active. Example: 30 configured seconds gives now
        // + 600 ticks.
        if (PULLING.remove(attacker.getUUID()) != null) {
            long now = attacker.level().getServer().getTickCount();
            COOLDOWN_UNTIL.put(attacker.getUUID(), now + PowercraftConfig.get().tritonPullCooldownSeconds * 20L);
        }
    }

    private static void onTick(MinecraftServer server) {
        if (PULLING.isEmpty()) {
            return;
        }
        // An explicit iterator lets finished entries be removed during the loop.
        Iterator<Map.Entry<UUID, UUID>> it = PULLING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, UUID> entry = it.next();
            ServerPlayer attacker = server.getPlayerList().getPlayer(entry.getKey());
            ServerPlayer victim = server.getPlayerList().getPlayer(entry.getValue());
            // Offline players come back null from the player list. The level check ends the pull
            // when either side changes dimension. Range is not checked again after the start.
            boolean stillValid = attacker != null
                    && attacker.isAlive()
                    && victim != null
                    && victim.isAlive()
                    && !PowerManager.isSuppressed(attacker)
                    && PowerManager.getPower(attacker) == Powers.TRITON
                    && PowerManager.getLevel(attacker) >= 3
                    && attacker.level() == victim.level();
            if (!stillValid) {
                it.remove();
                // If the holder is offline, no cooldown is stored.
                if (attacker != null) {
                    long now = server.getTickCount();
                    COOLDOWN_UNTIL.put(attacker.getUUID(), now + PowercraftConfig.get().tritonPullCooldownSeconds * 20L);
                }
                continue;
            }
            Vec3 toAttacker = attacker.position().subtract(victim.position());
            double distance = toAttacker.length();
            // Arrival within 1 block ends the pull. Horizontal motion is zeroed and vertical
            // motion is kept.
            if (distance < 1.0) {
                it.remove();
                long now = server.getTickCount();
                COOLDOWN_UNTIL.put(attacker.getUUID(), now + PowercraftConfig.get().tritonPullCooldownSeconds * 20L);
                victim.setDeltaMovement(0, victim.getDeltaMovement().y, 0);
                // hurtMarked together with the motion packet makes the client apply the server-set
                // velocity.
                victim.hurtMarked = true;
                victim.connection.send(new ClientboundSetEntityMotionPacket(victim));
                continue;
            }
            // Unit vector toward the holder, times the configured speed. Example: holder 10 blocks
            // toward -x with speed 0.8 gives (-0.8, 0, 0). Vertical: with pull.y at -0.4 and
            // current y at -0.08, the max of -0.2 and -0.08 keeps -0.08.
            Vec3 pull = toAttacker.normalize().scale(PowercraftConfig.get().tritonPullSpeed);
            // Garde un soupçon de mouvement vertical naturel, puis synchronise l'impulsion joueur.
            victim.setDeltaMovement(
                    pull.x,
                    Math.max(victim.getDeltaMovement().y, pull.y * 0.5),
                    pull.z);
            victim.hurtMarked = true;
            // Resetting the fall distance every tick keeps the pull's motion from adding to fall
            // damage.
            victim.fallDistance = 0f;
            victim.connection.send(new ClientboundSetEntityMotionPacket(victim));
        }
    }
}
