/*
 * Lets a server player copy a targeted mob, take on its attributes and traits, and use that mob's
 * active ability, with per-level durations and cooldowns read from PowercraftConfig. The pressing
 * of the transform key goes to handleTransformKey, which stores the mob's id in persistent player
 * attachments and calls apply to turn the mob's default attributes into transient modifiers. From
 * then on, the server tick handler (tickForms) and the per-player onTick keep up locomotion
 * limits, flight, status effects and expiry, and revert undoes everything and can start the
 * cooldown. Three in-memory maps keyed by UUID hold the state that is not saved: whether modifiers
 * are applied, the ability cooldown and the time spent out of water. Event hooks registered in
 * init block block breaking and block placing, end the form on death, drop that state on
 * disconnect and restore the form on join.
 */
package me.renlario.powercraft.power;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.ItemEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.hurtingprojectile.DragonFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Changeforme : copie un mob (attributs, taille, vol, immunités...) et donne ses
 * capacités actives. Les boss exigent le niveau 3. Le joueur revient à la normale
 * à la fin de la durée configurée ou via la touche, ce qui lance un cooldown.
 */
public final class ChangeformeManager {

    /**
     * Full entity type id of the copied mob, such as "minecraft:zombie", or absent when the player
     * is in normal form; its presence is what isFormed tests. It is saved with the player and
     * synced to every client.
     */
    public static final AttachmentType<String> FORM = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "changeforme_form"),
            builder -> builder.persistent(Codec.STRING).syncWith(ByteBufCodecs.STRING_UTF8, AttachmentSyncPredicate.all()));
    /** Tick de retour forcé (Long.MAX_VALUE au niveau 3). */
    public static final AttachmentType<Long> FORM_UNTIL = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "changeforme_until"),
            builder -> builder.persistent(Codec.LONG));
    /** Tick jusqu'auquel le pouvoir reste en recharge (survit à la mort). */
    public static final AttachmentType<Long> COOLDOWN_UNTIL = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "changeforme_cooldown"),
            builder -> builder.persistent(Codec.LONG).copyOnDeath());
    /** Part de vie (0-1) sous forme de mob, pour la restituer au retour. */
    public static final AttachmentType<Float> HEALTH_RATIO = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "changeforme_health"),
            builder -> builder.persistent(Codec.FLOAT));

    /**
     * Single id shared by all copied-attribute modifiers, so one removeModifier call per attribute
     * strips the whole form, and addOrUpdate replaces rather than stacks.
     */
    private static final Identifier MODIFIER_ID = Identifier.fromNamespaceAndPath("powercraft", "changeforme");

    /**
     * All these sets are matched against the id path only (formPath), so the namespace is ignored.
     * Bosses are refused below power level 3 in handleTransformKey.
     */
    private static final Set<String> BOSSES = Set.of("wither", "ender_dragon", "elder_guardian");
    /**
     * Forms in this set get mayfly via updateFlight, both in apply and on every onTick call.
     */
    private static final Set<String> FLYERS = Set.of("bat", "bee", "parrot", "phantom", "ghast", "happy_ghast", "blaze", "vex", "allay", "wither", "ender_dragon");
    /**
     * Gill forms get a fixed ground speed of 0.10 in playerSpeedFor and take dry-out damage in
     * onTick when out of water for too long.
     */
    private static final Set<String> GILLS = Set.of("cod", "salmon", "tropical_fish", "pufferfish", "squid", "glow_squid", "tadpole", "nautilus", "zombie_nautilus");
    /**
     * Forms given Water Breathing for 60 ticks each onTick call, refreshed before it runs out as
     * long as the form stays active.
     */
    private static final Set<String> WATER_BREATHERS = Set.of(
            "cod", "salmon", "tropical_fish", "pufferfish", "squid", "glow_squid", "tadpole", "nautilus", "zombie_nautilus",
            "guardian", "elder_guardian", "axolotl", "drowned", "turtle", "frog");
    /**
     * Forms given Dolphin's Grace while the player is in water.
     */
    private static final Set<String> SWIMMERS = Set.of(
            "cod", "salmon", "tropical_fish", "pufferfish", "squid", "glow_squid", "tadpole", "nautilus", "zombie_nautilus",
            "guardian", "elder_guardian", "axolotl", "drowned", "turtle", "frog", "dolphin");
    /**
     * Forms set on fire for 8 seconds in daylight when the player is under open sky, dry and
     * bareheaded.
     */
    private static final Set<String> SUN_BURN = Set.of("zombie", "zombie_villager", "skeleton", "stray", "bogged", "phantom", "drowned");
    /**
     * Forms that take 1 point of drown damage per onTick call while in water or rain.
     */
    private static final Set<String> WATER_SENSITIVE = Set.of("enderman", "blaze", "snow_golem");
    /**
     * Public so other code can check for climbing forms; nothing in this class reads it.
     */
    public static final Set<String> CLIMBERS = Set.of("spider", "cave_spider");
    /**
     * Forms that cannot walk or jump outside water; tickForms applies the no-walk modifier while
     * the player is out of water.
     */
    private static final Set<String> LANDLOCKED = Set.of(
            "cod", "salmon", "tropical_fish", "pufferfish", "squid", "glow_squid", "tadpole", "nautilus", "zombie_nautilus",
            "guardian", "elder_guardian", "dolphin");
    /**
     * Forms frozen in place everywhere, in or out of water.
     */
    private static final Set<String> IMMOBILE = Set.of("shulker");
    /**
     * Forms whose players are put back into flight by tickForms whenever they stop flying, outside
     * creative and spectator.
     */
    private static final Set<String> FLY_ONLY = Set.of("ghast", "happy_ghast", "phantom", "vex", "allay", "ender_dragon", "wither", "bat");
    /**
     * Separate from MODIFIER_ID so the per-tick no-walk toggle and the form's attribute modifiers
     * can be added and removed independently.
     */
    private static final Identifier NO_WALK_ID = Identifier.fromNamespaceAndPath("powercraft", "changeforme_no_walk");

    private ChangeformeManager() {}

    public static String formOf(Player player) {
        return player.getAttached(FORM);
    }

    public static boolean isFormed(Player player) {
        return player.getAttached(FORM) != null;
    }

    /** Chemin de ressource de la forme active (ex. "zombie") ou null. */
    public static String formPath(Player player) {
        // Returns null both when there is no form and when the stored string does not parse as an
        // id.
        String form = player.getAttached(FORM);
        if (form == null) {
            return null;
        }
        Identifier id = Identifier.tryParse(form);
        return id == null ? null : id.getPath();
    }

    /** Retrouve le type d'entité depuis l'identifiant stocké. */
    public static EntityType<?> typeOf(String form) {
        if (form == null) {
            return null;
        }
        Identifier id = Identifier.tryParse(form);
        if (id == null) {
            return null;
        }
        // Looks the id up in the entity type registry and returns null for ids that are not
        // registered, so callers must handle null.
        return BuiltInRegistries.ENTITY_TYPE.get(id).map(Holder.Reference::value).orElse(null);
    }

    private static long now(ServerPlayer player) {
        // Always reads the overworld's game time, so stored end ticks and cooldown ticks compare
        // the same way whatever dimension the player is in.
        return player.level().getServer().overworld().getGameTime();
    }

    private static void say(ServerPlayer player, String message) {
        // The true flag sends the message to the action bar rather than to chat.
        player.sendSystemMessage(Component.literal(message), true);
    }

    private static void sound(ServerPlayer player, SoundEvent sound) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), sound, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    private static int durationTicks(int level) {
        PowercraftConfig c = PowercraftConfig.get();
        // Level 2 and above use the level-2 setting, everything else uses the level-1 setting,
        // converted at 20 ticks per second; for example 30 seconds gives 600 ticks. Level 3 never
        // reaches this because handleTransformKey gives it an end tick of Long.MAX_VALUE.
        return (level >= 2 ? c.changeformeDurationLevel2Seconds : c.changeformeDurationLevel1Seconds) * 20;
    }

    private static int cooldownTicks(int level) {
        PowercraftConfig c = PowercraftConfig.get();
        // Three tiers: level 3 or more, exactly 2, and any other value, including 0, which falls
        // to the level-1 setting.
        if (level >= 3) {
            return c.changeformeCooldownLevel3Seconds * 20;
        }
        return (level == 2 ? c.changeformeCooldownLevel2Seconds : c.changeformeCooldownLevel1Seconds) * 20;
    }

    /** Supprime le cooldown. */
    public static void clearCooldown(ServerPlayer player) {
        // Clears both the transform cooldown and the mob ability cooldown.
        player.removeAttached(COOLDOWN_UNTIL);
        ABILITY_READY.remove(player.getUUID());
    }

    /** Cooldown restant en ticks. */
    public static long remainingCooldownTicks(ServerPlayer player) {
        Long until = player.getAttached(COOLDOWN_UNTIL);
        // Clamped at zero once the stored tick has passed; for example an end tick of 1200 at game
        // time 1000 gives 200, and at 1300 gives 0.
        return until == null ? 0L : Math.max(0L, until - now(player));
    }

    //==================================================================================
    // Locomotion
    //==================================================================================

    /** Chaque tick, les effets de locomotion de la forme. */
    private static void tickForms(MinecraftServer server) {
        // Runs once per server tick for every online player. noWalk stays false for players
        // without a form, so the setNoWalk call below also removes a no-walk modifier left over
        // from a form that has just ended.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            String path = formPath(player);
            boolean noWalk = false;
            // Dead players are skipped, so they lose the no-walk modifier and the forced flight.
            if (path != null && player.isAlive()) {
                // Un mob aquatique reste bloqué hors de l'eau, un mob immobile partout.
                noWalk = IMMOBILE.contains(path) || (LANDLOCKED.contains(path) && !player.isInWater());
                // Les mobs qui ne font que voler restent toujours en vol.
                if (FLY_ONLY.contains(path) && !player.isCreative() && !player.isSpectator()
                        && player.getAbilities().mayfly && !player.getAbilities().flying) {
                    // Only applies when mayfly is already true, which updateFlight grants to
                    // FLYERS; onUpdateAbilities sends the changed abilities to the client.
                    player.getAbilities().flying = true;
                    player.onUpdateAbilities();
                }
                // Snow golem melt damage and the snow trail are handled here, once per server
                // tick, not in onTick.
                if (path.equals("snow_golem")) {
                    snowGolemTick(player);
                }
            }
            setNoWalk(player, noWalk);
        }
    }

    /** Bloque ou rend le mouvement : vitesse à 0 et saut coupé (plus de sauts). */
    private static void setNoWalk(ServerPlayer player, boolean noWalk) {
        // Handles speed and jump together so an immobile form can neither walk nor hop.
        for (Holder<Attribute> attribute : List.of(Attributes.MOVEMENT_SPEED, Attributes.JUMP_STRENGTH)) {
            AttributeInstance instance = player.getAttribute(attribute);
            // A player without one of these attributes is skipped rather than failing.
            if (instance == null) {
                continue;
            }
            // Checking for the modifier first means the attribute is only touched when the state
            // actually changes, not on every tick.
            boolean has = instance.hasModifier(NO_WALK_ID);
            if (noWalk && !has) {
                // ADD_MULTIPLIED_TOTAL multiplies the final value by (1 + amount), so -1.0 gives a
                // factor of 0 and zero speed or jump whatever other modifiers are present.
                instance.addOrUpdateTransientModifier(new AttributeModifier(NO_WALK_ID, -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            } else if (!noWalk && has) {
                instance.removeModifier(NO_WALK_ID);
            }
        }
    }

    /**
     * Checks the melt attribute at the player's position. Where it holds, the player only takes
     * damage; otherwise the player may leave snow behind.
     */
    private static void snowGolemTick(ServerPlayer player) {
        ServerLevel level = player.level();
        // Là où un golem de neige fond, le joueur subit des dégâts toutes les 10 ticks.
        if (Boolean.TRUE.equals(level.environmentAttributes().getValue(EnvironmentAttributes.SNOW_GOLEM_MELTS, player.blockPosition()))) {
            // The server tick count is used as a clock, so damage lands on ticks that are
            // multiples of 10: two hits per second at 20 ticks per second.
            if (level.getServer().getTickCount() % 10 == 0) {
                player.hurtServer(level, level.damageSources().onFire(), 1.0f);
            }
            // Stops here so no snow is placed where it would melt.
            return;
        }
        // Trace une traînée de neige si le mobGriefing l'autorise.
        if (!Boolean.TRUE.equals(level.getGameRules().get(GameRules.MOB_GRIEFING))) {
            return;
        }
        // Tries the four corners of a 0.5-block square centred on the player, at foot height.
        BlockState snow = Blocks.SNOW.defaultBlockState();
        for (int i = 0; i < 4; i++) {
            // i % 2 and i / 2 % 2 pick -1 or +1 for each axis: i=0 gives (-0.25, -0.25), i=1
            // (+0.25, -0.25), i=2 (-0.25, +0.25), i=3 (+0.25, +0.25), relative to the player's x
            // and z.
            double x = player.getX() + (i % 2 * 2 - 1) * 0.25;
            double z = player.getZ() + (i / 2 % 2 * 2 - 1) * 0.25;
            BlockPos pos = BlockPos.containing(x, player.getY(), z);
            // Snow is placed only into air, where a snow layer can survive and where the melt
            // attribute does not hold at that exact block.
            if (level.getBlockState(pos).isAir() && snow.canSurvive(level, pos)
                    && !Boolean.TRUE.equals(level.environmentAttributes().getValue(EnvironmentAttributes.SNOW_GOLEM_MELTS, pos))) {
                level.setBlockAndUpdate(pos, snow);
            }
        }
    }

    //==================================================================================
    // Enregistrement
    //==================================================================================

    public static void init() {
        // Hooks every part of the power into Fabric events; all of this must run once at mod
        // start-up, before any player joins.
        ServerTickEvents.END_SERVER_TICK.register(ChangeformeManager::tickForms);

        // Une forme-mob ne peut ni casser des blocs ni en poser.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            if (ChangeformeManager.isFormed(player)) {
                if (player instanceof ServerPlayer sp) {
                    say(sp, "Impossible de casser des blocs sous une autre forme.");
                }
                // Returning false cancels the break for any formed player; the message is only
                // sent on the server side.
                return false;
            }
            return true;
        });
        // Refuses only the placing of BlockItems when used on a block; other held items still work
        // while formed.
        ItemEvents.UseOnCallback noBlockPlacing = context -> {
            Player player = context.getPlayer();
            if (player != null && isFormed(player) && context.getItemInHand().getItem() instanceof BlockItem) {
                // FAIL stops the use; returning null lets normal handling go on.
                return InteractionResult.FAIL;
            }
            return null;
        };
        ItemEvents.USE_ON.register(noBlockPlacing);

        // Death ends the form and always starts the cooldown. COOLDOWN_UNTIL is copyOnDeath, so it
        // carries over to the respawned player.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player && isFormed(player)) {
                // Cooldown déclenché par la mort.
                player.setAttached(COOLDOWN_UNTIL, now(player) + cooldownTicks(PowerManager.getLevel(player)));
                // Attachments and in-memory state are cleared directly instead of calling revert,
                // so no health ratio is saved and no particles are shown for a dead player.
                player.removeAttached(FORM);
                player.removeAttached(FORM_UNTIL);
                // Clearing APPLIED here means that, if a form is set again, onTick or apply adds
                // the modifiers fresh.
                APPLIED.remove(player.getUUID());
                DRY_TICKS.remove(player.getUUID());
            }
        });

        // Drops the per-session maps, since they only live in memory. The saved attachments are
        // kept, so the form and its end tick survive the disconnect.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID id = handler.getPlayer().getUUID();
            APPLIED.remove(id);
            ABILITY_READY.remove(id);
            DRY_TICKS.remove(id);
        });

        // On join, the saved form is checked against the player's current power. A mismatch
        // reverts without a cooldown; otherwise the modifiers are rebuilt, since transient
        // modifiers are not saved.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            if (isFormed(player)) {
                if (PowerManager.getPower(player) != Powers.CHANGEFORME) {
                    revert(player, false); // le pouvoir a changé pendant l'absence : on quitte la forme
                } else {
                    // Réapplique la forme puis restaure la part de vie sauvegardée.
                    Float saved = player.getAttached(HEALTH_RATIO);
                    // The saved ratio is read before apply because apply resets health from the
                    // ratio it sees at that moment. The stored value is then used instead.
                    apply(player);
                    if (saved != null) {
                        // The ratio is capped at 1 and the result floored at 1 health; for example
                        // a saved 0.5 with 20 max health gives 10, and a saved 0.01 gives 1.
                        float health = Math.max(1.0f, Math.min(1.0f, saved) * player.getMaxHealth());
                        player.setHealth(health);
                    }
                }
            }
        });
    }

    //==================================================================================
    // Transformation : copie d'un mob
    //==================================================================================

    public static void handleTransformKey(ServerPlayer player) {
        // The same key toggles: when already formed it reverts and starts the cooldown.
        if (isFormed(player)) {
            revert(player, true);
            say(player, "Tu reprends ta forme normale.");
            return;
        }
        // Checked before the raycast, so a player on cooldown gets the remaining time even without
        // aiming at anything.
        long remaining = remainingCooldownTicks(player);
        if (remaining > 0) {
            say(player, "Changeforme encore en recharge : " + CooldownFormat.format(remaining) + ".");
            return;
        }
        // Only Mob instances count as targets, so other players and non-mob living entities cannot
        // be copied.
        Mob target = findTargetedMob(player, PowercraftConfig.get().changeformeRange);
        if (target == null) {
            say(player, "Vise un mob pour prendre son apparence.");
            return;
        }
        int level = PowerManager.getLevel(player);
        String path = EntityType.getKey(target.getType()).getPath();
        // Boss forms are gated by level; any other mob can be copied at any level.
        if (BOSSES.contains(path) && level < 3) {
            say(player, "Il faut le niveau 3 pour prendre la forme d'un boss.");
            return;
        }
        // En shulker, le joueur se place au centre du bloc où il se trouve.
        if (path.equals("shulker")) {
            // Snaps to the centre of the current block column, keeping the current y and the view
            // direction; combined with IMMOBILE, the player is then held there.
            BlockPos center = player.blockPosition();
            player.teleportTo(player.level(), center.getX() + 0.5, center.getY(), center.getZ() + 0.5,
                    java.util.Set.of(), player.getYRot(), player.getXRot(), false);
        }
        // The full namespaced id is stored; the sets and the ability switch only ever look at its
        // path.
        player.setAttached(FORM, EntityType.getKey(target.getType()).toString());
        // Level 3 gets Long.MAX_VALUE, which onTick treats as never expiring. Other levels get now
        // plus the configured duration, such as 1000 + 600 = 1600.
        player.setAttached(FORM_UNTIL, level >= 3 ? Long.MAX_VALUE : now(player) + durationTicks(level));
        // Attachments must be set before apply, which reads the form from FORM.
        apply(player);

        player.level().sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 1.0, player.getZ(), 25, 0.4, 0.6, 0.4, 0.02);
        sound(player, SoundEvents.ILLUSIONER_MIRROR_MOVE);
        player.sendSystemMessage(Component.literal("Tu prends la forme : ").append(target.getType().getDescription()), true);
    }

    /** Applique (ou réapplique) les attributs du mob imité au joueur. */
    public static void apply(ServerPlayer player) {
        // apply needs FORM already set. An id that no longer resolves to an entity type clears the
        // form instead of leaving a half-applied state.
        EntityType<?> type = typeOf(formOf(player));
        if (type == null) {
            player.removeAttached(FORM);
            player.removeAttached(FORM_UNTIL);
            return;
        }
        // The health ratio is taken before old modifiers are removed, since those can change max
        // health. A max health of 0 counts as full.
        float ratio = player.getMaxHealth() > 0 ? player.getHealth() / player.getMaxHealth() : 1.0f;
        // Strips the previous form's modifiers first, so each delta below is measured from the
        // player's own base values.
        removeModifiers(player);

        String path = EntityType.getKey(type).getPath();
        // Mob types with no default attribute supplier keep normal attributes but still get
        // dimension, flight and APPLIED handling.
        if (DefaultAttributes.hasSupplier(type)) {
            AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
            for (Identifier key : BuiltInRegistries.ATTRIBUTE.keySet()) {
                Optional<Holder.Reference<Attribute>> holder = BuiltInRegistries.ATTRIBUTE.get(key);
                if (holder.isEmpty()) {
                    continue;
                }
                Holder<Attribute> attribute = holder.get();
                // L'échelle n'est pas copiée : la portée est ajustée via les portées d'interaction.
                if (attribute.equals(Attributes.SCALE)) {
                    continue;
                }
                AttributeInstance instance = player.getAttribute(attribute);
                if (instance == null) {
                    continue;
                }
                double target;
                // Movement speed is not copied directly; playerSpeedFor maps it to a player-sized
                // value.
                if (attribute.equals(Attributes.MOVEMENT_SPEED)) {
                    target = playerSpeedFor(path, supplier);
                } else if (attribute.equals(Attributes.ENTITY_INTERACTION_RANGE) || attribute.equals(Attributes.BLOCK_INTERACTION_RANGE)) {
                    // Portée proportionnelle à la hauteur du mob.
                    double factor = Math.max(0.5, Math.min(4.0, type.getDimensions().height() / 1.8));
                    // Factor is the mob's height over 1.8, kept between 0.5 and 4.0. For example a
                    // height of 0.9 gives 0.5, so a base range of 3.0 becomes 1.5; a height of 9.0
                    // is capped at 4.0, giving 12.0.
                    target = instance.getBaseValue() * factor;
                } else if (supplier.hasAttribute(attribute)) {
                    target = supplier.getBaseValue(attribute);
                } else {
                    continue;
                }
                // A modifier adds the difference, so base plus delta equals the mob's value. For
                // example a base max health of 20 and a mob value of 40 give +20.
                double delta = target - instance.getBaseValue();
                // Differences below 1e-6 are treated as equal, so no useless modifier is added.
                if (Math.abs(delta) > 1.0e-6) {
                    // Transient modifiers are not saved with the player, which is why the join
                    // handler and onTick call apply again.
                    instance.addOrUpdateTransientModifier(new AttributeModifier(MODIFIER_ID, delta, AttributeModifier.Operation.ADD_VALUE));
                }
            }
        }
        // Conserve la part de vie actuelle plutôt que de remonter au maximum du mob imité.
        player.setHealth(Math.max(1.0f, ratio * player.getMaxHealth()));
        // Asks the game to recompute the player's dimensions after the form change.
        player.refreshDimensions();
        // Also takes flight away when the new form is not a flyer.
        updateFlight(player, FLYERS.contains(path));
        // Marks the player as applied, so onTick stops reapplying until revert, death or
        // disconnect clears the mark.
        APPLIED.add(player.getUUID());
    }

    /** Vitesse au sol du joueur selon le mob imité. */
    private static double playerSpeedFor(String path, AttributeSupplier supplier) {
        // Gill forms always get 0.10, whatever the mob's own speed.
        if (GILLS.contains(path)) {
            return 0.10D;
        }
        // A mob without a speed attribute is treated as 0.25.
        double mobSpeed = supplier.hasAttribute(Attributes.MOVEMENT_SPEED) ? supplier.getBaseValue(Attributes.MOVEMENT_SPEED) : 0.25D;
        // Scales the mob's speed so 0.25 maps to 0.10, then clamps between 0.03 and 0.20. For
        // example 0.35 gives 0.14, 0.5 gives 0.20 (at the cap) and 0.05 gives 0.03 (at the floor).
        return Math.max(0.03D, Math.min(0.20D, 0.10D * mobSpeed / 0.25D));
    }

    /**
     * Walks every registered attribute, since the form may have touched any of them; removing a
     * modifier that is not present does nothing.
     */
    private static void removeModifiers(ServerPlayer player) {
        for (Identifier key : BuiltInRegistries.ATTRIBUTE.keySet()) {
            BuiltInRegistries.ATTRIBUTE.get(key).ifPresent(holder -> {
                AttributeInstance instance = player.getAttribute(holder);
                if (instance != null) {
                    instance.removeModifier(MODIFIER_ID);
                }
            });
        }
    }

    /**
     * Creative and spectator players are never changed, so their own flight rules stay in force.
     */
    private static void updateFlight(ServerPlayer player, boolean canFly) {
        if (player.isCreative() || player.isSpectator()) {
            return; // les modes créatif/spectateur gèrent le vol eux-mêmes
        }
        Abilities abilities = player.getAbilities();
        // Abilities are only updated and sent to the client when mayfly actually changes, not on
        // every onTick call.
        if (abilities.mayfly != canFly) {
            abilities.mayfly = canFly;
            if (!canFly) {
                // Losing mayfly also stops active flight so the player falls.
                abilities.flying = false;
            }
            player.onUpdateAbilities();
        }
    }

    /** @param startCooldown vrai pour lancer le cooldown au retour à la normale. */
    public static void revert(ServerPlayer player, boolean startCooldown) {
        // Does nothing for a player in normal form, so calling it twice is harmless.
        if (!isFormed(player)) {
            return;
        }
        // The level is read at the start because the cooldown length depends on it.
        int level = PowerManager.getLevel(player);
        // Same ratio logic as apply: taken while the form's max health is still in effect, then
        // used once the form's modifiers are removed. For example 30/40 health becomes 15/20.
        float ratio = player.getMaxHealth() > 0 ? player.getHealth() / player.getMaxHealth() : 1.0f;
        player.removeAttached(FORM);
        player.removeAttached(FORM_UNTIL);
        player.removeAttached(HEALTH_RATIO);
        // The no-walk modifier is left to tickForms, which removes it on the next server tick once
        // FORM is gone.
        removeModifiers(player);
        APPLIED.remove(player.getUUID());
        DRY_TICKS.remove(player.getUUID());
        // Floored at 1 health so reverting can never kill the player.
        player.setHealth(Math.max(1.0f, ratio * player.getMaxHealth()));
        player.refreshDimensions();
        updateFlight(player, false);
        player.level().sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 1.0, player.getZ(), 25, 0.4, 0.6, 0.4, 0.02);
        // Only the transform key, suppression and expiry pass true; a power change detected on
        // join reverts without a cooldown.
        if (startCooldown) {
            player.setAttached(COOLDOWN_UNTIL, now(player) + cooldownTicks(level));
        }
    }

    //==================================================================================
    // Tick : expiration, effets passifs
    //==================================================================================

    public static void onTick(ServerPlayer player) {
        // Per-player upkeep that only acts while formed. The checks run in order: suppression,
        // then expiry, then reapplying modifiers, then passive effects.
        if (!isFormed(player)) {
            return;
        }
        // Les pouvoirs suspendus forcent le retour à la normale.
        if (PowerManager.isSuppressed(player)) {
            revert(player, true);
            say(player, "Tes pouvoirs sont désactivés : tu reprends ta forme normale.");
            return;
        }
        // A missing end tick or Long.MAX_VALUE never expires; otherwise the form ends on the first
        // call at or after the stored tick.
        Long until = player.getAttached(FORM_UNTIL);
        // Long.MAX_VALUE is excluded before the comparison, so a level-3 form never expires by
        // time.
        if (until != null && until != Long.MAX_VALUE && now(player) >= until) {
            revert(player, true);
            say(player, "Ta transformation prend fin.");
            return;
        }
        // APPLIED is in-memory, so modifiers are rebuilt here after anything that cleared it while
        // FORM stayed set.
        if (!APPLIED.contains(player.getUUID())) {
            apply(player); // réapplication si les attributs ne sont plus en place
        }
        EntityType<?> type = typeOf(formOf(player));
        String path = formPath(player);
        if (type == null || path == null) {
            return;
        }
        // Sauvegarde la part de vie pour la reconnexion.
        if (player.getMaxHealth() > 0) {
            // Health is stored as a fraction of the form's max health, so the join handler can
            // scale it to the rebuilt max health.
            player.setAttached(HEALTH_RATIO, player.getHealth() / player.getMaxHealth());
        }
        ServerLevel level = player.level();
        // Repeated on each call so flight stays correct, for example after a game mode change.
        updateFlight(player, FLYERS.contains(path));

        // Effects last 60 ticks and are hidden from particles but shown as an icon. They are
        // refreshed on each call and wear off within 60 ticks after the form ends.
        if (type.fireImmune()) {
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 60, 0, false, false, true));
        }
        if (WATER_BREATHERS.contains(path)) {
            player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 60, 0, false, false, true));
        }
        if (SWIMMERS.contains(path) && player.isInWater()) {
            player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 60, 0, false, false, true));
        }
        // Every one of the conditions must hold: daylight, not in water or rain, an empty head
        // slot, and open sky at eye level.
        if (SUN_BURN.contains(path) && level.isBrightOutside() && !player.isInWaterOrRain()
                && player.getItemBySlot(EquipmentSlot.HEAD).isEmpty()
                && level.canSeeSky(BlockPos.containing(player.getX(), player.getEyeY(), player.getZ()))) {
            player.igniteForSeconds(8.0f);
        }
        // 1 point of drown damage per onTick call while wet, for as long as the condition holds.
        if (WATER_SENSITIVE.contains(path) && player.isInWaterOrRain()) {
            player.hurtServer(level, level.damageSources().drown(), 1.0f);
        }
        if (GILLS.contains(path)) {
            if (player.isInWater()) {
                DRY_TICKS.remove(player.getUUID());
            } else {
                // Adds 20 per dry call and resets on entering water; damage starts once the total
                // reaches 300, which is the 15th dry call in a row, and then repeats on every
                // further dry call.
                int dry = DRY_TICKS.merge(player.getUUID(), 20, Integer::sum);
                // Dry-out damage is 2 points each time.
                if (dry >= 300) { // trop longtemps hors de l'eau : séchage
                    player.hurtServer(level, level.damageSources().dryOut(), 2.0f);
                }
            }
        }

    }

    //==================================================================================
    // Capacités actives selon le mob imité
    //==================================================================================

    private static final Set<UUID> APPLIED = new HashSet<>();
    /**
     * Game tick at which the mob ability can be used again, per player; cleared on disconnect and
     * by clearCooldown.
     */
    private static final Map<UUID, Long> ABILITY_READY = new HashMap<>();
    /**
     * Running out-of-water counter for gill forms, reset in water, on revert, on death and on
     * disconnect.
     */
    private static final Map<UUID, Integer> DRY_TICKS = new HashMap<>();

    /**
     * Requires an active form, then checks the ability cooldown, then runs the form's ability.
     */
    public static void handleAbilityKey(ServerPlayer player) {
        String path = formPath(player);
        if (path == null) {
            say(player, "Transforme-toi d'abord en mob (capacité 1).");
            return;
        }
        long now = now(player);
        // A missing entry means the ability is ready.
        Long ready = ABILITY_READY.get(player.getUUID());
        if (ready != null && now < ready) {
            say(player, "Capacité du mob en recharge : " + CooldownFormat.format(ready - now) + ".");
            return;
        }
        // The result decides the follow-up: -1 means no ability, 0 sets no cooldown, and a
        // positive value is a cooldown in seconds.
        int cooldownSeconds = useAbility(player, path);
        if (cooldownSeconds < 0) {
            say(player, "Ce mob n'a pas de capacité active.");
            return;
        }
        // Zero sets no cooldown, so failed attempts such as "no target" can be retried right away.
        if (cooldownSeconds > 0) {
            // Seconds become ticks: for example 3 seconds at game time 1000 makes the ability
            // ready at tick 1060.
            ABILITY_READY.put(player.getUUID(), now + cooldownSeconds * 20L);
        }
    }

    /** @return le cooldown en secondes, 0 sans cooldown, -1 si le mob n'a pas de capacité. */
    private static int useAbility(ServerPlayer player, String path) {
        // Runs the ability for the given path and returns its cooldown; each case spawns entities
        // or applies damage on the server level.
        ServerLevel level = player.level();
        Vec3 look = player.getLookAngle();
        Vec3 eye = player.getEyePosition();

        // Matches on the id path only, so any namespace with the same path gets the same ability.
        switch (path) {
            // --- Projectiles ------------------------------------------------------
            case "skeleton", "pillager", "piglin", "parched" -> {
                // Plain arrow with no effect, shared by several ranged forms.
                shootArrow(player, null);
                sound(player, SoundEvents.SKELETON_SHOOT);
                return 1;
            }
            case "stray" -> {
                shootArrow(player, new MobEffectInstance(MobEffects.SLOWNESS, 600, 0));
                sound(player, SoundEvents.SKELETON_SHOOT);
                return 1;
            }
            case "bogged" -> {
                shootArrow(player, new MobEffectInstance(MobEffects.POISON, 100, 0));
                sound(player, SoundEvents.SKELETON_SHOOT);
                return 1;
            }
            case "snow_golem" -> {
                // The snowball is launched along the player's view at speed 1.6 with inaccuracy
                // 1.0.
                Snowball snowball = new Snowball(level, player, new ItemStack(Items.SNOWBALL));
                snowball.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, 1.6f, 1.0f);
                level.addFreshEntity(snowball);
                sound(player, SoundEvents.SNOW_GOLEM_SHOOT);
                return 1;
            }
            case "llama", "trader_llama" -> {
                // The spit is created through the entity type registry; if creation fails, no
                // cooldown is set.
                EntityType<?> spitType = typeOf("minecraft:llama_spit");
                if (spitType == null) {
                    return 0;
                }
                Entity created = spitType.create(level, EntitySpawnReason.TRIGGERED);
                if (!(created instanceof LlamaSpit spit)) {
                    return 0;
                }
                spit.setOwner(player);
                // Spawned half a block in front of the eyes, then launched along the view at speed
                // 1.5.
                spit.setPos(eye.add(look.scale(0.5)));
                spit.shoot(look.x, look.y, look.z, 1.5f, 1.0f);
                level.addFreshEntity(spit);
                sound(player, SoundEvents.LLAMA_SPIT);
                return 2;
            }
            case "breeze" -> {
                WindCharge charge = new WindCharge(player, level, eye.x, eye.y, eye.z);
                charge.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, 1.5f, 1.0f);
                level.addFreshEntity(charge);
                sound(player, SoundEvents.BREEZE_SHOOT);
                return 2;
            }
            case "witch" -> {
                // Picks one of four harmful potions at random for each throw.
                List<Holder<Potion>> potions = List.of(Potions.POISON, Potions.HARMING, Potions.SLOWNESS, Potions.WEAKNESS);
                Holder<Potion> potion = potions.get(ThreadLocalRandom.current().nextInt(potions.size()));
                ThrownSplashPotion thrown = new ThrownSplashPotion(level, player, PotionContents.createItemStack(Items.SPLASH_POTION, potion));
                // The -20 offset tilts the throw upward; the low speed of 0.75 gives the arc of a
                // thrown potion.
                thrown.shootFromRotation(player, player.getXRot(), player.getYRot(), -20.0f, 0.75f, 1.0f);
                level.addFreshEntity(thrown);
                sound(player, SoundEvents.WITCH_THROW);
                return 3;
            }
            case "drowned" -> {
                ThrownTrident trident = new ThrownTrident(level, player, new ItemStack(Items.TRIDENT));
                // Pickup is disallowed so the trident cannot be collected as a free item.
                trident.pickup = AbstractArrow.Pickup.DISALLOWED;
                trident.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, 2.5f, 1.0f);
                level.addFreshEntity(trident);
                sound(player, SoundEvents.DROWNED_SHOOT);
                return 3;
            }
            case "blaze" -> {
                // Three small fireballs, each aimed along the view plus Gaussian noise of 0.08 per
                // axis, spawned one block ahead of the eyes.
                for (int i = 0; i < 3; i++) {
                    Vec3 dir = look.add(ThreadLocalRandom.current().nextGaussian() * 0.08,
                            ThreadLocalRandom.current().nextGaussian() * 0.08,
                            ThreadLocalRandom.current().nextGaussian() * 0.08);
                    SmallFireball fireball = new SmallFireball(level, player, dir.normalize());
                    fireball.setPos(eye.add(look));
                    level.addFreshEntity(fireball);
                }
                sound(player, SoundEvents.BLAZE_SHOOT);
                return 3;
            }
            case "ghast" -> {
                // Explosion power is 1. The fireball is then passed to
                // PyromaneFireballManager.mark once spawned.
                LargeFireball fireball = new LargeFireball(level, player, look.normalize(), 1);
                fireball.setPos(eye.add(look));
                level.addFreshEntity(fireball);
                PyromaneFireballManager.mark(fireball);
                sound(player, SoundEvents.GHAST_SHOOT);
                return 3;
            }
            case "wither" -> {
                WitherSkull skull = new WitherSkull(level, player, look.normalize());
                skull.setPos(eye.add(look));
                level.addFreshEntity(skull);
                sound(player, SoundEvents.WITHER_SHOOT);
                return 1;
            }
            case "ender_dragon" -> {
                DragonFireball fireball = new DragonFireball(level, player, look.normalize());
                // Spawned two blocks ahead of the eyes rather than one.
                fireball.setPos(eye.add(look.scale(2.0)));
                level.addFreshEntity(fireball);
                sound(player, SoundEvents.ENDER_DRAGON_SHOOT);
                return 3;
            }
            case "evoker" -> {
                // Rangée de crocs qui remonte devant le joueur.
                double yaw = Math.toRadians(player.getYRot() + 90.0);
                // Spawns 16 fangs along the facing direction; the yaw is shifted by 90 degrees so
                // that cos and sin point forward.
                for (int i = 0; i < 16; i++) {
                    // Spacing is 1.25 blocks: the first fang lands at 1.25, the last at 20.
                    double d = 1.25 * (i + 1);
                    // The fang index is passed as its warmup delay, so the fangs appear one after
                    // another moving outward.
                    level.addFreshEntity(new EvokerFangs(level, player.getX() + Math.cos(yaw) * d, player.getY(),
                            player.getZ() + Math.sin(yaw) * d, (float) yaw, i, player));
                }
                sound(player, SoundEvents.EVOKER_CAST_SPELL);
                return 4;
            }
            case "illusioner" -> {
                // The blinding only happens if a target is aimed at within 24 blocks; the arrow is
                // fired either way.
                LivingEntity target = findTargetedLiving(player, 24.0);
                if (target != null) {
                    target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 400, 0));
                }
                shootArrow(player, null);
                sound(player, SoundEvents.ILLUSIONER_CAST_SPELL);
                return 4;
            }
            case "shulker" -> {
                // The bullet needs a living target within 16 blocks; without one there is no
                // cooldown.
                LivingEntity target = findTargetedLiving(player, 16.0);
                if (target == null) {
                    say(player, "Aucune cible.");
                    return 0;
                }
                // The bullet is given the target and the Y axis as its starting direction.
                level.addFreshEntity(new ShulkerBullet(level, player, target, Direction.Axis.Y));
                sound(player, SoundEvents.SHULKER_SHOOT);
                return 2;
            }
            // --- Corps à corps / zone ---------------------------------------------
            case "warden" -> {
                // Needs a living target within 15 blocks; a miss costs no cooldown.
                LivingEntity target = findTargetedLiving(player, 15.0);
                if (target == null) {
                    say(player, "Aucune cible.");
                    return 0;
                }
                Vec3 to = target.getEyePosition().subtract(eye);
                // One particle per whole block between eye and target, from 1 to just under the
                // distance; a target closer than 2 blocks gets no particles.
                for (int i = 1; i < (int) to.length(); i++) {
                    Vec3 p = eye.add(to.normalize().scale(i));
                    level.sendParticles(ParticleTypes.SONIC_BOOM, p.x, p.y, p.z, 1, 0, 0, 0, 0);
                }
                // 10 damage using the sonic boom damage source.
                target.hurtServer(level, level.damageSources().sonicBoom(player), 10.0f);
                // Knockback follows the horizontal direction to the target, scaled by 2.5, with a
                // fixed lift of 0.5.
                Vec3 push = to.normalize();
                target.push(push.x * 2.5, 0.5, push.z * 2.5);
                // hurtMarked makes the server send the new velocity to clients.
                target.hurtMarked = true;
                sound(player, SoundEvents.WARDEN_SONIC_BOOM);
                return 5;
            }
            case "creeper" -> {
                sound(player, SoundEvents.CREEPER_PRIMED);
                // Explosion of power 3 with ExplosionInteraction.NONE, so blocks are not
                // destroyed.
                level.explode(player, player.getX(), player.getY(), player.getZ(), 3.0f, Level.ExplosionInteraction.NONE);
                // Killing the player fires the AFTER_DEATH hook, which ends the form and starts
                // the transform cooldown; that is why this case returns 0.
                player.kill(level);
                return 0; // la mort applique déjà le cooldown
            }
            case "guardian", "elder_guardian" -> {
                // The elder variant adds a curse and a higher cooldown, and still counts as used
                // without a target.
                boolean elder = path.equals("elder_guardian");
                if (elder) {
                    // Every other player within 50 blocks of the user's box gets Mining Fatigue
                    // with amplifier 2 for 6000 ticks.
                    for (ServerPlayer other : level.getEntitiesOfClass(ServerPlayer.class,
                            player.getBoundingBox().inflate(50.0), p -> p != player)) {
                        other.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, 6000, 2));
                    }
                    sound(player, SoundEvents.ELDER_GUARDIAN_CURSE);
                }
                // Beam target within 15 blocks: 6 damage for a guardian, 8 for an elder guardian.
                LivingEntity target = findTargetedLiving(player, 15.0);
                if (target != null) {
                    Vec3 to = target.getEyePosition().subtract(eye);
                    for (int i = 1; i < (int) to.length(); i++) { // rayon du laser de gardien
                        Vec3 p = eye.add(to.normalize().scale(i));
                        level.sendParticles(ParticleTypes.BUBBLE, p.x, p.y, p.z, 2, 0.05, 0.05, 0.05, 0.0);
                    }
                    target.hurtServer(level, level.damageSources().indirectMagic(player, player), elder ? 8.0f : 6.0f);
                    sound(player, SoundEvents.GUARDIAN_ATTACK);
                } else if (!elder) {
                    say(player, "Aucune cible.");
                    return 0;
                }
                // 30 seconds for the elder, 3 for the plain guardian.
                return elder ? 30 : 3;
            }
            case "iron_golem" -> {
                // Melee range of 4 blocks; the hit deals 10 damage and throws the target up.
                LivingEntity target = findTargetedLiving(player, 4.0);
                if (target == null) {
                    say(player, "Aucune cible à portée.");
                    return 0;
                }
                target.hurtServer(level, level.damageSources().playerAttack(player), 10.0f);
                target.push(0, 0.8, 0);
                target.hurtMarked = true;
                sound(player, SoundEvents.IRON_GOLEM_ATTACK);
                return 2;
            }
            case "hoglin", "zoglin" -> {
                LivingEntity target = findTargetedLiving(player, 4.0);
                if (target == null) {
                    say(player, "Aucune cible à portée.");
                    return 0;
                }
                target.hurtServer(level, level.damageSources().playerAttack(player), 6.0f);
                target.push(0, 0.6, 0);
                target.hurtMarked = true;
                sound(player, SoundEvents.HOGLIN_ATTACK);
                return 2;
            }
            case "ravager" -> {
                // Hits every living entity within 4 blocks except the user: 6 damage each, pushed
                // away horizontally with a small lift.
                for (LivingEntity other : level.getEntitiesOfClass(LivingEntity.class,
                        player.getBoundingBox().inflate(4.0), e -> e != player)) {
                    other.hurtServer(level, level.damageSources().playerAttack(player), 6.0f);
                    // A target at the exact same position as the player gives a zero vector, so it
                    // gets only the vertical push.
                    Vec3 away = other.position().subtract(player.position()).normalize();
                    other.push(away.x * 1.5, 0.4, away.z * 1.5);
                    other.hurtMarked = true;
                }
                level.sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 1.0, player.getZ(),
                        40, 2.0, 0.5, 2.0, 0.05);
                sound(player, SoundEvents.RAVAGER_ROAR);
                return 6;
            }
            case "goat" -> {
                // The dash runs first, then a target within 4 blocks is looked for, so the ram
                // still costs the cooldown when nothing is hit.
                dash(player, 1.4, 0.2);
                LivingEntity target = findTargetedLiving(player, 4.0);
                if (target != null) {
                    target.hurtServer(level, level.damageSources().playerAttack(player), 4.0f);
                    target.push(look.x * 2.5, 0.5, look.z * 2.5);
                    target.hurtMarked = true;
                    sound(player, SoundEvents.GOAT_RAM_IMPACT);
                }
                return 5;
            }
            case "camel", "camel_husk" -> {
                dash(player, 1.6, 0.3);
                sound(player, SoundEvents.CAMEL_DASH);
                return 5;
            }
            case "vex" -> {
                dash(player, 1.2, 0.0);
                sound(player, SoundEvents.VEX_CHARGE);
                return 3;
            }
            case "phantom" -> {
                dash(player, 1.4, 0.0);
                sound(player, SoundEvents.PHANTOM_SWOOP);
                return 3;
            }
            case "enderman" -> {
                // Aims up to 32 blocks; the ray stops at block colliders and ignores fluids.
                Vec3 end = eye.add(look.scale(32.0));
                BlockHitResult hit = level.clip(new ClipContext(eye, end,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                // On a block hit, the destination is moved half a block back along the view so it
                // is not inside the block.
                Vec3 dest = hit.getType() == HitResult.Type.MISS ? end : hit.getLocation().subtract(look.scale(0.5));
                sound(player, SoundEvents.ENDERMAN_TELEPORT);
                // randomTeleport returns false when the spot is not usable; no cooldown is set
                // then.
                if (!player.randomTeleport(dest.x, dest.y, dest.z, true)) {
                    say(player, "Impossible de se téléporter ici.");
                    return 0;
                }
                sound(player, SoundEvents.ENDERMAN_TELEPORT);
                return 2;
            }
            case "pufferfish" -> {
                // Poison II for 120 ticks on every living entity within 3 blocks.
                for (LivingEntity other : level.getEntitiesOfClass(LivingEntity.class,
                        player.getBoundingBox().inflate(3.0), e -> e != player)) {
                    other.addEffect(new MobEffectInstance(MobEffects.POISON, 120, 1));
                }
                sound(player, SoundEvents.PUFFER_FISH_BLOW_UP);
                return 4;
            }
            // --- Soutien / divers -------------------------------------------------
            case "axolotl" -> {
                // Regeneration II for 200 ticks on the user, with a 30-second cooldown.
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
                sound(player, SoundEvents.AXOLOTL_HURT);
                return 30;
            }
            case "armadillo" -> {
                // Resistance III plus Slowness IV for 100 ticks: a defensive roll that slows the
                // user.
                player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 100, 2));
                player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 3));
                sound(player, SoundEvents.ARMADILLO_ROLL);
                return 10;
            }
            case "bee" -> {
                LivingEntity target = findTargetedLiving(player, 3.0);
                if (target == null) {
                    say(player, "Aucune cible à portée.");
                    return 0;
                }
                target.hurtServer(level, level.damageSources().playerAttack(player), 2.0f);
                target.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 0));
                sound(player, SoundEvents.BEE_STING);
                return 5;
            }
            case "chicken" -> {
                // Drops a real egg item at the player's feet, with a 60-second cooldown.
                level.addFreshEntity(new ItemEntity(level, player.getX(), player.getY(), player.getZ(),
                        new ItemStack(Items.EGG)));
                sound(player, SoundEvents.CHICKEN_EGG);
                return 60;
            }
            // -1 tells handleAbilityKey the form has no ability; no cooldown is stored.
            default -> { return -1; }
        }
    }

    /**
     * Fires a normal arrow along the player's view; an optional effect is added for tipped
     * variants.
     */
    private static void shootArrow(ServerPlayer player, MobEffectInstance effect) {
        ServerLevel level = player.level();
        Arrow arrow = new Arrow(level, player, new ItemStack(Items.ARROW), new ItemStack(Items.BOW));
        // Pickup is disallowed so the shots cannot be collected as arrows.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        if (effect != null) {
            arrow.addEffect(effect);
        }
        // Speed 3.0 and inaccuracy 1.0.
        arrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, 3.0f, 1.0f);
        level.addFreshEntity(arrow);
    }

    /** Propulsion en avant. */
    private static void dash(ServerPlayer player, double strength, double up) {
        // Replaces the current velocity rather than adding to it.
        Vec3 look = player.getLookAngle();
        // The vertical part is at least up. For example a level look with strength 1.4 and up 0.2
        // gives y = 0.2, while looking up with look.y of 0.5 gives 0.7.
        player.setDeltaMovement(look.x * strength, Math.max(up, look.y * strength), look.z * strength);
        // Marks the motion for sending to the client; without it, the player's own client would
        // not see the dash.
        player.hurtMarked = true;
    }

    //==================================================================================
    // Détection de cible
    //==================================================================================

    /** Mob visé (raycast sur les boîtes de collision). */
    public static Mob findTargetedMob(ServerPlayer player, double range) {
        // Only Mob instances are considered.
        LivingEntity living = findTargeted(player, range, e -> e instanceof Mob);
        return living instanceof Mob mob ? mob : null;
    }

    /** Être vivant visé. */
    public static LivingEntity findTargetedLiving(ServerPlayer player, double range) {
        // Accepts any living entity, players included.
        return findTargeted(player, range, e -> true);
    }

    /**
     * Picks the closest living entity whose slightly enlarged box the view ray crosses within
     * range, among those visible to the player.
     */
    private static LivingEntity findTargeted(ServerPlayer player, double range, Predicate<LivingEntity> filter) {
        ServerLevel level = player.level();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = eye.add(look.scale(range));
        // Candidates are only gathered from the player's box swept along the view and grown by 1
        // block, which limits the search to the area around the ray.
        AABB searchBox = player.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);

        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> e != player && e.isAlive() && !e.isSpectator() && filter.test(e))) {
            // Boxes are grown by 0.3 so near misses still count; the ray runs from the eyes to
            // exactly range blocks out.
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(eye, end);
            if (hit.isPresent()) {
                // Squared distance to the hit point is enough to compare candidates.
                double distance = eye.distanceToSqr(hit.get());
                // Line of sight is checked last, so a closer entity behind a wall does not block a
                // visible farther one.
                if (distance < bestDistance && player.hasLineOfSight(candidate)) {
                    best = candidate;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }
}
