package me.renlario.powercraft.power;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;

/**
 * Blocage des téléportations par moyens non naturels :
 * <ul>
 *   <li>dans la dimension de Fracture ;</li>
 *   <li>juste après un combat (les deux camps) ;</li>
 *   <li>commandes de téléportation connues ;</li>
 *   <li>perles de l'Ender.</li>
 * </ul>
 */
public final class TeleportLock {

    /** UUID → fin du verrouillage (tick serveur). */
    private static final Map<UUID, Long> UNTIL = new HashMap<>();

    private TeleportLock() {}

    public static void init() {
        // Un coup qui touche marque les deux joueurs comme étant en combat.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, base, taken, blocked) -> {
            // Hits that are blocked or deal no damage do not lock.
            if (blocked || taken <= 0f) {
                return;
            }
            if (!(victim instanceof ServerPlayer victimPlayer)) {
                return;
            }
            Entity attacker = source.getEntity();
            // getEntity is the responsible entity, so a projectile counts for its shooter.
            // Self-inflicted damage is ignored.
            if (!(attacker instanceof ServerPlayer attackerPlayer) || attackerPlayer == victimPlayer) {
                return;
            }
            // This is server tick count, not game time, so locks are not saved. Both players get
            // the same end tick, which replaces any earlier one. Example: 10 s gives now + 200.
            long until = attackerPlayer.level().getServer().getTickCount()
                    + PowercraftConfig.get().combatTeleportLockSeconds * 20L;
            UNTIL.put(attackerPlayer.getUUID(), until);
            UNTIL.put(victimPlayer.getUUID(), until);
        });

        // Perles de l'Ender : refusées tant que le joueur est verrouillé.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            // The decision is left to the server. FAIL below cancels the throw.
            if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }
            if (!player.getItemInHand(hand).is(Items.ENDER_PEARL)) {
                return InteractionResult.PASS;
            }
            String reason = lockReason(serverPlayer);
            if (reason == null) {
                return InteractionResult.PASS;
            }
            serverPlayer.sendSystemMessage(Component.literal(reason), true);
            return InteractionResult.FAIL;
        });
    }

    /** Raison du blocage, ou {@code null} si la téléportation est autorisée. */
    public static String lockReason(ServerPlayer player) {
        // The Fracture check runs first, so its message takes priority over the combat lock.
        if (FractureManager.isInFracture(player)) {
            return "Téléportation impossible dans la dimension de Fracture.";
        }
        Long until = UNTIL.get(player.getUUID());
        long now = player.level().getServer().getTickCount();
        if (until != null) {
            if (now < until) {
                // Seconds are rounded up: 21 ticks left shows 2 s.
                return "Téléportation impossible : combat récent (" + ((until - now + 19) / 20) + " s).";
            }
            // Expired entries are removed only when checked. Otherwise they stay in the map.
            UNTIL.remove(player.getUUID());
        }
        return null;
    }

    /** {@code true} si la commande (avec ou sans le "/") est une commande de téléportation bloquée. */
    public static boolean isBlockedCommand(String command) {
        // Example: " /minecraft:TP @s" gives the root "tp". The namespace is stripped so prefixed
        // forms match too.
        String trimmed = command.trim();
        if (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        int space = trimmed.indexOf(' ');
        String root = (space < 0 ? trimmed : trimmed.substring(0, space)).toLowerCase(Locale.ROOT);
        int colon = root.indexOf(':');
        if (colon >= 0) {
            root = root.substring(colon + 1);
        }
        for (String blocked : PowercraftConfig.get().teleportBlockedCommands) {
            // The comparison ignores case on both sides. Arguments never take part.
            if (blocked.equalsIgnoreCase(root)) {
                return true;
            }
        }
        return false;
    }
}
