package me.renlario.powercraft.power;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;

/**
 * Herboriste : les hautes herbes suivies empoisonnent les autres joueurs qui s'y tiennent,
 * tant que leur créateur est connecté et possède le pouvoir Herboriste.
 */
public final class HerboristeManager {

    private HerboristeManager() {
    }

    private record TrackedGrass(ServerLevel level, UUID creator) {
    }

    /** Herbes TALL_GRASS encore en place, et qui les a posées. */
    private static final Map<BlockPos, TrackedGrass> TRACKED = new HashMap<>();

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(HerboristeManager::tick);
    }

    /** Enregistre une herbe haute posée par {@code creator}. */
    public static void track(final ServerLevel level, final BlockPos pos, final UUID creator) {
        // A mutable position would break the key, so an immutable copy is stored. Tracking the
        // same position again replaces the previous creator and level, even across dimensions.
        TRACKED.put(pos.immutable(), new TrackedGrass(level, creator));
    }

    private static void tick(final MinecraftServer server) {
        if (TRACKED.isEmpty()) {
            return;
        }
        // Déjà cassée / remplacée : on oublie.
        TRACKED.entrySet().removeIf(entry ->
                !entry.getValue().level().getBlockState(entry.getKey()).is(Blocks.TALL_GRASS));
        // The purge above may have emptied the map.
        if (TRACKED.isEmpty()) {
            return;
        }
        // Le poison est renouvelé tant que le joueur reste dans l'herbe.
        int poisonTicks = PowercraftConfig.get().herboristePoisonRefreshTicks;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Both the feet block and the one above are checked, so either tracked half of the
            // grass counts.
            BlockPos feet = player.blockPosition();
            TrackedGrass grass = TRACKED.get(feet);
            if (grass == null) {
                grass = TRACKED.get(feet.above());
            }
            // Les herbes de son créateur ne l'affectent pas.
            if (grass != null && grass.level() == player.level()
                    && !player.getUUID().equals(grass.creator())) {
                // The creator must be online and still Herboriste. Otherwise the grass is harmless
                // but stays tracked until it is broken.
                ServerPlayer creator = server.getPlayerList().getPlayer(grass.creator());
                if (creator != null && PowerManager.getPower(creator) == Powers.HERBORISTE) {
                    // Reapplied every tick while standing in the grass, so the poison lasts about
                    // the configured number of ticks after the player leaves.
                    player.addEffect(new MobEffectInstance(
                            MobEffects.POISON, poisonTicks, 0, false, true, true));
                }
            }
        }
    }
}
