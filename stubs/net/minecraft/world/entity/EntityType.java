// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: a plain id, size and factory per kind, not the game's code.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.polarbear.PolarBear;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.hurtingprojectile.DragonFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    // Players: made by the server (ServerPlayer's constructor), never by create().
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F, false);

    // Hostile mobs.
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, 0.6F, 1.95F, false);
    public static final EntityType<Monster> ZOMBIE_VILLAGER = register("zombie_villager", Monster::new, 0.6F, 1.95F, false);
    public static final EntityType<Monster> HUSK = register("husk", Monster::new, 0.6F, 1.95F, false);
    public static final EntityType<Monster> DROWNED = register("drowned", Monster::new, 0.6F, 1.95F, false);
    public static final EntityType<Monster> SKELETON = register("skeleton", Monster::new, 0.6F, 1.99F, false);
    public static final EntityType<Monster> STRAY = register("stray", Monster::new, 0.6F, 1.99F, false);
    public static final EntityType<Monster> BOGGED = register("bogged", Monster::new, 0.6F, 1.99F, false);
    public static final EntityType<Monster> PARCHED = register("parched", Monster::new, 0.6F, 1.99F, false);
    public static final EntityType<Monster> CREEPER = register("creeper", Monster::new, 0.6F, 1.7F, false);
    public static final EntityType<Monster> SPIDER = register("spider", Monster::new, 1.4F, 0.9F, false);
    public static final EntityType<Monster> CAVE_SPIDER = register("cave_spider", Monster::new, 0.7F, 0.5F, false);
    public static final EntityType<EnderMan> ENDERMAN = register("enderman", EnderMan::new, 0.6F, 2.9F, false);
    public static final EntityType<Monster> BLAZE = register("blaze", Monster::new, 0.6F, 1.8F, true);
    public static final EntityType<Monster> WITCH = register("witch", Monster::new, 0.6F, 1.95F, false);
    public static final EntityType<Monster> EVOKER = register("evoker", Monster::new, 0.6F, 1.95F, false);
    public static final EntityType<Monster> ILLUSIONER = register("illusioner", Monster::new, 0.6F, 1.95F, false);
    public static final EntityType<Monster> PILLAGER = register("pillager", Monster::new, 0.6F, 1.95F, false);
    public static final EntityType<Monster> RAVAGER = register("ravager", Monster::new, 1.95F, 2.2F, false);
    public static final EntityType<Monster> VEX = register("vex", Monster::new, 0.4F, 0.8F, true);
    public static final EntityType<Monster> GUARDIAN = register("guardian", Monster::new, 0.85F, 0.85F, false);
    public static final EntityType<Monster> ELDER_GUARDIAN = register("elder_guardian", Monster::new, 2.0F, 2.0F, false);
    public static final EntityType<Shulker> SHULKER = register("shulker", Shulker::new, 1.0F, 1.0F, true);
    public static final EntityType<Monster> PIGLIN = register("piglin", Monster::new, 0.6F, 1.95F, false);
    public static final EntityType<Monster> PIGLIN_BRUTE = register("piglin_brute", Monster::new, 0.6F, 1.95F, false);
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = register("zombified_piglin", ZombifiedPiglin::new, 0.6F, 1.95F, true);
    public static final EntityType<Monster> HOGLIN = register("hoglin", Monster::new, 1.4F, 1.4F, false);
    public static final EntityType<Monster> ZOGLIN = register("zoglin", Monster::new, 1.4F, 1.4F, true);
    public static final EntityType<Monster> BREEZE = register("breeze", Monster::new, 0.6F, 1.77F, false);
    public static final EntityType<Monster> WARDEN = register("warden", Monster::new, 0.9F, 2.9F, true);
    public static final EntityType<Monster> PHANTOM = register("phantom", Monster::new, 0.9F, 0.5F, false);
    public static final EntityType<Monster> GHAST = register("ghast", Monster::new, 4.0F, 4.0F, true);
    public static final EntityType<Monster> ZOMBIE_NAUTILUS = register("zombie_nautilus", Monster::new, 0.875F, 0.95F, false);
    public static final EntityType<Monster> CAMEL_HUSK = register("camel_husk", Monster::new, 1.7F, 2.375F, false);
    public static final EntityType<Monster> WITHER = register("wither", Monster::new, 0.9F, 3.5F, true);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, 16.0F, 8.0F, true);

    // Animals and other mobs.
    public static final EntityType<Mob> CHICKEN = register("chicken", Mob::new, 0.4F, 0.7F, false);
    public static final EntityType<Mob> BEE = register("bee", Mob::new, 0.7F, 0.6F, false);
    public static final EntityType<Mob> PARROT = register("parrot", Mob::new, 0.5F, 0.9F, false);
    public static final EntityType<Mob> HAPPY_GHAST = register("happy_ghast", Mob::new, 4.0F, 4.0F, false);
    public static final EntityType<Mob> AXOLOTL = register("axolotl", Mob::new, 0.75F, 0.42F, false);
    public static final EntityType<Mob> TURTLE = register("turtle", Mob::new, 1.2F, 0.4F, false);
    public static final EntityType<Mob> FROG = register("frog", Mob::new, 0.5F, 0.5F, false);
    public static final EntityType<Mob> LLAMA = register("llama", Mob::new, 0.9F, 1.87F, false);
    public static final EntityType<Mob> TRADER_LLAMA = register("trader_llama", Mob::new, 0.9F, 1.87F, false);
    public static final EntityType<Mob> GOAT = register("goat", Mob::new, 0.9F, 1.3F, false);
    public static final EntityType<Mob> CAMEL = register("camel", Mob::new, 1.7F, 2.375F, false);
    public static final EntityType<Mob> ARMADILLO = register("armadillo", Mob::new, 0.7F, 0.65F, false);
    public static final EntityType<PolarBear> POLAR_BEAR = register("polar_bear", PolarBear::new, 1.4F, 1.4F, false);
    public static final EntityType<Mob> BAT = register("bat", Mob::new, 0.5F, 0.9F, false);
    public static final EntityType<Mob> ALLAY = register("allay", Mob::new, 0.35F, 0.6F, false);
    public static final EntityType<Mob> COD = register("cod", Mob::new, 0.5F, 0.3F, false);
    public static final EntityType<Mob> SALMON = register("salmon", Mob::new, 0.7F, 0.4F, false);
    public static final EntityType<Mob> TROPICAL_FISH = register("tropical_fish", Mob::new, 0.5F, 0.4F, false);
    public static final EntityType<Mob> PUFFERFISH = register("pufferfish", Mob::new, 0.7F, 0.7F, false);
    public static final EntityType<Mob> SQUID = register("squid", Mob::new, 0.8F, 0.8F, false);
    public static final EntityType<Mob> GLOW_SQUID = register("glow_squid", Mob::new, 0.8F, 0.8F, false);
    public static final EntityType<Mob> TADPOLE = register("tadpole", Mob::new, 0.4F, 0.3F, false);
    public static final EntityType<Mob> NAUTILUS = register("nautilus", Mob::new, 0.875F, 0.95F, false);
    public static final EntityType<Mob> DOLPHIN = register("dolphin", Mob::new, 0.9F, 0.6F, false);
    public static final EntityType<Mob> SNOW_GOLEM = register("snow_golem", Mob::new, 0.7F, 1.9F, false);
    public static final EntityType<Mob> IRON_GOLEM = register("iron_golem", Mob::new, 1.4F, 2.7F, false);

    // Things that are not alive.
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, false);
    public static final EntityType<PrimedTnt> TNT = register("tnt", PrimedTnt::new, 0.98F, 0.98F, true);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, 0.0F, 0.0F, true);
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = register("block_display", Display.BlockDisplay::new, 0.0F, 0.0F, false);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5F, 0.5F, false);
    public static final EntityType<ThrownTrident> TRIDENT = register("trident", ThrownTrident::new, 0.5F, 0.5F, false);
    public static final EntityType<Snowball> SNOWBALL = register("snowball", Snowball::new, 0.25F, 0.25F, false);
    public static final EntityType<ThrownSplashPotion> SPLASH_POTION = register("splash_potion", ThrownSplashPotion::new, 0.25F, 0.25F, false);
    public static final EntityType<SmallFireball> SMALL_FIREBALL = register("small_fireball", SmallFireball::new, 0.3125F, 0.3125F, true);
    public static final EntityType<LargeFireball> FIREBALL = register("fireball", LargeFireball::new, 1.0F, 1.0F, true);
    public static final EntityType<WitherSkull> WITHER_SKULL = register("wither_skull", WitherSkull::new, 0.3125F, 0.3125F, true);
    public static final EntityType<DragonFireball> DRAGON_FIREBALL = register("dragon_fireball", DragonFireball::new, 1.0F, 1.0F, true);
    public static final EntityType<WindCharge> WIND_CHARGE = register("wind_charge", WindCharge::new, 0.3125F, 0.3125F, true);
    public static final EntityType<ShulkerBullet> SHULKER_BULLET = register("shulker_bullet", ShulkerBullet::new, 0.3125F, 0.3125F, true);
    public static final EntityType<LlamaSpit> LLAMA_SPIT = register("llama_spit", LlamaSpit::new, 0.25F, 0.25F, false);
    public static final EntityType<EvokerFangs> EVOKER_FANGS = register("evoker_fangs", EvokerFangs::new, 0.5F, 0.8F, false);

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private Identifier id;

    public EntityType(EntityFactory<T> factory, EntityDimensions dimensions, boolean fireImmune) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width,
            float height, boolean fireImmune) {
        // Every kind gets scalable dimensions with its eye height at 0.85 of its height. The
        // game's builder sets its own eye height for many kinds, for example 1.74 for zombies, so
        // eye positions here can differ from the game's.
        EntityType<T> type = new EntityType<>(factory, EntityDimensions.scalable(width, height), fireImmune);
        type.id = Identifier.fromNamespaceAndPath("minecraft", name);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, type.id, type);
    }

    public static Identifier getKey(EntityType<?> type) {
        return type.id;
    }

    public Component getDescription() {
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    /** A new entity of this kind in the level, not yet added to it (null for players). */
    public T create(Level level, EntitySpawnReason reason) {
        // The spawn reason is not used. There is also no check of the level's enabled features, a
        // check for which the game returns null.
        return factory == null ? null : factory.create(this, level);
    }

    /** Creates the entity at the centre of the block and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        // Yaw and pitch are always 0 here. The game gives a new entity a random yaw, calls
        // finalizeSpawn on mobs and adds the entity's passengers together with it.
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    @Override
    public String toString() {
        return "entity.minecraft." + (id == null ? "?" : id.getPath());
    }
}
