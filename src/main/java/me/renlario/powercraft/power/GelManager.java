/*
 * Runs the freeze aura and the ice platforms for players holding the GEL power. A handler
 * registered in init runs at the end of every server tick. Each tick, enemies within the
 * configured radius of a holder gain one exposure tick, capped at the full-freeze count and kept
 * in EXPOSURE by UUID. applyFreeze turns that exposure into frost, slowness, damage and finally a
 * lethal stasis, while entries not raised that tick thaw by two. handleDoubleJump turns air under
 * the player into packed ice and records it as a Platform, which tickPlatforms later melts through
 * clear.
 */
package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/**
 * Pouvoir "Gel" :
 *
 * 1. Aura glaciale PASSIVE : tout ennemi qui entre/reste dans l'aura se met à givrer
 *    progressivement (flocons, lenteur croissante, dégâts de gel) et, une fois
 *    totalement gelé, se fige sur place avant d'être brisé en éclats.
 * 2. Plateforme de glace : DOUBLE SAUT pour créer une plateforme de glace sous ses pieds.
 *    Elle disparaît quand le joueur s'en éloigne trop longtemps ou s'accroupit.
 *    Refusée si le joueur vole déjà (élytres / flying).
 * 3. Aucun dégât de chute en atterrissant sur sa propre plateforme.
 */
public final class GelManager {

    /**
     * Holds only the positions this double jump actually turned into ice, and the level they are
     * in. ticksAway counts consecutive ticks the owner spent off the platform and is reset to zero
     * whenever they stand on it.
     */
    private static final class Platform {
        final java.util.UUID owner;
        final ServerLevel level;
        final Set<BlockPos> blocks;
        int ticksAway = 0;

        Platform(java.util.UUID owner, ServerLevel level, Set<BlockPos> blocks) {
            this.owner = owner;
            this.level = level;
            this.blocks = blocks;
        }
    }

    /** Ticks d'exposition accumulés par entité, pour la montée progressive. */
    private static final Map<java.util.UUID, Integer> EXPOSURE = new HashMap<>();
    /**
     * Live platforms. Entries leave through tickPlatforms, removePlatformsOf or server stop, each
     * time after clear has melted their ice.
     */
    private static final List<Platform> PLATFORMS = new ArrayList<>();
    /**
     * Server tick at which each player last passed the cooldown check in handleDoubleJump, whether
     * or not any ice was then placed.
     */
    private static final Map<java.util.UUID, Long> LAST_PLATFORM = new HashMap<>();

    private GelManager() {
    }

    /**
     * Full-freeze length in ticks, taken from the configured seconds (3 s gives 60). The floor of
     * 20 keeps the divisor in applyFreeze above zero even with a zero or negative setting.
     */
    private static int fullFreezeTicks() {
        return Math.max(20, PowercraftConfig.get().gelFreezeSeconds * 20);
    }

