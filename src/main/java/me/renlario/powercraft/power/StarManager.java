/*
 * Calls a meteor down on the block the player is aiming at. handleKey checks the per-player
 * cooldown in LAST_USE, raycasts to a target and queues a Meteor in METEORS, along with its
 * block-display parts. tick runs at the end of every server tick and lowers each meteor by its
 * speed. It stops the meteor at the target or the first solid surface, moves the parts to follow,
 * emits a trail, and applies the impact and discards the meteor on arrival. init must run once to
 * register the tick, disconnect and shutdown handlers, or queued meteors never move.
 */
package me.renlario.powercraft.power;

import com.mojang.math.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.renlario.powercraft.mixin.BlockDisplayInvoker;
import me.renlario.powercraft.mixin.DisplayInvoker;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Star : appelle une météorite sur la cible visée. La comète (un amas de blocs
 * en display entities) part du plafond du monde au-dessus de la cible et descend
 * à vitesse constante jusqu'au point visé ou au premier bloc rencontré, puis
 * explose à l'impact (dégâts, et feu à partir du niveau 2).
 */
public final class StarManager {
    /** Échelle du bloc par rapport à sa case : vide entre les blocs. */
    private static final float PART_SCALE = 0.55F;

    /**
     * One falling cluster. The x and z columns stay fixed, y only decreases, and targetY can be
     * replaced by tick when a block is found in the way.
     */
    private static final class Meteor {
        final UUID caster;
        final int powerLevel;
        final ServerLevel level;
        final double x;
        final double z;
        /** Hauteur de l'amas à cet instant. */
        double y;
        /**
         * Multiplies both the rendered block scale and the spacing taken from OFFSETS, so one
         * value sizes the whole cluster.
         */
        final double size;
        /** Altitude où l'amas s'arrête et explose. */
        double targetY;
        /** Blocs par tick. */
        final double speed;
        /**
         * tick moves each part by its index into OFFSETS, using the order in which handleKey added
         * them.
         */
        final java.util.List<Display.BlockDisplay> parts = new java.util.ArrayList<>();

        Meteor(UUID caster, int powerLevel, ServerLevel level, double x, double y, double z,
               double targetY, double speed) {
            this.caster = caster;
            this.powerLevel = powerLevel;
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
            this.targetY = targetY;
            this.speed = speed;
            // Levels 1 and 2 share one configured size; level 3 and above use another. The
            // caster's level is captured at cast time.
            this.size = powerLevel >= 3
                    ? me.renlario.powercraft.config.PowercraftConfig.get().starSizeLevel3
                    : me.renlario.powercraft.config.PowercraftConfig.get().starSizeLevel12;
        }
    }

    /** Décalages des parties de l'amas (l'échelle contracte les cases vers le centre). */
    private static final double[][] OFFSETS = {
            {0, 0, 0}, {0.45, 0.1, 0.05}, {-0.4, 0.15, 0.2}, {0.1, 0.45, -0.35}, {0.05, -0.05, 0.45}
    };

    /**
     * Indexed in step with OFFSETS, five entries each, so part i is drawn with BLOCKS[i] at
     * OFFSETS[i].
     */
    private static final BlockState[] BLOCKS = {
            Blocks.MAGMA_BLOCK.defaultBlockState(), Blocks.STONE.defaultBlockState(),
            Blocks.COBBLESTONE.defaultBlockState(), Blocks.BLACKSTONE.defaultBlockState(),
            Blocks.STONE.defaultBlockState()
    };

    /**
     * METEORS holds every cluster still in flight, added by handleKey and removed by tick or at
     * shutdown. LAST_USE maps each player UUID to the server tick of their last successful cast.
     */
    private static final List<Meteor> METEORS = new ArrayList<>();
    private static final Map<UUID, Long> LAST_USE = new HashMap<>();

    private StarManager() {
    }

