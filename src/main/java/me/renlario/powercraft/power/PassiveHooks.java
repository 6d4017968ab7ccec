/*
 * Registers Fabric callbacks for damage, lethal damage, item use, block use and block breaking.
 * Each callback looks up the involved player's power and suppression through PowerManager, then
 * runs that power's effect, mostly through PowerActions. Two maps store the server tick of each
 * player's last Herboriste and Morph use. The Morph map is shared by the hit-based and key-based
 * Morph paths and read by remainingMorphTicks. init must run for any hook to be active.
 */
package me.renlario.powercraft.power;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Power hooks triggered by damage, item use, block use and block breaking,
 * plus the Morph actions. A suppressed player
 * ({@link PowerManager#isSuppressed}) doesn't trigger these passives.
 */
public final class PassiveHooks {

    /**
     * Server tick of each player's last accepted Herboriste use, written before the action runs.
     */
    private static final Map<UUID, Long> LAST_HERBORISTE = new HashMap<>();
    /**
     * Server tick of each player's last accepted Morph borrow, whether from a hit or from the key.
     */
    private static final Map<UUID, Long> LAST_MORPH = new HashMap<>();

    private PassiveHooks() {}

    public static void onDisconnect(UUID playerId) {
        LAST_HERBORISTE.remove(playerId);
        LAST_MORPH.remove(playerId);
    }

    /** Reset the Morph cooldown for the player. */
    public static void clearMorphCooldown(UUID playerId) {
        LAST_MORPH.remove(playerId);
    }

    /** Remaining Morph cooldown, in ticks. */
    public static long remainingMorphTicks(ServerPlayer player) {
        Long last = LAST_MORPH.get(player.getUUID());
        if (last == null) return 0;
        long now = player.level().getServer().getTickCount();
        long cooldownTicks = PowercraftConfig.get().morphCooldownSeconds * 20L;
        // For example, a 30-second cooldown is 600 ticks. With last at 1000 and now at 1450 this
        // returns 150, and once the cooldown has passed it stays at 0.
        return Math.max(0, cooldownTicks - (now - last));
    }

    public static void init() {
        registerDamagePowers();
        registerBlockInteractions();
    }

    /** Powers that trigger on dealing or taking damage. */
    private static void registerDamagePowers() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, baseDamageTaken, damageTaken, blocked) -> {
            // Hits that dealt no damage, such as fully blocked ones, trigger nothing.
            if (damageTaken <= 0) return;
            Entity sourceEntity = source.getEntity();
            // getEntity is the responsible entity, so a projectile fired by a player counts as
            // that player's hit.
            if (!(sourceEntity instanceof ServerPlayer attacker)) return;
            if (PowerManager.isSuppressed(attacker)) return;

            Power power = PowerManager.getPower(attacker);
            // Only the first matching branch runs for a hit. Poulpe, Malediction and Morph need a
            // player victim, Triton needs the attacker touching water, and the others accept any
            // living victim.
            if (power == Powers.POULPE && victim instanceof ServerPlayer) {
                PowerActions.poulpeGlow(attacker, victim);
            } else if (power == Powers.PYROMANE) {
                PowerActions.pyromaneIgnite(attacker, victim);
            } else if (power == Powers.MALEDICTION && victim instanceof ServerPlayer victimPlayer) {
                PowerActions.maledictionDrain(attacker, victimPlayer);
            } else if (power == Powers.MORPH && victim instanceof ServerPlayer victimPlayer) {
                handleMorph(attacker, victimPlayer);
            } else if (power == Powers.WARDEN) {
                PowerActions.wardenBlind(victim);
            } else if (power == Powers.PHENIX) {
                PowerActions.phenixIgnite(victim);
            } else if (power == Powers.TRITON && TritonPower.isTouchingWater(attacker)) {
                PowerActions.tritonDoubleDamage(victim, damageTaken, source);
            } else if (power == Powers.VAMPIRE) {
                PowerActions.vampireLifesteal(attacker, damageTaken);
            }
            // Cameleon: hitting ends the invisibility.
            if (power == Powers.CAMELEON) {
                attacker.removeEffect(MobEffects.INVISIBILITY);
            }
        });

        // Vampire: also lifesteal on the lethal hit. Damage dealt is capped at
        // the victim's max health.
        ServerLivingEntityEvents.ALLOW_DEATH.register((victim, source, damageAmount) -> {
            Entity sourceEntity = source.getEntity();
            // Self-kills are excluded. Every path returns true, so the death is never cancelled
            // and the event only serves as a hook.
            if (!(sourceEntity instanceof ServerPlayer attacker) || attacker == victim) return true;
            if (PowerManager.isSuppressed(attacker)) return true;
            if (PowerManager.getPower(attacker) != Powers.VAMPIRE) return true;
            // For example, a 50-damage hit on a victim with 20 max health feeds 20 into the
            // lifesteal.
            float dealt = Math.min(damageAmount, victim.getMaxHealth());
            PowerActions.vampireLifesteal(attacker, dealt);
            return true;
        });

        // Épine: when a player with Épine takes damage from a living entity, they
        // have a chance to reflect 1-4 thorns damage back to the attacker (chance
        // scales with the power level, capped at 60%).
        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, baseDamageTaken, damageTaken, blocked) -> {
            if (damageTaken <= 0 || !(victim instanceof ServerPlayer defender)) return;
            Entity sourceEntity = source.getEntity();
            if (!(sourceEntity instanceof LivingEntity attacker)) return;
            // Self-inflicted damage is never reflected.
            if (attacker == defender) return;
            if (PowerManager.getPower(defender) != Powers.EPINE) return;
            if (PowerManager.isSuppressed(defender)) return;
            int level = PowerManager.getLevel(defender);
            // For example, 15 percent per level gives 45 at level 3, while level 5 would give 75
            // and is capped to 60.
            int chancePercent = Math.min(60, PowercraftConfig.get().epineProcChancePercentPerLevel * level);
            // nextInt(100) yields 0 to 99, so the proc rate is chancePercent out of 100, and a
            // chance of 0 never procs.
            if (ThreadLocalRandom.current().nextInt(100) >= chancePercent) return;
            // The upper bound is exclusive, so the reflected damage is 1, 2, 3 or 4.
            float reflected = ThreadLocalRandom.current().nextInt(1, 5);
            // The thorns damage source names the defender as its cause.
            attacker.hurtServer(
                (ServerLevel) attacker.level(),
                attacker.level().damageSources().thorns(defender),
                reflected);
        });

        // Lapin: heal a small share of fall damage.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, baseDamageTaken, damageTaken, blocked) -> {
            if (damageTaken <= 0 || !(victim instanceof ServerPlayer player)) return;
            if (!source.is(DamageTypes.FALL)) return;
            if (PowerManager.getPower(player) != Powers.LAPIN) return;
            if (PowerManager.isSuppressed(player)) return;
            if (PowerManager.getLevel(player) < 3) return;
            // Only level 3 and above get here. The heal is 24 percent of the damage actually
            // taken, so 10 fall damage gives back 2.4 health.
            player.heal(damageTaken * 0.24F);
        });
    }

    /**
     * Roi Piglin: using a gold ingot converts it into rank points.
     * Returns whether the ingot was converted.
     */
    private static boolean handleRoiPiglinGoldTrade(ServerPlayer player, ItemStack stack) {
        if (!stack.is(Items.GOLD_INGOT)) return false;
        if (PowerManager.getPower(player) != Powers.ROI_PIGLIN) return false;
        if (PowerManager.isSuppressed(player)) return false;

        int spent = 1;
        // Each use consumes one ingot from the held stack.
        stack.shrink(spent);
        // At least 1 point is granted even when the configured value is 0 or negative.
        int gain = Math.max(1, PowercraftConfig.get().roiPiglinGoldPointsPerIngot);
        TeamManager.addPoints(player, gain);
        // The total is read after the addition, so the message shows the new balance.
        int total = TeamManager.getPoints(player);
        player.sendSystemMessage(Component.literal(
            "Lingot d'or converti : +" + gain + " point(s) de grade (total : " + total + ")."),
            true);
        return true;
    }

    /**
     * Item use, block use and block breaking hooks (Roi Piglin, Herboriste,
     * Taupe, Mineur).
     */
    private static void registerBlockInteractions() {
        UseItemCallback.EVENT.register((player, level, hand) -> {
            ItemStack stack = player.getItemInHand(hand);
            // Only the main hand converts, so a gold ingot in the off hand is left alone.
            // Client-side calls always pass.
            if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && hand == InteractionHand.MAIN_HAND && handleRoiPiglinGoldTrade(serverPlayer, stack)) {
                // SUCCESS marks the use as handled. PASS below leaves it to other handlers and to
                // vanilla.
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        });

        // Herboriste: sneak-use a block with both hands empty.
        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            // The player must be on the server side and sneaking. The next check then requires
            // both hands to be empty, so any held item skips the power.
            if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer) || !serverPlayer.isShiftKeyDown()) {
                return InteractionResult.PASS;
            }
            if (!serverPlayer.getMainHandItem().isEmpty() || !serverPlayer.getOffhandItem().isEmpty()) {
                return InteractionResult.PASS;
            }
            Power power = PowerManager.getPower(serverPlayer);
            if (power == Powers.HERBORISTE && !PowerManager.isSuppressed(serverPlayer)) {
                long now = level.getServer().getTickCount();
                Long last = LAST_HERBORISTE.get(serverPlayer.getUUID());
                long cooldownTicks = PowercraftConfig.get().herboristeCooldownTicks;
                // For example, with a cooldown of 200 ticks, last at 1000 and now at 1150, the use
                // is refused and the remaining 50 ticks are reported.
                if (last != null && now - last < cooldownTicks) {
                    serverPlayer.sendSystemMessage(Component.literal(
                        "Herboriste encore en recharge : " + CooldownFormat.format(cooldownTicks - (now - last)) + "."), true);
                    return InteractionResult.PASS;
                }
                // The tick is stored before the action runs, so the cooldown starts on every
                // accepted use.
                LAST_HERBORISTE.put(serverPlayer.getUUID(), now);
                PowerActions.herboriste(serverPlayer, hitResult.getBlockPos());
            }
            // PASS is returned even after the power triggers, so the normal block interaction
            // still goes ahead.
            return InteractionResult.PASS;
        });

        // Power passives attached to breaking blocks.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) return;

            // Taupe: chance to double a broken ore drop.
            if (PowerManager.getPower(serverPlayer) == Powers.TAUPE
                && !PowerManager.isSuppressed(serverPlayer)
                && isOre(state.getBlock())) {
                // Levels 2 and 3 use fixed chances. Any other level, level 1 included, uses the
                // configured percentage.
                int chance = switch (PowerManager.getLevel(serverPlayer)) {
                    case 2 -> 15;
                    case 3 -> 25;
                    default -> PowercraftConfig.get().taupeOreDoubleChancePercent;
                };
                if (ThreadLocalRandom.current().nextInt(100) < chance) {
                    // Drops are computed again from the broken state with the held tool as loot
                    // context, and each stack is copied before it is spawned.
                    List<ItemStack> drops = Block.getDrops(state, (ServerLevel) level,
                        pos, blockEntity, serverPlayer, serverPlayer.getMainHandItem());
                    for (ItemStack drop : drops) {
                        Block.popResource((ServerLevel) level, pos, drop.copy());
                    }
                    // The message appears only when the roll produced at least one item.
                    if (!drops.isEmpty()) {
                        serverPlayer.sendSystemMessage(Component.literal("Filon généreux : minerai doublé !"), true);
                    }
                }
            }

            // Mineur 3: mine the rest of a 2x2 square on the broken face.
            if (PowerManager.getPower(serverPlayer) == Powers.MINEUR
                && !PowerManager.isSuppressed(serverPlayer)
                && PowerManager.getLevel(serverPlayer) >= 3) {
                mineExtraSquare((ServerLevel) level, serverPlayer, pos);
            }
        });
    }

    /** Mines the 3 blocks completing a 2x2 square with the broken block, across the mined face. */
    private static void mineExtraSquare(ServerLevel level,
                                        ServerPlayer player, BlockPos origin) {
        Direction hitFace = resolveMinedFace(level, player, origin);
        Direction stepA;
        Direction stepB;
        // A top or bottom face spreads the square along the player's facing and its clockwise
        // neighbour. A side face spreads it to the face's clockwise side and upward. For example,
        // a hit on the NORTH face gives EAST and UP, so the extra blocks are east, above and
        // east-above the origin.
        if (hitFace.getAxis() == Direction.Axis.Y) {
            stepA = player.getDirection();
            stepB = stepA.getClockWise();
        } else {
            stepA = hitFace.getClockWise();
            stepB = Direction.UP;
        }
        BlockPos[] extra = new BlockPos[] {
            origin.relative(stepA),
            origin.relative(stepB),
            origin.relative(stepA).relative(stepB)
        };
        for (BlockPos pos : extra) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            // Skip unbreakable blocks.
            if (state.getDestroySpeed(level, pos) < 0) continue;
            // Drops are read before removeBlock, while the block and its block entity still exist
            // at pos.
            List<ItemStack> drops = Block.getDrops(state, level, pos,
                level.getBlockEntity(pos), player, player.getMainHandItem());
            level.removeBlock(pos, false);
            for (ItemStack drop : drops) {
                Block.popResource(level, pos, drop.copy());
            }
        }
    }

    /**
     * Approximates which face of the broken block the player attacked, by
     * raytracing from their eye position toward the broken block center.
     */
    private static Direction resolveMinedFace(ServerLevel level,
                                              ServerPlayer player, BlockPos origin) {
        Vec3 eye = player.getEyePosition();
        Vec3 center = Vec3.atCenterOf(origin);
        // Clips the segment from the eye to the block centre against the block's box, given
        // relative to the block, as clip moves it onto origin. If the eye is inside the box,
        // there is no hit and the code falls back to the player's horizontal facing.
        BlockHitResult hit = AABB.clip(List.of(new AABB(BlockPos.ZERO)), eye, center, origin);
        if (hit != null) {
            // The face through which the segment enters the box is taken as the mined face.
            return hit.getDirection();
        }
        // getDirection is horizontal, so this fallback always leads the caller into the side-face
        // branch.
        return player.getDirection();
    }

    private static boolean isOre(Block block) {
        // Only the registry path is tested, so any namespace counts. For example,
        // deepslate_iron_ore matches while ancient_debris does not.
        String key = BuiltInRegistries.BLOCK.getKey(block).getPath();
        return key.endsWith("_ore");
    }

    /** Morph: a hit borrows the victim's power for a temporary duration. */
    private static void handleMorph(ServerPlayer attacker, ServerPlayer victim) {
        if (PowerManager.isSuppressed(attacker)) return;
        if (PowerManager.getLevel(attacker) >= 2) return; // borrowing on hit is level 1 only
        Power victimPower = PowerManager.getPower(victim);
        // A player with no power, or with Morph itself, cannot be borrowed from.
        if (victimPower == null || victimPower == Powers.MORPH) return;
        PowercraftConfig config = PowercraftConfig.get();
        long now = attacker.level().getServer().getTickCount();
        Long last = LAST_MORPH.get(attacker.getUUID());
        long morphCooldownTicks = config.morphCooldownSeconds * 20L;
        if (last != null && now - last < morphCooldownTicks) {
            attacker.sendSystemMessage(Component.literal(
                "Morph encore en recharge : " + CooldownFormat.format(morphCooldownTicks - (now - last)) + "."), true);
            return;
        }
        // The tick is stored only after every check has passed, so a refused attempt does not
        // start the cooldown.
        LAST_MORPH.put(attacker.getUUID(), now);
        int victimLevel = PowerManager.getLevel(victim);
        // The borrowed power keeps the victim's current level. For example, a 20-second duration
        // becomes 400 ticks.
        PowerManager.setTemporaryOverride(attacker, victimPower.getId(), victimLevel,
            config.morphDurationSeconds * 20);
        attacker.sendSystemMessage(Component.literal(
            "Tu empruntes le pouvoir : ").append(victimPower.displayComponent()), true);
    }

    /** Key-based Morph: borrow the power of the targeted player within range. */
    public static void handleMorphKey(ServerPlayer attacker) {
        if (PowerManager.isSuppressed(attacker)) return;
        PowercraftConfig config = PowercraftConfig.get();
        long now = attacker.level().getServer().getTickCount();
        Long last = LAST_MORPH.get(attacker.getUUID());
        long morphCooldownTicks = config.morphCooldownSeconds * 20L;
        // The cooldown is checked before any target search, so a player on cooldown gets the
        // message even with nobody in range.
        if (last != null && now - last < morphCooldownTicks) {
            attacker.sendSystemMessage(Component.literal(
                "Morph encore en recharge : " + CooldownFormat.format(morphCooldownTicks - (now - last)) + "."), true);
            return;
        }
        ServerPlayer target = PowerActions.findTargetedPlayer(attacker, config.morphKeyRange);
        // With no player in range the method returns silently and the cooldown is left untouched.
        if (target == null) return;
        Power targetPower = PowerManager.getPower(target);
        if (targetPower == null || targetPower == Powers.MORPH) {
            attacker.sendSystemMessage(Component.literal("Cible invalide."), true);
            return;
        }
        LAST_MORPH.put(attacker.getUUID(), now);
        int targetLevel = PowerManager.getLevel(target);
        // Unlike the hit path, no level cap applies here. The attacker's level comes from
        // getBaseLevel, while the borrowed level is read from the target with getLevel.
        int level = PowerManager.getBaseLevel(attacker);
        // Morph 3: the Morph is permanent.
        int durationTicks = level >= 3 ? Integer.MAX_VALUE : config.morphDurationSeconds * 20;
        PowerManager.setTemporaryOverride(attacker, targetPower.getId(), targetLevel, durationTicks);
        attacker.sendSystemMessage(Component.literal(
            "Tu empruntes le pouvoir : ").append(targetPower.displayComponent()), true);
    }
}
