package me.renlario.powercraft.power;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;

/**
 * Handles the activation and timing of the Pegase power.
 */
public final class PegaseManager {

    /**
     * Per-player timing in server ticks. A value of -1 means no flight in progress or no cooldown
     * pending.
     */
    private static final class State {
        long flyUntilTick = -1L;
        long groundCooldownUntilTick = -1L;
        // Set once the flying player has been seen off the ground: only then does the ground
        // count as a landing (the server still sees a take-off from the ground on its own tick).
        boolean leftGround;
    }

    /**
     * Keyed by player UUID. An entry is dropped on disconnect, on death, or when the player no
     * longer holds Pegase, so a later activation starts from a fresh state.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    // Vertical velocity given on takeoff.
    private static final double LAUNCH_VELOCITY = 1.3;

    private PegaseManager() {
    }

    /**
     * Level 2 rounds half up: a base of 5 s gives 8 s (7.5 rounded). Level 1 and any unknown level
     * use the base unchanged.
     */
    private static int flightSecondsForLevel(int level) {
        int base = PowercraftConfig.get().pegaseFlightSeconds;
        return switch (level) {
            case 2 -> (int) Math.round(base * 1.5); // +50%
            case 3 -> base * 2;                     // +100%
            default -> base;
        };
    }

    private static double flightSpeedMultiplierForLevel(int level) {
        double base = PowercraftConfig.get().pegaseFlightSpeed;
        return switch (level) {
            case 2 -> base * 1.15;
            case 3 -> base * 1.3;
            default -> base;
        };
    }

    /**
     * Higher levels shorten the cooldown with integer division, floored at 1 s: a base of 10 gives
     * 5 s at level 2 and 3 s at level 3. Other levels use the base as it stands, with no floor.
     */
    private static int groundCooldownSecondsForLevel(int level) {
        int base = PowercraftConfig.get().pegaseGroundCooldownSeconds;
        return switch (level) {
            case 2 -> Math.max(1, base / 2);
            case 3 -> Math.max(1, base / 3);
            default -> base;
        };
    }

    public static void onDisconnect(UUID playerId) {
        STATES.remove(playerId);
    }

    /** Resets the Pegase ground cooldown of a player (admin reset). */
    public static void clearGroundCooldown(UUID playerId) {
        State state = STATES.get(playerId);
        if (state != null) {
            state.groundCooldownUntilTick = -1L;
        }
    }

    /** Remaining cooldown in ticks (HUD), 0 if the power is ready. */
    public static long remainingGroundCooldownTicks(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        if (state == null) {
            return 0L;
        }
        long now = player.level().getServer().getTickCount();
        if (state.flyUntilTick >= now) {
            return 0L; // in the air, bar in full
        }
        return Math.max(0L, state.groundCooldownUntilTick - now);
    }

