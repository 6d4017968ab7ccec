/*
 * Implements each power's effects as static methods with no fields, called once per activation or
 * per hit. Each method reads tuning from PowercraftConfig.get() on every call and scales it by
 * PowerManager.getLevel of the acting player. Longer-lived effects are handed to manager classes
 * (summons, lures, fireballs, JoKer effects and others) that keep tracking entities or timers
 * after the method returns. Activated powers return a boolean, false where they found no target,
 * room or resources. Most durations are read as seconds and multiplied by 20 to get ticks.
 */
package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Implementation of every power effect. No state: static functions called by the power system.
 */
public final class PowerActions {

    /**
     * Private constructor: the class only holds static methods and is never instantiated.
     */
    private PowerActions() {}

    /**
     * Sends feedback from activated powers to the action bar rather than chat, so each status line
     * overwrites the previous one instead of filling the chat log.
     */
    private static void info(ServerPlayer player, String text) {
        player.sendSystemMessage(Component.literal(text), true); // action bar
    }

    // ---------- HERBORISTE ----------

    /** Bonemeals plants around the origin in a level-scaled radius; at level 3 tracks tall grass. */
    public static void herboriste(ServerPlayer player, BlockPos center) {
        PowercraftConfig c = PowercraftConfig.get();
        ServerLevel level = player.level();
        int tier = PowerManager.getLevel(player);
        // Only levels exactly 2 and 3 enlarge the area; every other value, including 0, keeps
        // scale 1. Example: herboristeRadius 4 at level 3 gives r = 12 and r2 = 144.
        int scale = tier == 3 ? 3 : tier == 2 ? 2 : 1;
        int r = c.herboristeRadius * scale;
        int r2 = r * r;
        boolean tracking = tier >= 3;
        // Walks the full cube of side 2r+1 around the origin; the distance test below trims it to
        // a sphere.
        for (BlockPos target : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
            // Squared distances avoid a square root. With r = 4, an offset of (4, 4, 0) has
            // distSqr 32 > 16, so cube corners are skipped.
            if (center.distSqr(target) > r2) continue;
            BlockState state = level.getBlockState(target);
            if (!(state.getBlock() instanceof BonemealableBlock growable)) continue;
            if (!growable.isValidBonemealTarget(level, target, state)) continue;
            // isBonemealSuccess is a random roll per block, so not every valid plant grows on a
            // given cast.
            if (!growable.isBonemealSuccess(level, level.getRandom(), target, state)) continue;
            growable.performBonemeal(level, level.getRandom(), target, state);
            if (tracking) {
                // Both the block itself and the block above are checked, because growing can turn
                // the target into tall grass or place part of the new plant one block up.
                if (level.getBlockState(target).is(Blocks.TALL_GRASS)) HerboristeManager.track(level, target, player.getUUID());
                BlockPos up = target.above();
                if (level.getBlockState(up).is(Blocks.TALL_GRASS)) HerboristeManager.track(level, up, player.getUUID());
            }
        }
    }

    // ---------- POULPE ----------

