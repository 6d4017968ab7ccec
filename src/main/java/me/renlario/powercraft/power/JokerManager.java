/*
 * Keeps one active effect per Joker in a map keyed by the Joker's UUID, driven by two Fabric
 * server events. start stores a State and applies its potion or suppression at once. Every 20
 * ticks a tick handler revisits each entry: it ends the entry if the Joker or its expiry check
 * fails, prunes dead targets and re-applies the same effects with a 60-tick duration. end removes
 * the entry and strips whatever that kind applied, either on the Joker or on the targets.
 */
package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Manages the Joker's effects. State is attached to the JOKER player (not keyed
 * by the target), and every second the Joker's power, alive-ness, suppression
 * and the target list are re-validated, dropping targets that are no longer
 * valid. When the Joker dies, changes power, is suppressed or disconnects, the
 * effect is cleared.
 */
public final class JokerManager {

    /**
     * STRENGTH and REGEN act on the Joker alone; POISON, FREEZE and SUPPRESS act on every stored
     * target.
     */
    public enum Kind { STRENGTH, REGEN, POISON, FREEZE, SUPPRESS }

    /**
     * Each effect lasts this long, and entries are refreshed every 20 ticks. An effect applied at
     * tick 100 would run until 160 but is renewed at 120, so it does not lapse while the entry
     * stays valid.
     */
    private static final int REFRESH_TICKS = 60;

    private static final class State {
        final Kind kind; final List<ServerPlayer> targets; final long expiryTick;
        State(Kind kind, List<ServerPlayer> targets, long expiryTick) {
            this.kind = kind; this.targets = targets; this.expiryTick = expiryTick;
        }
    }

    private static final Map<UUID, State> STATES = new HashMap<>();

    private JokerManager() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Only ticks whose count is a multiple of 20 do any work, and an empty map skips the
            // work entirely.
            if (STATES.isEmpty() || server.getTickCount() % 20 != 0) return;
            // Iterates a copy of the keys because tickOne may remove entries through end while the
            // loop runs.
            for (UUID jokerId : new ArrayList<>(STATES.keySet())) tickOne(server, jokerId);
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // A dying Joker is cleared at once instead of at the next one-second check.
            if (entity instanceof ServerPlayer p && STATES.containsKey(p.getUUID())) end(p);
        });
    }

    /** Called when a player disconnects: clear state if they were the Joker. */
    public static void onDisconnect(ServerPlayer player) {
        end(player);
    }

    /** Start the Joker effect on {@code targets}. Replaces any existing one. */
    public static void start(ServerPlayer joker, Kind kind, List<ServerPlayer> targets) {
        // Clearing first strips the previous kind's effects from its old targets before the new
        // State replaces it.
        end(joker);
        PowercraftConfig config = PowercraftConfig.get();
        long now = joker.level().getServer().getTickCount();
        // For example, jokerFreezeSeconds 5 at tick 1000 gives 1100, which is a multiple of 20, so
        // the entry ends exactly there. An expiry of 1110 would end at 1120. Long.MAX_VALUE means
        // the entry only ends through end or a failed check.
        long expiryTick = switch (kind) {
            case FREEZE -> now + config.jokerFreezeSeconds * 20L;
            case SUPPRESS -> now + config.jokerSuppressDurationSeconds * 20L;
            default -> Long.MAX_VALUE;
        };
        // Targets are copied, so the pruning in tickOne removes from this list and not from the
        // caller's.
        State state = new State(kind, new ArrayList<>(targets), expiryTick);
        STATES.put(joker.getUUID(), state);
        apply(joker, state);
    }

    /** Clear the Joker's effect and remove the effects it put on the Joker or the targets. */
    public static void end(ServerPlayer joker) {
        State state = STATES.remove(joker.getUUID());
        if (state == null) return;
        switch (state.kind) {
            case STRENGTH -> joker.removeEffect(MobEffects.STRENGTH);
            case REGEN -> joker.removeEffect(MobEffects.REGENERATION);
            case POISON -> state.targets.forEach(t -> t.removeEffect(MobEffects.POISON));
            case FREEZE -> state.targets.forEach(t -> t.removeEffect(MobEffects.SLOWNESS));
            case SUPPRESS -> state.targets.forEach(me.renlario.powercraft.power.PowerManager::clearSuppression);
        }
    }

    private static void tickOne(MinecraftServer server, UUID jokerId) {
        State state = STATES.get(jokerId);
        ServerPlayer joker = server.getPlayerList().getPlayer(jokerId);
        if (state == null) return;
        // If any of the four checks fails, the entry is cleared. With the Joker offline there is
        // no player to pass to end, so the entry is only dropped, and effects already given run
        // out with their 60-tick durations.
        if (joker == null || !joker.isAlive() || Powers.JOKER != PowerManager.getPower(joker)
            || PowerManager.isSuppressed(joker)) {
            // Joker invalid: clear everything we started.
            if (joker != null) end(joker); else STATES.remove(jokerId);
            return;
        }
        if (server.getTickCount() >= state.expiryTick) { end(joker); return; }
        // Drop disconnected / dead targets from the list.
        Iterator<ServerPlayer> it = state.targets.iterator();
        while (it.hasNext()) {
            ServerPlayer target = it.next();
            // A target is dropped when it is dead or removed, or when the player list holds no
            // player or a different instance under its UUID.
            if (!target.isAlive() || target.isRemoved()
                || server.getPlayerList().getPlayer(target.getUUID()) != target) {
                it.remove();
            }
        }
        apply(joker, state);
    }

    private static void apply(ServerPlayer joker, State state) {
        PowercraftConfig config = PowercraftConfig.get();
        switch (state.kind) {
            // Amplifier 2 gives Strength III, and the flags make the effect non-ambient with
            // particles and icon shown.
            case STRENGTH -> joker.addEffect(
                new MobEffectInstance(MobEffects.STRENGTH, REFRESH_TICKS, 2, false, true, true));
            case REGEN -> joker.addEffect(
                new MobEffectInstance(MobEffects.REGENERATION, REFRESH_TICKS,
                    Math.max(0, config.jokerRegenAmplifier), false, true, true));
            case POISON -> {
                for (ServerPlayer t : state.targets) {
                    t.addEffect(new MobEffectInstance(MobEffects.POISON, REFRESH_TICKS, 0, false, true, true));
                }
            }
            case FREEZE -> {
                for (ServerPlayer t : state.targets) {
                    // 255 is the top of the amplifier range. The jump lock gets the same 60-tick
                    // span, so both renew together.
                    t.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, REFRESH_TICKS, 255, false, true, true));
                    me.renlario.powercraft.power.ChronosEffectManager.lockJump(t, REFRESH_TICKS);
                }
            }
            case SUPPRESS -> {
                for (ServerPlayer t : state.targets) {
                    me.renlario.powercraft.power.PowerManager.suppress(t, 3);
                }
            }
        }
    }
}