    public static void init() {
        // Safety: tick to enforce end of flight and treat ground-touch.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (!player.isAlive() || PowerManager.getPower(player) != Powers.PEGASE) {
                    // Dead players and players without the power lose their state.
                    STATES.remove(player.getUUID());
                    continue;
                }
                tick(player, server.getTickCount());
            }
        });

        // Fall damage cancelled for Pegase holders unless the power is suppressed.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> {
            // Returning false cancels the damage. This holds whenever the player holds Pegase
            // unsuppressed, not only during a flight.
            if (victim instanceof ServerPlayer player && source.is(DamageTypes.FALL)) {
                return PowerManager.getPower(player) != Powers.PEGASE
                        || PowerManager.isSuppressed(player);
            }
            return true;
        });
    }

    /**
     * Triggers the fly. If the player is still airborne, the activation is
     * ignored; during cooldown, a message gives the remaining time.
     */
    public static void activate(ServerPlayer player) {
        long now = player.level().getServer().getTickCount();
        // On first use both fields are -1, so the player takes off at once.
        State state = STATES.computeIfAbsent(player.getUUID(), id -> new State());

        // Inclusive: the flight still counts on its last tick, which matches the check in tick().
        if (state.flyUntilTick >= now) {
            return; // already in the air
        }
        if (now < state.groundCooldownUntilTick) {
            player.sendSystemMessage(Component.literal(
                    "Pégase encore en recharge : "
                    + CooldownFormat.format(state.groundCooldownUntilTick - now) + "."),
                    true);
            return;
        }
        takeOff(player, state, now);
    }

    private static void tick(ServerPlayer player, long now) {
        State state = STATES.computeIfAbsent(player.getUUID(), id -> new State());

        // A negative flyUntilTick marks a grounded player. Nothing to do until the next
        // activation.
        if (state.flyUntilTick < 0) {
            return; // grounded: the cooldown resumes on its own
        }

        // Interrupted midway (suppression): land immediately and start the ground cooldown.
        if (PowerManager.isSuppressed(player)) {
            land(player, state, now);
            return;
        }

        // In flight: free fall nullified as a safety net.
        player.fallDistance = 0;

        if (!player.onGround()) {
            state.leftGround = true;
        }

        // Flight over or landing: end the flight, restart the ground cooldown.
        if (now >= state.flyUntilTick || (state.leftGround && player.onGround()) || player.isInWater()) {
            // Water counts as a landing too, so the cooldown starts as soon as the player touches
            // it.
            land(player, state, now);
        }
    }

    private static void takeOff(ServerPlayer player, State state, long now) {
        int level = PowerManager.getLevel(player);
        // Seconds become ticks at 20 per second, using long arithmetic: base 10 at level 2 gives
        // 15 s, which is 300 ticks.
        state.flyUntilTick = now + (long) flightSecondsForLevel(level) * 20L;
        state.leftGround = false;

        // Grant flight abilities for the duration of the flight.
        var abilities = player.getAbilities();
        // Both flags are needed: mayfly allows flight and flying starts it without a jump.
        abilities.mayfly = true;
        abilities.flying = true;
        // Flight speed scaled by level (vanilla base 0.05).
        abilities.setFlyingSpeed((float) (0.05 * flightSpeedMultiplierForLevel(level)));
        // Sends the changed abilities to the client. Without this, the client would not fly.
        player.onUpdateAbilities();
        player.fallDistance = 0;

        // Takeoff bonus: short wind burst + particles.
        ServerLevel serverLevel = player.level();
        serverLevel.sendParticles(ParticleTypes.GUST_EMITTER_LARGE,
                player.getX(), player.getY() + 0.1, player.getZ(),
                1, 0.0, 0.0, 0.0, 0.0);
        serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WIND_CHARGE_BURST, SoundSource.PLAYERS, 1.0F, 1.0F);

        // Conserve its horizontal momentum, give it a modest lift.
        player.setDeltaMovement(
                player.getDeltaMovement().x,
                LAUNCH_VELOCITY,
                player.getDeltaMovement().z);
        // Makes the server send the new velocity to the client. Player movement is client-driven,
        // so setDeltaMovement alone would not launch the player.
        player.hurtMarked = true;

        player.sendSystemMessage(Component.literal("Tu prends ton envol !"), true);
    }

    private static void land(ServerPlayer player, State state, long now) {
        state.flyUntilTick = -1L;
        // The cooldown counts from landing, not from takeoff, so a full cycle lasts the flight
        // plus the cooldown. The level is read at landing time.
        state.groundCooldownUntilTick = now + (long) groundCooldownSecondsForLevel(PowerManager.getLevel(player)) * 20L;

        resetFlight(player);
    }

    /** Cancels the flight abilities. */
    private static void resetFlight(ServerPlayer player) {
        // Creative and spectator players keep their flight; only the speed scaled at takeoff goes
        // back.
        if (player.isCreative() || player.isSpectator()) {
            player.getAbilities().setFlyingSpeed(0.05F);
            player.onUpdateAbilities();
            return; // don't strip legitimate abilities
        }
        var abilities = player.getAbilities();
        abilities.flying = false;
        abilities.mayfly = false;
        abilities.setFlyingSpeed(0.05F);
        player.onUpdateAbilities();
    }

    /** Externally lands the player and drops their state. */
    public static void forceLand(ServerPlayer player) {
        // The whole state is removed, so any pending ground cooldown is lost as well. Abilities
        // are reset only if a flight was in progress.
        State state = STATES.remove(player.getUUID());
        if (state != null && state.flyUntilTick >= 0L) {
            resetFlight(player);
        }
    }
}