    /**
     * Registers every hook this manager needs; without the tick handler, meteors would hang at the
     * world ceiling.
     */
    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(StarManager::tick);
        // Dropping the entry on disconnect means a player who reconnects has no cooldown left.
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> LAST_USE.remove(handler.getPlayer().getUUID()));
        // Retire les amas encore en vol à l'arrêt du serveur.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Removes the display entities so no frozen cluster stays in the world after the
            // server stops.
            for (Meteor meteor : METEORS) {
                discard(meteor);
            }
            METEORS.clear();
        });
    }

    /** Recharge propre au niveau, en ticks. */
    private static int cooldownTicks(int level) {
        // Level 3 and above use the level-3 setting, level 2 uses its own, and any other level, 0
        // included, falls back to the level-1 setting. Seconds are converted at 20 ticks per
        // second, so 30 s gives 600 ticks.
        var c = me.renlario.powercraft.config.PowercraftConfig.get();
        int seconds = level >= 3
                ? c.starCooldownLevel3Seconds
                : level == 2 ? c.starCooldownLevel2Seconds : c.starCooldownLevel1Seconds;
        return seconds * 20;
    }

    public static long remainingTicks(ServerPlayer player) {
        Long last = LAST_USE.get(player.getUUID());
        if (last == null) {
            return 0;
        }
        // The cooldown is read from the player's current level, so a level change mid-cooldown
        // changes what remains. Example: with a cooldown of 600, a last use at 1000 and now at
        // 1450, elapsed is 450 and 150 ticks remain; below zero the result is clamped to 0.
        long elapsed = player.level().getServer().getTickCount() - last;
        return Math.max(0, cooldownTicks(PowerManager.getLevel(player)) - elapsed);
    }

    /** Efface le cooldown. */
    public static void clearCooldown(UUID playerId) {
        // With no entry, remainingTicks returns 0 and the next key press casts at once.
        LAST_USE.remove(playerId);
    }

    /** Touche Star : raycast vers la cible visée, puis appel de la météorite. */
    public static void handleKey(ServerPlayer player) {
        // Refuses while recharging. The cooldown is only recorded further down, so a refused or
        // missed cast costs nothing.
        long remaining = remainingTicks(player);
        if (remaining > 0) {
            player.sendSystemMessage(Component.literal(
                    "Star encore en recharge : " + CooldownFormat.format(remaining) + "."), true);
            return;
        }
        ServerLevel level = player.level();
        var config = me.renlario.powercraft.config.PowercraftConfig.get();
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(config.starRange));
        // Only block collision shapes stop the ray and fluids are ignored, so aiming at water
        // lands on whatever solid block lies below within starRange.
        BlockHitResult hit = level.clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A miss means no block lay within starRange along the look direction.
        if (hit.getType() == HitResult.Type.MISS) {
            player.sendSystemMessage(Component.literal("Vise le sol pour appeler une météorite."), true);
            return;
        }
        Vec3 target = hit.getLocation();
        // The cluster always starts at the world's top Y, whatever the target's height.
        double startY = level.getMaxY();
        // Départ au plafond du monde ; vitesse calée pour atteindre Y 64 en la
        // durée de chute configurée (0,5 bloc/tick au minimum).
        double speed = Math.max(0.5, (startY - 64.0) / (config.starFallSecondsToLayer64 * 20.0));
        // The cooldown starts before any entity is spawned, so it applies even if no display could
        // be created.
        LAST_USE.put(player.getUUID(), (long) level.getServer().getTickCount());
        Meteor meteor = new Meteor(player.getUUID(), PowerManager.getLevel(player), level,
                target.x, startY, target.z, target.y, speed);
        // If the type lookup fails, the meteor still falls invisibly, with trail particles and a
        // full impact.
        EntityType<?> displayType = ChangeformeManager.typeOf("minecraft:block_display");
        if (displayType != null) {
            for (int i = 0; i < OFFSETS.length; i++) {
                Entity created = displayType.create(level, EntitySpawnReason.TRIGGERED);
                // Anything other than a block display is skipped and never added to parts.
                if (created instanceof Display.BlockDisplay display) {
                    ((BlockDisplayInvoker) display).powercraft$setBlockState(BLOCKS[i]);
                    // Example: size 2 gives scale 1.1, and the translation of -0.55 on each axis
                    // centres the cube on the entity position.
                    float scale = PART_SCALE * (float) meteor.size;
                    float half = scale / 2.0F;
                    ((DisplayInvoker) display).powercraft$setTransformation(new Transformation(
                            new Vector3f(-half, -half, -half),
                            new Quaternionf(),
                            new Vector3f(scale, scale, scale),
                            new Quaternionf()));
                    ((DisplayInvoker) display).powercraft$setBrightnessOverride(Brightness.FULL_BRIGHT);
                    ((DisplayInvoker) display).powercraft$setGlowColorOverride(0xFF7A1A);
                    // Mouvement lissé : le client anime entre les updates de position.
                    ((DisplayInvoker) display).powercraft$setPosRotInterpolationDuration(2);
                    display.setGlowingTag(true);
                    // Offsets are multiplied by size, so a bigger meteor also spreads its parts
                    // further apart.
                    display.setPos(meteor.x + OFFSETS[i][0] * meteor.size,
                            meteor.y + OFFSETS[i][1] * meteor.size,
                            meteor.z + OFFSETS[i][2] * meteor.size);
                    level.addFreshEntity(display);
                    meteor.parts.add(display);
                }
            }
        }
        // Queued after setup, so the next server tick starts moving it.
        METEORS.add(meteor);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.0F, 0.6F);
        player.sendSystemMessage(Component.literal("Une météorite arrive !"), true);
    }

    private static void tick(MinecraftServer server) {
        if (METEORS.isEmpty()) {
            return;
        }
        java.util.Iterator<Meteor> iterator = METEORS.iterator();
        while (iterator.hasNext()) {
            Meteor meteor = iterator.next();
            // One step down, never below targetY. Example: y 100, speed 3.2 and target 70 give
            // 96.8; from y 71, max(70, 67.8) stops it at exactly 70.
            double next = Math.max(meteor.targetY, meteor.y - meteor.speed);
            // Collision exacte : la descente s'arrête pile sur le premier bloc
            // rencontré (les demi-blocs compris).
            Double obstacle = firstObstacle(meteor, meteor.y, next);
            // Lowering targetY to the obstacle guarantees that the check below sees y <= targetY
            // and triggers the impact in this same tick.
            if (obstacle != null) {
                next = obstacle;
                // L'impact (dégâts + feu) se déclenche à cette hauteur déterminée par le bloc.
                meteor.targetY = obstacle;
            }
            meteor.y = next;
            // Parts are moved every tick even when they are not falling, so the cluster always
            // matches meteor.y.
            for (int i = 0; i < meteor.parts.size(); i++) {
                meteor.parts.get(i).setPos(
                        meteor.x + OFFSETS[i][0] * meteor.size,
                        meteor.y + OFFSETS[i][1] * meteor.size,
                        meteor.z + OFFSETS[i][2] * meteor.size);
            }
            trail(meteor);
            // Impact happens before discard so that the effects use the final position;
            // iterator.remove lets the list shrink during the loop.
            if (meteor.y <= meteor.targetY) {
                impact(server, meteor);
                discard(meteor);
                iterator.remove();
            }
        }
    }

    /** Premier bloc solide (ou demi-bloc) entre deux altitudes, sur la colonne de l'amas. */
    private static Double firstObstacle(Meteor meteor, double fromY, double toY) {
        // Only the single block column under the cluster's centre is tested; the parts' offsets
        // are not checked.
        int bx = (int) Math.floor(meteor.x);
        int bz = (int) Math.floor(meteor.z);
        // Scans from the block holding fromY down to one block below the one holding toY. Example:
        // from 96.8 to 93.6 checks Y 96 down to 92.
        for (int by = (int) Math.floor(fromY); by >= (int) Math.floor(toY) - 1; by--) {
            BlockPos pos = new BlockPos(bx, by, bz);
            net.minecraft.world.phys.shapes.VoxelShape shape =
                    meteor.level.getBlockState(pos).getCollisionShape(meteor.level, pos);
            if (!shape.isEmpty()) {
                // The top of the collision shape gives the real surface, so a bottom slab at Y 64
                // stops the fall at 64.5.
                double top = by + shape.max(net.minecraft.core.Direction.Axis.Y);
                // Dessus du bloc entre notre hauteur et la prochaine : c'est lui qui arrête la chute.
                if (top <= fromY + 0.01 && top >= toY - 1.0) {
                    return Math.min(fromY, top);
                }
            }
        }
        // Null means the column is clear for this step and tick keeps the normal descent.
        return null;
    }

    /**
     * Emitted every tick around y + 0.5, with the smoke a block higher, so the trail follows the
     * falling cluster.
     */
    private static void trail(Meteor meteor) {
        ServerLevel level = meteor.level;
        double y = meteor.y + 0.5;
        level.sendParticles(ParticleTypes.LARGE_SMOKE, true, true,
                meteor.x, y + 1.0, meteor.z, 4, 0.25, 0.8, 0.25, 0.01);
        level.sendParticles(ParticleTypes.FLAME, true, true,
                meteor.x, y, meteor.z, 6, 0.3, 0.4, 0.3, 0.02);
        level.sendParticles(ParticleTypes.LAVA, true, true,
                meteor.x, y, meteor.z, 1, 0.2, 0.2, 0.2, 0.0);
        // Poussière de pierre façon queue de météorite.
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()),
                true, true, meteor.x, y + 0.5, meteor.z, 3, 0.3, 0.5, 0.3, 0.05);
    }

    /**
     * Effects and damage are centred on targetY, which is the hit point or the surface that
     * stopped the fall.
     */
    private static void impact(MinecraftServer server, Meteor meteor) {
        ServerLevel level = meteor.level;
        var config = me.renlario.powercraft.config.PowercraftConfig.get();
        double radius = meteor.powerLevel >= 3 ? config.starImpactRadiusLevel3 : config.starImpactRadiusLevel12;
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, true, true,
                meteor.x, meteor.targetY + 0.5, meteor.z, 1, 0.0, 0.0, 0.0, 0.0);
        // Lave qui jaillit et roche éjectée.
        level.sendParticles(ParticleTypes.LAVA, true, true,
                meteor.x, meteor.targetY + 0.5, meteor.z, 25, radius / 2, 0.3, radius / 2, 0.1);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()),
                true, true, meteor.x, meteor.targetY + 0.5, meteor.z, 60, radius / 2, 0.5, radius / 2, 0.15);
        level.playSound(null, meteor.x, meteor.targetY, meteor.z,
                SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 2.0F, 0.8F);
        // Null when the caster is offline; the explosion then has no attacker and no one is
        // excluded from the damage.
        ServerPlayer caster = server.getPlayerList().getPlayer(meteor.caster);
        Vec3 center = new Vec3(meteor.x, meteor.targetY, meteor.z);
        // The box has half-width radius; the distance check below trims it to a sphere. With
        // radius 4, a box corner at about 6.9 blocks is skipped.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(radius),
                e -> e.isAlive() && !e.isSpectator())) {
            if (caster != null && entity == caster) {
                continue;
            }
            if (entity.position().distanceToSqr(center) <= radius * radius) {
                net.minecraft.world.entity.Entity source = caster;
                net.minecraft.world.damagesource.DamageSource damageSource =
                        level.damageSources().explosion(source, source);
                // Level 3 and above deal starLevel3Damage as indirect magic instead of explosion
                // damage; lower levels use starImpactDamage.
                if (meteor.powerLevel >= 3) {
                    // Niveau 3 : dégâts magiques au lieu de l'explosion.
                    entity.hurtServer(level,
                            level.damageSources().indirectMagic(source, source),
                            (float) config.starLevel3Damage);
                } else {
                    entity.hurtServer(level, damageSource, (float) config.starImpactDamage);
                }
                // Fire is added at level 2 and also at level 3, on top of either damage type.
                if (meteor.powerLevel >= 2) {
                    entity.igniteForSeconds(config.starIgniteSeconds);
                }
            }
        }
    }

    /**
     * Clearing the list makes a second call a no-op, so the shutdown handler and tick cannot
     * double-discard a meteor.
     */
    private static void discard(Meteor meteor) {
        for (Display.BlockDisplay part : meteor.parts) {
            part.discard();
        }
        meteor.parts.clear();
    }

}
