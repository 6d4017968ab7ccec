/*
 * While a Lapin player of level 2 or more is not suppressed, every server tick is checked for a
 * jump, and that jump gets one horizontal push along the current direction of travel. A per-player
 * set records that the current airborne phase was already handled; touching the ground clears it.
 */
package me.renlario.powercraft.power;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Lapin: each jump gets a small horizontal boost.
 */
public final class LapinManager {
    private static final Set<UUID> BOOSTED_THIS_JUMP = new HashSet<>();
    private static final double HORIZONTAL_BOOST = 0.22;

    private LapinManager() {
    }

    public static void onDisconnect(UUID playerId) {
        BOOSTED_THIS_JUMP.remove(playerId);
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (PowerManager.getPower(player) == Powers.LAPIN
                    && !PowerManager.isSuppressed(player)
                    && PowerManager.getLevel(player) >= 2) {
                    tick(player);
                }
            }
        });
    }

    private static void tick(ServerPlayer player) {
        UUID id = player.getUUID();

        if (player.onGround()) {
            BOOSTED_THIS_JUMP.remove(id);
            return;
        }

        Vec3 movement = player.getDeltaMovement();
        // Set.add returns true only on first insertion, so each airborne phase is handled once.
        // The flag is set even when horizontal speed is too low, so no boost follows later in that
        // jump. For example, (0.3, 0.42, 0.4) has speed 0.5 and direction (0.6, 0, 0.8), and
        // becomes (0.432, 0.42, 0.576).
        if (movement.y > 0.35 && BOOSTED_THIS_JUMP.add(id)) {
            double horizontalSpeed = Math.sqrt(movement.x * movement.x + movement.z * movement.z);
            if (horizontalSpeed > 0.02) {
                Vec3 direction = new Vec3(movement.x / horizontalSpeed, 0, movement.z / horizontalSpeed);
                player.setDeltaMovement(movement.add(direction.scale(HORIZONTAL_BOOST)));
                // Marks the player so the server sends the changed velocity to the client.
                player.hurtMarked = true;
            }
        }
    }
}
