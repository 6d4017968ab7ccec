package me.renlario.powercraft.power;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.network.DashChargesPayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Super vitesse (niveau 3) : jusqu'à 3 charges de dash, une charge revient
 * toutes les 5 s. Chaque dash consomme une charge et propulse le joueur à
 * l'horizontale dans la direction du regard (l'impulsion s'ajoute à son élan).
 */
public final class SuperVitesseManager {
    /**
     * Also sent to the client with every sync.
     */
    public static final int MAX_CHARGES = 3;
    /** Réchargement d'une charge : 5 s (100 ticks). */
    private static final int RECHARGE_TICKS = 100;
    private static final double DASH_STRENGTH = 1.8;

    private static final class State {
        int charges = MAX_CHARGES;
        /**
         * The tick from which the next charge is counted.
         */
        long lastRechargeTick;
    }

    private static final Map<UUID, State> STATES = new HashMap<>();

    private SuperVitesseManager() {
    }

    public static void onDisconnect(UUID playerId) {
        STATES.remove(playerId);
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                boolean active = PowerManager.getPower(player) == Powers.SUPER_VITESSE
                        && !PowerManager.isSuppressed(player)
                        && PowerManager.getLevel(player) >= 3;
                if (!active) {
                    // -1 is sent only once, when an existing state is dropped, to tell the client
                    // there is no active dash meter.
                    if (STATES.remove(player.getUUID()) != null) {
                        sync(player, -1);
                    }
                    continue;
                }
                // A new state starts with full charges, and is synced so the client shows them.
                boolean changed = !STATES.containsKey(player.getUUID());
                State state = STATES.computeIfAbsent(player.getUUID(),
                        id -> freshState(server.getTickCount()));
                long now = server.getTickCount();
                // Rattrape les charges écoulées depuis la dernière visite.
                while (state.charges < MAX_CHARGES && now - state.lastRechargeTick >= RECHARGE_TICKS) {
                    state.charges++;
                    state.lastRechargeTick += RECHARGE_TICKS;
                    changed = true;
                }
                if (state.charges >= MAX_CHARGES) {
                    state.lastRechargeTick = now; // plein : le chrono reste calé sur maintenant
                }
                if (changed) {
                    sync(player, state.charges);
                }
            }
        });
    }

    private static State freshState(long now) {
        State state = new State();
        state.lastRechargeTick = now;
        return state;
    }

    /** Consomme une charge et propulse le joueur en avant. */
    public static void dash(ServerPlayer player) {
        // Power and level are not checked here. A new state starts full.
        State state = STATES.computeIfAbsent(player.getUUID(),
                id -> freshState(player.level().getServer().getTickCount()));
        if (state.charges <= 0) {
            player.sendSystemMessage(Component.literal("Aucun dash disponible, patience..."), true);
            return;
        }
        state.charges--;
        // This is always true after the decrement. Progress toward the next charge is dropped, so
        // each dash restarts a full 100 ticks.
        if (state.charges < MAX_CHARGES) {
            // Le chrono de la prochaine charge repart maintenant.
            state.lastRechargeTick = player.level().getServer().getTickCount();
        }
        // Impulsion horizontale ajoutée au déplacement, avec un léger soulèvement.
        Vec3 look = player.getLookAngle();
        // The vertical part is removed before normalising, so looking up or down does not weaken
        // the push. Looking straight up or down leaves only the lift.
        Vec3 direction = new Vec3(look.x, 0.0D, look.z).normalize();
        player.setDeltaMovement(player.getDeltaMovement()
                .add(direction.scale(DASH_STRENGTH)).add(0.0D, 0.1D, 0.0D));
        // Flags the new velocity to be sent to the client, which would not see the push otherwise.
        player.hurtMarked = true;
        // Son du dash : nautilus_dash à demi-volume, pitch aigu.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.NAUTILUS_DASH, SoundSource.PLAYERS, 0.5F, 1.4F);
        sync(player, state.charges);
    }

    /** Envoie les charges au client. */
    private static void sync(ServerPlayer player, int current) {
        ServerPlayNetworking.send(player, new DashChargesPayload(current, MAX_CHARGES));
    }
}
