package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Server-side state for the Chronos effects: soul-fire rings emitted every
 * tick for their lifetime, and temporary jump locks on players.
 */
public final class ChronosEffectManager {
    /**
     * Position and level are captured at start, so the ring stays where the caster stood and does
     * not follow them.
     */
    private record Effect(ServerLevel level, double x, double y, double z, double radius, long endTick) {}

    /** A temporary jump-block on a player. */
    private record JumpLock(UUID playerId, long endTick) {}

    /** Identifier for the temporary jump-lock modifier on a player. */
    private static final Identifier JUMP_LOCK_ID =
            Identifier.fromNamespaceAndPath("powercraft", "chronos_jump_lock");

    /**
     * Plain lists with no locking; they are touched only from server-thread code such as the tick
     * handler.
     */
    private static final List<Effect> ACTIVE = new ArrayList<>();
    private static final List<JumpLock> JUMP_LOCKS = new ArrayList<>();

    private ChronosEffectManager() {}

    public static void start(ServerPlayer player, double radius, int durationTicks) {
        // Example: at server tick 1000 with durationTicks 100, the effect is drawn through tick
        // 1099 and removed at tick 1100.
        long endTick = player.level().getServer().getTickCount() + durationTicks;
        ACTIVE.add(new Effect(player.level(), player.getX(), player.getY(), player.getZ(), radius, endTick));
    }

    /**
     * Block the target's jump for {@code durationTicks}. Implemented with an
     * ADD_VALUE attribute modifier on `JUMP_STRENGTH`: the player's effective
     * jump value drops so low while the modifier is in place that they can only walk.
     */
    public static void lockJump(ServerPlayer target, int durationTicks) {
        var instance = target.getAttribute(Attributes.JUMP_STRENGTH);
        // The modifier is added only once per player; overlapping locks just queue additional
        // expiry entries against the same modifier.
        if (instance != null && instance.getModifier(JUMP_LOCK_ID) == null) {
            instance.addTransientModifier(new AttributeModifier(
                    JUMP_LOCK_ID, -10.0, AttributeModifier.Operation.ADD_VALUE));
        }
        long endTick = target.level().getServer().getTickCount() + durationTicks;
        // Every call records an entry, even when the attribute is missing, so expiry still runs
        // harmlessly.
        JUMP_LOCKS.add(new JumpLock(target.getUUID(), endTick));
    }

    public static void init() {
        // Not idempotent; calling init twice registers the handler twice and doubles both the
        // particles and the expiry work.
        ServerTickEvents.END_SERVER_TICK.register(ChronosEffectManager::onTick);
    }

    private static void onTick(MinecraftServer server) {
        // Render soul-fire rings for active effects.
        if (!ACTIVE.isEmpty()) {
            long now = server.getTickCount();
            var it = ACTIVE.iterator();
            while (it.hasNext()) {
                Effect e = it.next();
                // The effect is removed on the same tick its endTick is reached, so a duration of
                // zero spawns nothing.
                if (now >= e.endTick()) { it.remove(); continue; }
                spawn(e);
            }
        }
        // Expire temporary jump locks: remove the jump-strength modifier
        // when the duration elapses, unless another lock on the same player
        // is still pending.
        if (!JUMP_LOCKS.isEmpty()) {
            long now = server.getTickCount();
            var it = JUMP_LOCKS.iterator();
            while (it.hasNext()) {
                JumpLock jl = it.next();
                // Entries are not sorted, so the whole list is scanned each tick.
                if (now < jl.endTick()) continue;
                it.remove();
                // An offline player's entry is dropped without removing the modifier; because it
                // is transient, it does not survive the player logging out.
                ServerPlayer p = server.getPlayerList().getPlayer(jl.playerId());
                if (p == null) continue;
                // Checked after it.remove(), so the entry being expired is not counted against
                // itself.
                boolean stillLocked = JUMP_LOCKS.stream()
                        .anyMatch(other -> other.playerId().equals(jl.playerId()));
                if (!stillLocked) {
                    var instance = p.getAttribute(Attributes.JUMP_STRENGTH);
                    if (instance != null) instance.removeModifier(JUMP_LOCK_ID);
                }
            }
        }
    }

    private static void spawn(Effect e) {
        // At least 20 points per ring; radius 8 gives 40, while radius 2 is clamped to 20.
        int segments = (int) Math.max(20, e.radius() * 5);
        for (int i = 0; i < segments; i++) {
            double theta = 2 * Math.PI * i / segments;
            double x = e.x() + e.radius() * Math.cos(theta);
            double z = e.z() + e.radius() * Math.sin(theta);
            e.level().sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    x, e.y() + 0.1, z, 1, 0.05, 0.15, 0.05, 0.0);
        }
        e.level().sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                e.x(), e.y() + 0.3, e.z(), 4, e.radius() * 0.4, 0.3, e.radius() * 0.4, 0.0);
    }
}
