package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Gère les deux particularités d'ARACHNIDE :
 * <ul>
 *   <li>grimper dans les toiles d'araignée en sautant ;</li>
 *   <li>sa capacité active qui tisse une nappe de toiles autour d'elle, pour une
 *       durée configurable.</li>
 * </ul>
 */
public final class ArachnideManager {

    /** Vitesse verticale quand on est dans une toile. */
    private static final double WEB_CLIMB_SPEED = 0.2;

    /** Une nappe de toiles active : les blocs posés et l'instant où elle s'efface. */
    private record WebZone(ServerLevel level, List<BlockPos> placed, long endTick) {}

    /**
     * Held in memory only; nothing here saves it, so zones are only cleared while this server
     * keeps ticking.
     */
    private static final List<WebZone> ACTIVE_ZONES = new ArrayList<>();

    private ArachnideManager() {}

    public static void init() {
        // Players are handled before zones, so webs expiring this tick still count for climbing.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tickPlayers(server);
            tickZones(server);
        });
    }

    private static void tickPlayers(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (PowerManager.getPower(player) != Powers.ARACHNIDE) continue;
            if (PowerManager.isSuppressed(player)) continue;
            // The feet block and the one above are both checked, so a web at head height also
            // counts.
            if (!isTouchingWeb(player)) continue;

            // Tant qu'on est dans une toile, le saut fait grimper verticalement.
            if (player.getLastClientInput().jump()) {
                Vec3 motion = player.getDeltaMovement();
                // Only the vertical speed is replaced; horizontal motion is kept.
                player.setDeltaMovement(motion.x, WEB_CLIMB_SPEED, motion.z);
                // Resetting fall distance keeps a climb from adding up to fall damage when leaving
                // the web.
                player.fallDistance = 0;
                player.hurtMarked = true;
                player.needsSync = true;
                // Player movement is driven by the client, so the new velocity is sent explicitly
                // for it to take effect.
                player.connection.send(new ClientboundSetEntityMotionPacket(player));
            }
            // Lvl 2+ : dans une toile, vitesse et résistance courtes mais renouvelées.
            if (PowerManager.getLevel(player) >= 2) {
                // 40 ticks at amplifier 1 (level II), renewed every tick in a web, so the effects
                // fade about 2 s after leaving it.
                player.addEffect(new MobEffectInstance(MobEffects.SPEED, 40, 1, false, false, true));
                player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 40, 1, false, false, true));
            }
        }
    }

    private static boolean isTouchingWeb(ServerPlayer player) {
        BlockPos feet = player.blockPosition();
        return isWeb(player.level(), feet) || isWeb(player.level(), feet.above());
    }

    private static boolean isWeb(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).is(Blocks.COBWEB);
    }

    /**
     * Capacité active : pose des toiles dans un disque autour d'ARACHNIDE, à la hauteur
     * de ses pieds, sur chaque case d'air reposant sur une face solide.
     */
    public static void startWebZone(ServerPlayer player) {
        PowercraftConfig config = PowercraftConfig.get();
        int radius = config.arachnideWebZoneRadius;
        // Seconds to ticks at 20 per second: 10 s gives 200 ticks.
        int durationTicks = config.arachnideWebZoneDurationSeconds * 20;

        ServerLevel level = player.level();
        BlockPos center = player.blockPosition();
        List<BlockPos> placed = new ArrayList<>();
        int radiusSq = radius * radius;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Disc test on squared distance. Example: radius 3 gives 9; (2,2) gives 8 and is
                // kept, (3,1) gives 10 and is skipped.
                if (dx * dx + dz * dz > radiusSq) continue;

                BlockPos pos = center.offset(dx, 0, dz);
                BlockState state = level.getBlockState(pos);
                // Only air at foot level is filled; existing blocks are never replaced.
                if (!state.isAir()) continue;

                // Pas de toile suspendue : il faut un sol solide juste en dessous.
                BlockState below = level.getBlockState(pos.below());
                if (below.isFaceSturdy(level, pos.below(), Direction.UP)) {
                    level.setBlockAndUpdate(pos, Blocks.COBWEB.defaultBlockState());
                    // An immutable copy is stored because the list is read on later ticks.
                    placed.add(pos.immutable());
                }
            }
        }

        // Ajoute la nappe au registre pour qu'elle s'efface à la fin de la durée.
        long endTick = level.getServer().getTickCount() + durationTicks;
        // Uses the server tick count, the same clock tickZones compares against.
        ACTIVE_ZONES.add(new WebZone(level, placed, endTick));

        // Anneau visible : un cercle de particules de toile autour de la nappe.
        spawnRing(player, radius);
        player.sendSystemMessage(Component.literal("Une nappe de toiles se tisse autour de toi !"), true);
    }

    private static void spawnRing(ServerPlayer player, double radius) {
        ServerLevel level = player.level();
        // At least 20 points; from radius 4 upward there are 5 per block of radius, e.g. 6 gives
        // 30.
        int segments = (int) Math.max(20, radius * 5);
        for (int i = 0; i < segments; i++) {
            double angle = 2 * Math.PI * i / segments;
            double x = player.getX() + radius * Math.cos(angle);
            double z = player.getZ() + radius * Math.sin(angle);
            level.sendParticles(ParticleTypes.ITEM_COBWEB, x, player.getY() + 0.1, z,
                    2, 0.1, 0.15, 0.1, 0.01);
        }
    }

    /** Efface les nappes dont la durée est écoulée. */
    private static void tickZones(MinecraftServer server) {
        if (ACTIVE_ZONES.isEmpty()) return;
        long now = server.getTickCount();
        Iterator<WebZone> it = ACTIVE_ZONES.iterator();
        while (it.hasNext()) {
            WebZone zone = it.next();
            // Zones are not sorted by end tick, so the whole list is scanned each time.
            if (now < zone.endTick()) continue;
            it.remove();
            for (BlockPos pos : zone.placed()) {
                // Only blocks still holding a cobweb are cleared; anything placed there since is
                // left alone.
                if (zone.level().getBlockState(pos).is(Blocks.COBWEB)) {
                    zone.level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                }
            }
        }
    }
}