    public static void init() {
        // Registering on the tick event advances aura and platforms once per server tick, 20 times
        // per second.
        ServerTickEvents.END_SERVER_TICK.register(GelManager::tick);

        // Casser un bloc de plateforme le retire sans drop.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            // Breaking a tracked block, by any player, drops it from its platform and sets air
            // directly. remove both tests membership and forgets the position, so clear never
            // visits it again. Returning false cancels the normal break, so nothing drops.
            for (Platform platform : PLATFORMS) {
                if (platform.level == level && platform.blocks.remove(pos)) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    return false; // gérée par la plateforme : pas de drop
                }
            }
            return true;
        });

        // Pas de dégâts de chute pour le porteur du Gel qui atterrit sur sa propre glace.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> {
            if (!(victim instanceof ServerPlayer player)) {
                return true;
            }
            // Fall damage is cancelled only for a GEL holder landing on one of their own platform
            // blocks. Other players, other damage types and someone else's ice all pass through.
            if (!source.is(DamageTypes.FALL) || PowerManager.getPower(player) != Powers.GEL) {
                return true;
            }
            return !isOnIce(player);
        });
        // Forgets a dead entity's exposure at once instead of letting it decay.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> EXPOSURE.remove(entity.getUUID()));
        // On disconnect the player's platforms are melted and their cooldown and exposure entries
        // are dropped.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            java.util.UUID id = handler.getPlayer().getUUID();
            removePlatformsOf(id);
            LAST_PLATFORM.remove(id);
            EXPOSURE.remove(id);
        });
        // On shutdown every platform's ice is removed so none is left in the world, then the list
        // and exposure map are emptied. LAST_PLATFORM is left as is.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            for (Platform platform : new ArrayList<>(PLATFORMS)) {
                clear(platform);
            }
            PLATFORMS.clear();
            EXPOSURE.clear();
        });
    }

    /** Vrai si {@code entity} est un ennemi contre lequel l'aura de {@code holder} agit. */
    static boolean isEnemy(ServerPlayer holder, LivingEntity entity) {
        // Players count as enemies only across the HEROS/CRIMINEL divide, so creative, spectator,
        // same-team and civil players are spared. Any other entity counts only if it implements
        // Enemy. The holder and dead entities never do.
        if (entity == holder || !entity.isAlive()) {
            return false;
        }
        if (entity instanceof ServerPlayer other) {
            if (other.isCreative() || other.isSpectator()) {
                return false;
            }
            Team mine = TeamManager.getTeam(holder);
            Team theirs = TeamManager.getTeam(other);
            return (mine == Team.HEROS && theirs == Team.CRIMINEL)
                    || (mine == Team.CRIMINEL && theirs == Team.HEROS);
        }
        return entity instanceof Enemy;
    }

    private static void tick(MinecraftServer server) {
        int full = fullFreezeTicks();
        double radius = PowercraftConfig.get().gelRadius;
        // UUIDs raised this tick. It stops overlapping auras from stacking and tells the decay
        // loop which entries to leave alone.
        Set<java.util.UUID> frozenThisTick = new HashSet<>();

        // Aura glaciale passive.
        for (ServerPlayer holder : server.getPlayerList().getPlayers()) {
            if (PowerManager.getPower(holder) != Powers.GEL
                    || !holder.isAlive() || holder.isSpectator() || PowerManager.isSuppressed(holder)) {
                continue;
            }
            ServerLevel level = holder.level();

            // Halo de flocons autour du joueur (sans lui nuire).
            if (server.getTickCount() % 10 == 0) {
                for (int i = 0; i < 12; i++) {
                    double angle = (2 * Math.PI) * i / 12 + server.getTickCount() * 0.02;
                    level.sendParticles(ParticleTypes.SNOWFLAKE,
                            holder.getX() + Math.cos(angle) * radius,
                            holder.getY() + 0.3,
                            holder.getZ() + Math.sin(angle) * radius,
                            1, 0.1, 0.1, 0.1, 0.0);
                }
            }

            // The inflated box is only a coarse pre-filter. The squared-distance test below trims
            // its corners to a sphere of the radius.
            AABB box = holder.getBoundingBox().inflate(radius);
            List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class, box,
                    entity -> isEnemy(holder, entity));
            // A victim already raised by another holder this tick fails add and is skipped.
            for (LivingEntity victim : victims) {
                // Une seule montée de gel par tick, même sous plusieurs auras.
                if (victim.distanceToSqr(holder) > radius * radius || !frozenThisTick.add(victim.getUUID())) {
                    continue;
                }
                // Exposure grows by one per tick and stops at full. With full = 60 a victim
                // reaches stasis after 60 consecutive ticks in range and stays at 60 while held
                // there.
                int exposure = Math.min(full, EXPOSURE.getOrDefault(victim.getUUID(), 0) + 1);
                EXPOSURE.put(victim.getUUID(), exposure);
                applyFreeze(level, holder, victim, exposure, full);
            }
        }

        // Décroissance du gel pour ceux qui ne sont plus dans l'aura.
        Iterator<Map.Entry<java.util.UUID, Integer>> it = EXPOSURE.entrySet().iterator();
        // Entities outside every aura lose 2 per tick, thawing twice as fast as they froze. An
        // entry at 30 is removed on the 15th tick.
        while (it.hasNext()) {
            Map.Entry<java.util.UUID, Integer> entry = it.next();
            if (frozenThisTick.contains(entry.getKey())) {
                continue;
            }
            int left = entry.getValue() - 2;
            if (left <= 0) {
                it.remove();
            } else {
                entry.setValue(left);
            }
        }

        // Platforms are updated after the aura, once per tick.
        tickPlatforms(server);
    }

    private static void applyFreeze(ServerLevel level, ServerPlayer holder, LivingEntity entity, int exposure, int full) {
        // Because exposure is capped at full, progress stays between 0 and 1. It reaches 1 only in
        // stasis.
        float progress = (float) exposure / full; // 0 → 1
        // Gel visuel "naturel" (vrais flocons / tremblement de l'entité).
        entity.setTicksFrozen(Math.max(entity.getTicksFrozen(), (int) (progress * 140)));

        // At full exposure the entity is re-pinned on every tick it stays in range. It gets
        // slowness 255 and zero horizontal motion, and hurtMarked is set so the changed velocity
        // reaches clients. It then takes Float.MAX_VALUE freeze damage.
        if (progress >= 1.0F) {
            // STASIS : figé sur place puis brisé.
            entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 255, false, false, true));
            // Math.min keeps a downward fall but cancels any upward motion.
            entity.setDeltaMovement(0.0, Math.min(0.0, entity.getDeltaMovement().y), 0.0);
            entity.hurtMarked = true;
            level.sendParticles(ParticleTypes.SNOWFLAKE, entity.getX(),
                    entity.getY() + entity.getBbHeight() / 2.0F, entity.getZ(),
                    40, 0.4, 0.6, 0.4, 0.02);
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.0F, 0.6F);
            entity.hurtServer(level, freezeDamage(level, holder), Float.MAX_VALUE);
            return;
        }

        // Givre progressif : lenteur croissante dès 10%.
        if (progress >= 0.10F) {
            // The amplifier follows progress in quarters: below 0.25 gives 0, then 1, 2, and 3
            // from 0.75 on. The 15-tick duration lets it wear off soon after the entity leaves the
            // aura.
            int amplifier = Math.min(3, (int) (progress * 4));
            entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 15, amplifier, false, false, true));
        }

        // Dégâts progressifs du gel (toutes les secondes).
        if (exposure % 20 == 0) {
            // Damage comes every 20 exposure ticks and equals 1 + 3 × progress. With full = 60,
            // hits land at 20 and 40 for 2 and 3 points.
            entity.hurtServer(level, freezeDamage(level, holder), 1.0F + 3.0F * progress);
        }
        // Flocons de plus en plus denses à mesure que le gel monte.
        if (exposure % 5 == 0) {
            // Flake count grows from 1 to 8, and the spawn height climbs up the body as progress
            // rises.
            int count = 1 + (int) (progress * 8);
            level.sendParticles(ParticleTypes.SNOWFLAKE, entity.getX(),
                    entity.getY() + entity.getBbHeight() * progress, entity.getZ(),
                    count, 0.3, 0.1, 0.3, 0.0);
        }
    }

    /** Source de dégâts "gel" attribuée au porteur de l'aura. */
    private static net.minecraft.world.damagesource.DamageSource freezeDamage(
            ServerLevel level, ServerPlayer holder) {
        // Giving the holder as the source entity credits the aura's damage and kills to them.
        return new net.minecraft.world.damagesource.DamageSource(
                level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DamageTypes.FREEZE),
                holder);
    }

    /**
     * Probes the blocks 0.2 and 0.6 below the feet against the player's own platforms in the same
     * level. A hit at either depth counts.
     */
    private static boolean isOnIce(ServerPlayer player) {
        // Le bloc de plateforme se trouve juste sous les pieds.
        for (double dy : new double[] {0.2, 0.6}) {
            BlockPos below = BlockPos.containing(player.getX(), player.getY() - dy, player.getZ());
            for (Platform platform : PLATFORMS) {
                if (platform.owner.equals(player.getUUID()) && platform.level == player.level()
                        && platform.blocks.contains(below)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ----- Plateforme de glace au double-saut -----

    public static void handleDoubleJump(ServerPlayer player) {
        if (PowerManager.getPower(player) != Powers.GEL
                || PowerManager.isSuppressed(player) || !player.isAlive() || player.isSpectator()) {
            return;
        }
        // Refus en combat aérien : si le joueur vole déjà (élytres ou flying), pas de plateforme.
        if (player.isFallFlying() || player.getAbilities().flying) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        long now = server.getTickCount();
        Long last = LAST_PLATFORM.get(player.getUUID());
        if (last != null && now - last < 10) {
            return; // 0,5s entre deux plateformes
        }
        // The timestamp is stored before placement, so a jump that places no ice still starts the
        // 10-tick cooldown.
        LAST_PLATFORM.put(player.getUUID(), now);

        ServerLevel level = player.level();
        // Radius is at least 1.
        int radius = Math.max(1, PowercraftConfig.get().gelPlatformRadius);
        // The target row sits one block below the feet. Feet at 70.5 give floor(70.49) - 1 = 69, a
        // block whose top face is at 70.
        int y = (int) Math.floor(player.getY() - 0.01) - 1; // sous les pieds
        // Clamped to the world's lowest row so the placement stays in the level.
        if (y < level.getMinY()) {
            y = level.getMinY();
        }
        int cx = (int) Math.floor(player.getX());
        int cz = (int) Math.floor(player.getZ());

        Set<BlockPos> placed = new HashSet<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // This is a disc test rounded outward by +radius. With radius 2 it admits dx² +
                // dz² ≤ 6, keeping (±2,±1) but dropping the four (±2,±2) corners, for 21 cells.
                if (dx * dx + dz * dz > radius * radius + radius) {
                    continue;
                }
                BlockPos pos = new BlockPos(cx + dx, y, cz + dz);
                // Only air is replaced, and only successful placements are recorded, so clear
                // never removes blocks that were there before.
                if (level.getBlockState(pos).isAir() && level.setBlock(pos,
                        Blocks.PACKED_ICE.defaultBlockState(), Block.UPDATE_ALL)) {
                    placed.add(pos);
                }
            }
        }
        // With nothing placed, no platform is tracked and no sound plays, though the cooldown is
        // already spent.
        if (placed.isEmpty()) {
            return;
        }
        PLATFORMS.add(new Platform(player.getUUID(), level, placed));
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GLASS_PLACE, SoundSource.PLAYERS, 1.0F, 1.2F);
        level.sendParticles(ParticleTypes.SNOWFLAKE, player.getX(), y + 1.0, player.getZ(),
                20, radius * 0.5, 0.1, radius * 0.5, 0.01);
    }

    private static void tickPlatforms(MinecraftServer server) {
        Iterator<Platform> it = PLATFORMS.iterator();
        while (it.hasNext()) {
            Platform platform = it.next();
            ServerPlayer owner = server.getPlayerList().getPlayer(platform.owner);
            boolean remove;
            // A platform is removed at once when its owner is offline, dead, in another level or
            // no longer GEL.
            if (owner == null || !owner.isAlive() || owner.level() != platform.level
                    || PowerManager.getPower(owner) != Powers.GEL) {
                remove = true;
            } else if (owner.isShiftKeyDown()) {
                remove = true; // s'accroupir retire la plateforme instantanément
            } else if (isStandingOn(owner, platform)) {
                platform.ticksAway = 0;
                remove = false;
            } else {
                platform.ticksAway++;
                // Removed on the 31st consecutive tick off the platform.
                remove = platform.ticksAway > 30; // 1,5s hors de la plateforme
            }
            if (remove) {
                clear(platform);
                it.remove();
            }
        }
    }

    /**
     * Matches a block at most one column away on X and Z whose top face is between 0.1 above and
     * 1.5 below the feet. For a block at y 69 that means feet from 69.9 to 71.5.
     */
    private static boolean isStandingOn(ServerPlayer player, Platform platform) {
        int px = (int) Math.floor(player.getX());
        int pz = (int) Math.floor(player.getZ());
        for (BlockPos pos : platform.blocks) {
            if (Math.abs(pos.getX() - px) > 1 || Math.abs(pos.getZ() - pz) > 1) {
                continue;
            }
            double above = player.getY() - (pos.getY() + 1);
            if (above >= -0.1 && above <= 1.5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only blocks still packed ice go back to air, so anything placed over a platform cell is left
     * alone. The set is then emptied.
     */
    private static void clear(Platform platform) {
        for (BlockPos pos : platform.blocks) {
            if (platform.level.getBlockState(pos).getBlock() == Blocks.PACKED_ICE) {
                platform.level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        platform.blocks.clear();
    }

    /**
     * Melts and drops every platform of that owner, not just the newest.
     */
    private static void removePlatformsOf(java.util.UUID owner) {
        Iterator<Platform> it = PLATFORMS.iterator();
        while (it.hasNext()) {
            Platform platform = it.next();
            if (platform.owner.equals(owner)) {
                clear(platform);
                it.remove();
            }
        }
    }

    /** Hook appelé quand le pouvoir Gel est retiré à un joueur. */
    public static void onRemoved(ServerPlayer player) {
        // Only the platforms are melted. Exposure and cooldown entries stay until they decay or
        // the player disconnects.
        removePlatformsOf(player.getUUID());
    }
}