    /** On-hit passive: brief Glowing on the attacked entity. Levels raise the duration. */
    public static void poulpeGlow(ServerPlayer attacker, LivingEntity target) {
        if (target.hasEffect(MobEffects.INVISIBILITY)) return; // invisible targets stay hidden
        // Level 2 or higher doubles the glow. Example: poulpeGlowSeconds 3 gives 6 seconds, which
        // is 120 ticks.
        int seconds = PowercraftConfig.get().poulpeGlowSeconds * (PowerManager.getLevel(attacker) >= 2 ? 2 : 1);
        // The flags make the effect non-ambient, hide its particles and hide its icon, so the
        // target gets no on-screen hint beyond the glow outline.
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, seconds * 20, 0, false, false, false));
    }

    /** Activated scan: glow every visible living entity within 20 blocks of the player. */
    public static boolean poulpeScanZone(ServerPlayer player) {
        ServerLevel level = player.level();
        double range = 20.0;
        // The search area is the player's box grown by 20 blocks on every side, a cube rather than
        // a sphere, so targets on the diagonals can be farther than 20 blocks away.
        List<LivingEntity> found = level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(range),
                e -> e != player && !e.isSpectator() && !e.hasEffect(MobEffects.INVISIBILITY));
        for (LivingEntity e : found) {
            // The scan glow is a fixed 400 ticks (20 seconds) and does not read the config.
            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 400, 0, false, false, false));
        }
        info(player, found.isEmpty() ? "Rien detecte dans la zone." : "Zone scannee : " + found.size() + " cible(s) repérée(s) !");
        // Returns true even when nothing was found, so an empty scan still counts as a use.
        return true;
    }

    // ---------- PYROMANE ----------

    /** On-hit passive: ignite the victim. L2 doubles the duration. */
    public static void pyromaneIgnite(ServerPlayer attacker, LivingEntity target) {
        int seconds = PowercraftConfig.get().pyromaneFireSeconds;
        // Only level exactly 2 doubles the burn time; every other level uses the configured
        // seconds.
        target.igniteForSeconds(PowerManager.getLevel(attacker) == 2 ? seconds * 2 : seconds);
    }

    /** Activated: launches a LargeFireball from the eyes and marks it. */
    public static boolean pyromaneFireball(ServerPlayer player) {
        ServerLevel level = player.level();
        Vec3 look = player.getLookAngle();
        // The look vector is normalized to give the launch direction, and the final argument is
        // the fireball's explosion power.
        LargeFireball fireball = new LargeFireball(level, player, look.normalize(), 1);
        // Moves the fireball to eye height before it is added to the level, so it leaves from the
        // player's view point.
        fireball.setPos(player.getEyePosition());
        level.addFreshEntity(fireball);
        // Marked after being added so PyromaneFireballManager can later tell this fireball apart
        // from ordinary ones.
        PyromaneFireballManager.mark(fireball);
        // A null player argument plays the sound for everyone nearby, including the caster.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.GHAST_SHOOT, SoundSource.PLAYERS, 1f, 1f);
        return true;
    }

    // ---------- PHENIX ----------

    /** Sets the victim on fire. */
    public static void phenixIgnite(LivingEntity target) {
        target.igniteForSeconds(PowercraftConfig.get().phenixFireSeconds);
    }

    // ---------- WARDEN ----------

    /** Applies blindness to the victim. */
    public static void wardenBlind(LivingEntity target) {
        // Config seconds times 20 gives ticks. The effect below shows both its particles and its
        // icon.
        int ticks = PowercraftConfig.get().wardenBlindnessSeconds * 20;
        target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, ticks, 0, false, true, true));
    }

    /** Applies the extra damage directly; a resulting death goes through ALLOW_DEATH,
     *  and a cancelled death leaves the victim at 1 health. */
    public static void tritonDoubleDamage(LivingEntity target, float amount, DamageSource source) {
        // Lowers health directly instead of dealing damage, so armor and damage reductions do not
        // apply. Health is clamped at 0.
        target.setHealth(Math.max(0f, target.getHealth() - amount));
        if (target.isDeadOrDying()) {
            // Fires the Fabric ALLOW_DEATH event by hand, so listeners can cancel a death caused
            // here just as they can for normal damage.
            if (ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(target, source, amount)) {
                // die(source) runs the normal death handling for the entity, using the original
                // damage source.
                target.die(source);
            } else if (target.getHealth() <= 0f) {
                target.setHealth(1f);
            }
        }
    }

    // ---------- MALEDICTION ----------

    /** On-hit passive: lowers the victim's food level;
     *  L2 adds brief Wither, L3 doubles its duration. */
    public static void maledictionDrain(ServerPlayer attacker, ServerPlayer target) {
        // The configured loss is taken from the food bar only; saturation is left unchanged.
        int drain = PowercraftConfig.get().maledictionSatietyLoss;
        FoodData food = target.getFoodData();
        // Clamped at 0. Example: food 20 with a loss of 4 leaves 16.
        food.setFoodLevel(Math.max(0, food.getFoodLevel() - drain));
        int tier = PowerManager.getLevel(attacker);
        // Level 1 adds no Wither. Level 2 adds 30 ticks (1.5 seconds) and level 3 or above adds 60
        // ticks.
        if (tier == 2) {
            target.addEffect(new MobEffectInstance(MobEffects.WITHER, 30, 0, false, true, true));
        } else if (tier >= 3) {
            target.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0, false, true, true));
        }
    }

    // ---------- VOYAGEUR ----------

    public static boolean scout(ServerPlayer player) {
        // Picks the nearest visible living entity along the look ray within scoutRange and makes
        // it glow, reporting the result on the action bar.
        PowercraftConfig c = PowercraftConfig.get();
        ServerLevel level = player.level();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = eye.add(look.scale(c.scoutRange));
        // Sweeps the player's box along the look direction plus a one-block margin, so the entity
        // query only returns candidates near the ray. The exact ray test comes afterwards.
        AABB box = player.getBoundingBox().expandTowards(look.scale(c.scoutRange)).inflate(1.0);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // The first argument excludes the player from the results. Spectators and invisible
        // entities are filtered out here.
        for (Entity e : level.getEntities(player, box, ent -> ent instanceof LivingEntity && !ent.isSpectator() && !((LivingEntity) ent).hasEffect(MobEffects.INVISIBILITY))) {
            // Growing each box by 0.3 makes thin or small entities easier to hit. clip returns the
            // point where the ray enters the box, if it does.
            var hit = e.getBoundingBox().inflate(0.3).clip(eye, end);
            if (hit.isPresent()) {
                LivingEntity le = (LivingEntity) e;
                double d = eye.distanceToSqr(hit.get());
                // Keeps the closest entry point. The line-of-sight check stops targets behind
                // blocks from being picked even though the ray passes their box.
                if (d < bestDist && player.hasLineOfSight(le)) {
                    best = le;
                    bestDist = d;
                }
            }
        }
        if (best == null) {
            info(player, "Aucune cible en vue.");
            return false;
        }
        if (best.hasEffect(MobEffects.INVISIBILITY)) {
            info(player, "Aucune cible en vue."); // cannot spot the invisible
            return false;
        }
        // The glow length comes from scoutGlowSeconds, converted to ticks.
        best.addEffect(new MobEffectInstance(MobEffects.GLOWING, c.scoutGlowSeconds * 20, 0, false, false, false));
        info(player, "Cible repérée !");
        return true;
    }

    /**
     * Throws a primed TNT owned by the player from just below eye height, with the fuse length
     * from config, and registers it with GrenadeManager.
     */
    public static boolean grenade(ServerPlayer player) {
        ServerLevel level = player.level();
        // Passing the player as owner ties the explosion to them.
        PrimedTnt tnt = new PrimedTnt(level, player.getX(), player.getEyeY() - 0.2, player.getZ(), player);
        tnt.setFuse(PowercraftConfig.get().grenadeFuseTicks);
        // The look direction is scaled by 1.2, then 0.2 is added upward for an arc. Looking
        // straight east gives an initial motion of (1.2, 0.2, 0).
        tnt.setDeltaMovement(player.getLookAngle().scale(1.2).add(0, 0.2, 0));
        level.addFreshEntity(tnt);
        GrenadeManager.track(tnt);
        return true;
    }

    /**
     * Grants invisibility. Levels 1 and 2 get a timed effect; level 3 or above switches a
     * permanent mode on or off.
     */
    public static boolean invisibility(ServerPlayer player) {
        int tier = PowerManager.getLevel(player);
        // At level 3 or above the state lives in InvisibilitePower's toggle. Switching on here
        // only sets that flag and starts the smoke; no effect is added in this method.
        if (tier >= 3) {
            // Permanent invisibility: toggle on/off.
            boolean on = InvisibilitePower.isToggledOn(player);
            InvisibilitePower.setToggledOn(player, !on);
            if (on) {
                // Switching off removes the effect the toggle state kept active.
                player.removeEffect(MobEffects.INVISIBILITY);
                info(player, "Invisibilité désactivée.");
            } else {
                SmokeEffectManager.start(player, 50);
                info(player, "Invisibilité permanente activée !");
            }
            return true;
        }
        // Level 2 doubles the configured time. Example: 10 seconds becomes 20, which is 400 ticks.
        int durationSeconds = PowercraftConfig.get().invisibilityDurationSeconds * (tier >= 2 ? 2 : 1);
        // Particles are hidden but the icon is shown, so only the caster sees that it is active.
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, durationSeconds * 20, 0, false, false, true));
        SmokeEffectManager.start(player, 50);
        info(player, "Tu es invisible !");
        return true;
    }

    /**
     * Moves the player up to teleportDistance blocks along the look direction to the farthest free
     * spot. Below level 2 this costs saturation, then food.
     */
    public static boolean teleport(ServerPlayer player) {
        PowercraftConfig c = PowercraftConfig.get();
        ServerLevel level = player.level();
        // Level 2 or above teleports for free and skips both the cost check and the charge.
        boolean tierFree = PowerManager.getLevel(player) >= 2;
        FoodData food = player.getFoodData();
        int cost = c.teleportSaturationCost;
        // Saturation and food together pay the cost. Example: saturation 2.5 and food 6 give 8.5,
        // which covers a cost of 4.
        float available = food.getSaturationLevel() + food.getFoodLevel();
        if (!tierFree && available < cost) {
            info(player, "Pas assez de saturation.");
            return false;
        }
        Vec3 look = player.getLookAngle();
        // Tries distances from the maximum down to 1 in steps of 0.5. Only the destination box is
        // tested, not the space in between.
        for (double d = c.teleportDistance; d >= 1; d -= 0.5) {
            Vec3 offset = look.scale(d);
            // The whole bounding box is shifted by the look offset, including its vertical part,
            // so looking up or down moves the player vertically too.
            AABB destination = player.getBoundingBox().move(offset);
            if (level.noCollision(player, destination)) {
                // The cost is charged only once a free spot is found, so a failed attempt costs
                // nothing.
                if (!tierFree) {
                    float sat = food.getSaturationLevel();
                    if (sat >= cost) {
                        food.setSaturation(sat - cost);
                    } else {
                        // When saturation runs out, the rest comes from food, rounded. Example:
                        // saturation 2.5 and cost 4 leave saturation 0 and take round(1.5) = 2
                        // food.
                        food.setSaturation(0);
                        food.setFoodLevel(Math.max(0, food.getFoodLevel() - Math.round(cost - sat)));
                    }
                }
                // An empty relative set makes the coordinates absolute, and the player's current
                // yaw and pitch are kept.
                player.teleportTo(level, player.getX() + offset.x, player.getY() + offset.y, player.getZ() + offset.z, Set.of(), player.getYRot(), player.getXRot(), false);
                return true;
            }
        }
        // Reached when even a 1-block move would collide.
        info(player, "Pas de place pour te téléporter.");
        return false;
    }

    /**
     * Looks up an entity type in the built-in registry under the minecraft namespace and throws
     * IllegalStateException when the id is absent. The unchecked cast relies on callers passing
     * only Mob types.
     */
    @SuppressWarnings("unchecked")
    private static EntityType<? extends Mob> mobType(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", path);
        return (EntityType<? extends Mob>) BuiltInRegistries.ENTITY_TYPE.get(id).map(Holder.Reference::value)
                .orElseThrow(() -> new IllegalStateException("Entité inconnue : " + id));
    }

    /**
     * Summons temporary zombies and skeletons around the player that expire at a shared server
     * tick. Returns false only when none could be spawned.
     */
    public static boolean graveDigger(ServerPlayer player) {
        PowercraftConfig c = PowercraftConfig.get();
        ServerLevel level = player.level();
        int tier = PowerManager.getLevel(player);
        // Level 3 or above always gets 3 skeletons, whatever graveDiggerSkeletons says. Zombies
        // always follow the config count.
        int skeletons = tier >= 3 ? 3 : c.graveDiggerSkeletons;
        // Expiry is an absolute server tick. At level 3 or above the duration doubles. Example: 30
        // seconds at level 3 adds 1200 ticks to the current count. The long cast keeps the
        // multiplication in long.
        long expire = level.getServer().getTickCount() + (long) (tier >= 3 ? c.graveDiggerDurationSeconds * 2 : c.graveDiggerDurationSeconds) * 20L;
        EntityType<? extends Mob> zombie = mobType("zombie");
        EntityType<? extends Mob> skeleton = mobType("skeleton");
        // Zombies get an iron sword from level 2. summon copies the stack for each mob, so one
        // template serves them all.
        ItemStack zombieSword = tier >= 2 ? new ItemStack(Items.IRON_SWORD) : ItemStack.EMPTY;
        int spawned = 0;
        // Each call adds 1 on success, so spawned counts the mobs that actually appeared.
        for (int i = 0; i < c.graveDiggerZombies; i++) spawned += summon(level, player, zombie, expire, true, zombieSword) ? 1 : 0;
        for (int i = 0; i < skeletons; i++) spawned += summon(level, player, skeleton, expire, true, ItemStack.EMPTY) ? 1 : 0;
        if (spawned == 0) {
            info(player, "Impossible d'invoquer ici.");
            return false;
        }
        return true;
    }

    /** Spawns one temporary summoned mob near the owner and tracks it until expiry. */
    private static boolean summon(ServerLevel level, ServerPlayer player, EntityType<? extends Mob> type, long expire, boolean helmet, ItemStack weapon) {
        // nextInt(-2, 3) yields -2 to 2, so each mob lands in a 5x5 area at the player's height.
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        BlockPos pos = player.blockPosition().offset(rnd.nextInt(-2, 3), 0, rnd.nextInt(-2, 3));
        Mob mob = type.spawn(level, pos, EntitySpawnReason.MOB_SUMMONED);
        // A null result means spawning failed; the caller counts it as a miss and nothing is
        // tracked.
        if (mob == null) return false;
        if (helmet) mob.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET)); // keeps zombies/skeletons from burning in daylight
        // The weapon is copied so each mob owns its own stack.
        if (weapon != null && !weapon.isEmpty()) mob.setItemSlot(EquipmentSlot.MAINHAND, weapon.copy());
        // SummonManager receives the owner and the expiry tick for later removal.
        SummonManager.track(mob, player, expire);
        return true;
    }

    /**
     * Summons iron golems as allies for a fixed time. Level 3 also grants a strong, long Hero of
     * the Village effect to the caster.
     */
    public static boolean villageoisSummon(ServerPlayer player) {
        PowercraftConfig c = PowercraftConfig.get();
        ServerLevel level = player.level();
        int tier = PowerManager.getLevel(player);
        // Level 2 or above always summons 3 golems. The duration below is the same at every level.
        int count = tier >= 2 ? 3 : c.villageoisAllyCount;
        long expire = level.getServer().getTickCount() + (long) c.villageoisAllyDurationSeconds * 20L;
        EntityType<? extends Mob> golem = mobType("iron_golem");
        int spawned = 0;
        for (int i = 0; i < count; i++) spawned += summon(level, player, golem, expire, false, ItemStack.EMPTY) ? 1 : 0;
        if (spawned == 0) {
            info(player, "Impossible d'invoquer ici.");
            return false;
        }
        // The Hero of the Village effect is added only after at least one golem spawned. It uses
        // amplifier 4 with particles and icon hidden.
        if (tier >= 3) {
            // Long-lasting Hero of the Village.
            player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 19999980, 4, false, false, false));
        }
        info(player, "Golems alliés invoqués !");
        return true;
    }

    // ---------- VENTRILOQUE ----------

    public static boolean ventriloque(ServerPlayer player) {
        // Places a fake noise at the block the player looks at, or at the end of the range, then
        // makes the caster briefly invisible. Level 2 doubles both durations.
        PowercraftConfig c = PowercraftConfig.get();
        ServerLevel level = player.level();
        int tier = PowerManager.getLevel(player);
        int scale = tier >= 2 ? 2 : 1; // Lv2: duration x2
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = eye.add(look.scale(c.ventriloqueRange));
        // The ray stops at block outlines and passes through fluids. On a miss, the lure goes to
        // the far end of the ray.
        BlockHitResult hit = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        Vec3 target = hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
        // Creates the false noise at the targeted point.
        VentriloqueManager.trigger(player, level, target.x, target.y, target.z, c.ventriloqueLureSeconds * 20 * scale, tier);
        // Short invisibility for the caster.
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, c.ventriloqueInvisibilitySeconds * 20 * scale, 0, false, false, true));
        // Always returns true, whether or not the ray hit a block.
        info(player, "Un bruit suspect résonne au loin...");
        return true;
    }

    // ---------- CHRONOS ----------

    public static boolean chronosPulse(ServerPlayer player) {
        // Freezes and blinds every other player inside a cube around the caster. Mobs are not
        // affected. Level 2 enlarges the area and the duration by half.
        PowercraftConfig c = PowercraftConfig.get();
        ServerLevel level = player.level();
        int tier = PowerManager.getLevel(player);
        double radius = tier >= 2 ? c.chronosRadius * 1.5 : c.chronosRadius;
        // Truncated to whole ticks. Example: 3 seconds gives 60 ticks at level 1 and 90 at level
        // 2.
        int time = (int) (c.chronosImmobilizeSeconds * 20 * (tier >= 2 ? 1.5 : 1));
        List<ServerPlayer> targets = level.getEntitiesOfClass(ServerPlayer.class, player.getBoundingBox().inflate(radius), p -> p != player);
        for (ServerPlayer target : targets) {
            // Amplifier 255 Slowness stops walking. ChronosEffectManager.lockJump blocks jumping
            // for the same number of ticks.
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, time, 255, false, true, true));
            target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, time, 0, false, true, true));
            ChronosEffectManager.lockJump(target, time);
        }
        // ChronosEffectManager.start is called even when no player was caught.
        ChronosEffectManager.start(player, radius, time);
        info(player, "Le temps se fige autour de toi !");
        return true;
    }

    // ---------- VAMPIRE ----------

    /** Passive: heals the attacker for a level-scaled share of the damage dealt. */
    public static void vampireLifesteal(ServerPlayer attacker, float dealt) {
        // Levels 2 and 3 use fixed ratios; every other level uses the configured ratio. Example: 8
        // damage at level 2 heals 4.
        double ratio = switch (PowerManager.getLevel(attacker)) {
            case 2 -> 0.50;
            case 3 -> 0.75;
            default -> PowercraftConfig.get().vampireLifestealRatio;
        };
        float heal = dealt * (float) ratio;
        // Zero or negative amounts are ignored, so no heal call is made for them.
        if (heal > 0) attacker.heal(heal);
    }

    // ---------- SUPPORT ----------

    public static boolean supportTransfer(ServerPlayer player) {
        // Gives the nearest other player in range a fixed amount of health, taken from the caster.
        PowercraftConfig c = PowercraftConfig.get();
        if (player.getHealth() < c.supportMinHealth) {
            info(player, "Pas assez de vie pour transférer.");
            return false;
        }
        ServerLevel level = player.level();
        List<ServerPlayer> others = level.getEntitiesOfClass(ServerPlayer.class, player.getBoundingBox().inflate(c.supportRange), p -> p != player);
        // The nearest player is chosen by squared distance. orElse(null) covers an empty list.
        ServerPlayer nearest = others.stream().min(java.util.Comparator.comparingDouble(p -> p.distanceToSqr(player))).orElse(null);
        if (nearest == null) {
            info(player, "Aucun joueur à proximité.");
            return false;
        }
        float amount = c.supportTransferAmount;
        // The caster never drops below 1 health, yet the receiver is healed the full amount.
        // Example: 5 health and amount 6 leave the caster at 1 (4 lost) and heal the receiver by
        // 6.
        player.setHealth(Math.max(1f, player.getHealth() - amount));
        nearest.heal(amount);
        info(player, "Vie transférée à " + nearest.getName().getString());
        return true;
    }

    // ---------- VOYAGEUR : remote ender chest ----------

    public static boolean openEnderChest(ServerPlayer player) {
        // Level 2 or above opens a six-row menu backed by VoyageurChestContainer. Lower levels
        // open the vanilla three-row view of the player's own ender chest. Both use the ender
        // chest title.
        if (PowerManager.getLevel(player) >= 2) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> ChestMenu.sixRows(id, inv, new VoyageurChestContainer(player, VoyageurPower.BIG_CHEST_SIZE)),
                    Component.translatable("container.enderchest")));
        } else {
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> ChestMenu.threeRows(id, inv, player.getEnderChestInventory()),
                    Component.translatable("container.enderchest")));
        }
        return true;
    }

    // ---------- CORROSION ----------

    public static boolean corrosionPulse(ServerPlayer player) {
        // Suppresses the powers of other players in a cube around the caster and clears their
        // lures. Level 3 also poisons those players and nearby hostile monsters.
        PowercraftConfig c = PowercraftConfig.get();
        int tier = PowerManager.getLevel(player);
        ServerLevel level = player.level();
        // Level 2 or above doubles both the radius and the duration.
        double radius = tier >= 2 ? c.corrosionRadius * 2 : c.corrosionRadius;
        int seconds = tier >= 2 ? c.corrosionDurationSeconds * 2 : c.corrosionDurationSeconds;
        int durationTicks = seconds * 20;
        // Corrodes the powers of enemy players...
        List<ServerPlayer> players = level.getEntitiesOfClass(ServerPlayer.class, player.getBoundingBox().inflate(radius), p -> p != player);
        for (ServerPlayer target : players) {
            // PowerManager.suppress takes seconds, while the poison effects use durationTicks.
            PowerManager.suppress(target, seconds);
            if (tier >= 3) {
                target.addEffect(new MobEffectInstance(MobEffects.POISON, durationTicks, 0, false, true, true));
            }
            // Clears the lures this target created.
            VentriloqueManager.clearLuresFrom(target.getUUID());
        }
        // Any entity of class Monster in the cube counts as hostile here. Other players are
        // handled in the loop above.
        if (tier >= 3) {
            // ...and poisons the area's hostiles.
            List<Monster> mobs = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(radius));
            for (Monster mob : mobs) {
                mob.addEffect(new MobEffectInstance(MobEffects.POISON, durationTicks, 0, false, true, true));
            }
        }
        // CorrosionEffectManager.start runs even when nobody was in range.
        CorrosionEffectManager.start(player, radius, durationTicks);
        info(player, tier >= 3 ? "Pouvoirs adverses désactivés (et empoisonnés) autour de toi !" : "Pouvoirs adverses désactivés autour de toi !");
        return true;
    }

    // ---------- WARDEN : sonic shout ----------

    public static boolean wardenShout(ServerPlayer player) {
        // Pushes every other player in range away from the caster, slows them and gives them
        // Mining Fatigue. Level 3 doubles the stun.
        PowercraftConfig c = PowercraftConfig.get();
        ServerLevel level = player.level();
        List<ServerPlayer> targets = level.getEntitiesOfClass(ServerPlayer.class, player.getBoundingBox().inflate(c.wardenShoutRadius), p -> p != player);
        // Lv3: stun lasts x2.
        int stunMultiplier = PowerManager.getLevel(player) >= 3 ? 2 : 1;
        for (ServerPlayer target : targets) {
            // The vector points from the caster to the target; only its horizontal part sets the
            // direction.
            Vec3 push = target.position().subtract(player.position());
            double horiz = Math.sqrt(push.x * push.x + push.z * push.z);
            // A target almost straight above or below (horizontal distance under 0.1) is pushed
            // straight up, which avoids dividing by a near-zero length. Example: an offset of (3,
            // y, 4) gives horizontal 5 and a direction of (0.6, 0.3, 0.8) times the knockback.
            Vec3 knockback = horiz < 0.1
                    ? new Vec3(0, c.wardenShoutKnockback, 0)
                    : new Vec3(push.x / horiz, 0.3, push.z / horiz).scale(c.wardenShoutKnockback);
            // The knockback is added to the target's current motion instead of replacing it.
            target.setDeltaMovement(target.getDeltaMovement().add(knockback));
            target.hurtMarked = true; // force the velocity to the client
            int stunTicks = c.wardenShoutStunSeconds * 20 * stunMultiplier;
            // Slowness amplifier 4 and Mining Fatigue amplifier 2 share the same stun length.
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, stunTicks, 4, false, true, true));
            target.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, stunTicks, 2, false, true, true));
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WARDEN_ROAR, SoundSource.PLAYERS, 3.0f, 1.0f);
        info(player, "Tu pousses un cri assourdissant !");
        return true;
    }

    // ---------- ESPION ----------

    public static boolean espionScan(ServerPlayer player) {
        // Shows the caster the power of the player they are looking at. Below level 3 the target
        // is told about the scan.
        PowercraftConfig c = PowercraftConfig.get();
        int tier = PowerManager.getLevel(player);
        double range = tier >= 2 ? c.espionRange * 1.5 : c.espionRange; // L2: range +50%
        ServerPlayer target = findTargetedPlayer(player, range);
        if (target == null) {
            info(player, "Aucune cible en vue.");
            return false;
        }
        // getPower can return null, which is reported as a player without a power.
        Power targetPower = PowerManager.getPower(target);
        if (targetPower == null) {
            player.sendSystemMessage(Component.literal(target.getName().getString() + " n'a aucune puissance."), true);
        } else {
            player.sendSystemMessage(Component.literal("Pouvoir de " + target.getName().getString() + " : ")
                    .append(targetPower.displayComponent()), true);
        }
        if (tier < 3) {
            // Below level 3 the target is warned of the scan.
            target.sendSystemMessage(Component.literal("Quelqu'un vient de scanner ta puissance..."), true);
        }
        return true;
    }

    /** Nearest non-spectator player hit by the look ray within range and in line of sight, else null. */
    public static ServerPlayer findTargetedPlayer(ServerPlayer player, double range) {
        // Same ray search as scout, limited to non-spectator players and without the invisibility
        // filter. It keeps the closest entry point that is in line of sight.
        ServerLevel level = player.level();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = eye.add(look.scale(range));
        AABB box = player.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);
        ServerPlayer best = null;
        double bestDist = Double.MAX_VALUE;
        for (ServerPlayer candidate : level.getEntitiesOfClass(ServerPlayer.class, box, p -> p != player && !p.isSpectator())) {
            var hit = candidate.getBoundingBox().inflate(0.3).clip(eye, end);
            if (hit.isPresent()) {
                double d = eye.distanceToSqr(hit.get());
                if (d < bestDist && player.hasLineOfSight(candidate)) {
                    best = candidate;
                    bestDist = d;
                }
            }
        }
        return best;
    }

    // ---------- ARACHNIDE ----------

    public static boolean arachnideWebZone(ServerPlayer player) {
        // The web zone is handled entirely by ArachnideManager; the power always counts as used.
        ArachnideManager.startWebZone(player);
        return true;
    }

    // ---------- JoKer ----------

    /** Ends any running JoKer effect, then rolls a random one. */
    public static boolean jokerActivate(ServerPlayer player) {
        // Ends any effect still running from an earlier press first, so at most one JoKer effect
        // is active at a time.
        JokerManager.end(player);
        // 14% per common outcome, 1% swap, 1% death.
        int pick = ThreadLocalRandom.current().nextInt(100);
        if (pick < 14) {
            JokerManager.start(player, JokerManager.Kind.STRENGTH, List.of());
            info(player, "JoKer : Force 3 jusqu'à la prochaine pression !");
        } else if (pick < 28) {
            JokerManager.start(player, JokerManager.Kind.REGEN, List.of());
            info(player, "JoKer : régénération rapide jusqu'à la prochaine pression !");
        } else if (pick < 42) {
            jokerPoisonZone(player);
        } else if (pick < 56) {
            jokerImmobilizeNearest(player);
        } else if (pick < 70) {
            // Iterates over a copy because removing effects while looping over the live collection
            // would change it mid-iteration.
            for (MobEffectInstance effect : new ArrayList<>(player.getActiveEffects())) {
                player.removeEffect(effect.getEffect());
            }
            info(player, "JoKer : tous tes effets ont disparu !");
        } else if (pick < 84) {
            jokerExplosion(player);
        } else if (pick < 98) {
            jokerSuppressNearest(player);
        } else if (pick < 99) {
            // Rare: swap your power for the nearest holder's one (JoKer goes to them).
            jokerSwapPower(player);
        } else {
            // Rare lethal curse.
            info(player, "JoKer : la chance t'abandonne...");
            // The death roll still returns true below, like every other outcome.
            player.kill(player.level());
        }
        return true;
    }

    private static net.minecraft.server.level.ServerPlayer nearestOtherPlayer(ServerPlayer player) {
        // Searches a cube of the configured range and returns the closest other player by squared
        // distance, or null when there is none.
        double range = PowercraftConfig.get().jokerNearestPlayerRange;
        List<net.minecraft.server.level.ServerPlayer> nearby = player.level().getEntitiesOfClass(
                net.minecraft.server.level.ServerPlayer.class,
                player.getBoundingBox().inflate(range), p -> p != player);
        return nearby.stream().min(Comparator.comparingDouble(p -> p.distanceToSqr(player))).orElse(null);
    }

    private static void jokerPoisonZone(ServerPlayer player) {
        PowercraftConfig c = PowercraftConfig.get();
        ServerLevel level = player.level();
        List<net.minecraft.server.level.ServerPlayer> nearby = level.getEntitiesOfClass(
                net.minecraft.server.level.ServerPlayer.class,
                player.getBoundingBox().inflate(c.jokerPoisonRadius), p -> p != player);
        // With nobody in range, nothing new starts. Since the earlier effect was already ended,
        // this roll leaves no JoKer effect running.
        if (nearby.isEmpty()) {
            info(player, "JoKer : personne à empoisonner.");
            return;
        }
        // Every player found becomes a target of the poison effect.
        JokerManager.start(player, JokerManager.Kind.POISON, nearby);
        info(player, "JoKer : empoisonnement en zone jusqu'à la prochaine pression !");
    }

    private static void jokerImmobilizeNearest(ServerPlayer player) {
        net.minecraft.server.level.ServerPlayer target = nearestOtherPlayer(player);
        if (target == null) {
            info(player, "JoKer : personne à immobiliser.");
            return;
        }
        // The single nearest player is frozen; JokerManager handles the duration.
        JokerManager.start(player, JokerManager.Kind.FREEZE, List.of(target));
        info(player, "JoKer : " + target.getName().getString() + " est immobilisé pendant "
                + PowercraftConfig.get().jokerFreezeSeconds + " secondes !");
    }

    private static void jokerExplosion(ServerPlayer player) {
        // Health and velocity are restored after the blast so it does not affect the user.
        float health = player.getHealth();
        Vec3 velocity = player.getDeltaMovement();
        ServerLevel level = player.level();
        level.explode(player, player.getX(), player.getY(0.5), player.getZ(),
                PowercraftConfig.get().jokerExplosionPower, Level.ExplosionInteraction.NONE); // no griefing
        // The blast applies its damage and push during the explode call, so writing back the saved
        // health and motion right after undoes them for the player. Other entities keep their
        // damage.
        player.setHealth(health);
        player.setDeltaMovement(velocity);
        player.hurtMarked = true; // force the velocity to the client
        info(player, "JoKer : explosion !");
    }

    private static void jokerSuppressNearest(ServerPlayer player) {
        net.minecraft.server.level.ServerPlayer target = nearestOtherPlayer(player);
        if (target == null) {
            info(player, "JoKer : personne à désactiver.");
            return;
        }
        // The single nearest player is suppressed; JokerManager handles the duration.
        JokerManager.start(player, JokerManager.Kind.SUPPRESS, List.of(target));
        info(player, "JoKer : le pouvoir de " + target.getName().getString() + " est désactivé pendant "
                + PowercraftConfig.get().jokerSuppressDurationSeconds + " secondes !");
    }

    /** Swaps the JoKer activator's power with the nearest player's base power. */
    private static void jokerSwapPower(ServerPlayer player) {
        net.minecraft.server.level.ServerPlayer target = nearestOtherPlayer(player);
        if (target == null) {
            info(player, "JoKer : personne avec qui échanger.");
            return;
        }
        // Reads getBasePower, unlike espionScan, which reads getPower.
        Power targetPower = PowerManager.getBasePower(target);
        if (targetPower == null) {
            info(player, "JoKer : cette personne n'a aucune puissance à échanger.");
            return;
        }
        // The target always receives Powers.JOKER, and the caster takes the target's base power.
        PowerManager.setPower(target, Powers.JOKER);
        PowerManager.setPower(player, targetPower);
        // These messages omit the action-bar flag, so the swap is announced in chat to both
        // players.
        player.sendSystemMessage(Component.literal("JoKer échangé ! Tu as maintenant : ")
                .append(targetPower.displayComponent()));
        target.sendSystemMessage(Component.literal("Ta puissance a été échangée contre JoKer !"));
    }
}
