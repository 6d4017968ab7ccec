// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: plain health, effects, attributes and equipment, not the game's code.
package net.minecraft.world.entity;

import host.Log;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    private LivingEntity lastHurtMob;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;

    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int hurtTime;
    public int deathTime;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    public float attackAnim;
    public float oAttackAnim;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.hasSupplier(type) ? DefaultAttributes.getSupplier(type)
                : createLivingAttributes().build();
        this.attributes = supplier.hostCreateInstances(this::onAttributeUpdated);
        this.health = getMaxHealth();
        refreshDimensions();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // Only these four attributes are present. The game's list also holds armour, knockback
        // resistance, gravity, step height and more, so calling getAttributeValue for those on an
        // entity without a registered supplier throws here.
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.JUMP_STRENGTH)
                .add(Attributes.SCALE);
    }

    // ---- attributes ----

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("No attribute " + attribute.getRegisteredName() + " on " + hostName());
        return instance.getValue();
    }

    /** Host: every attribute instance this entity has. */
    public Map<Holder<Attribute>, AttributeInstance> hostAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    private void onAttributeUpdated(AttributeInstance instance) {
        if (instance.getAttribute().equals(Attributes.MAX_HEALTH)) {
            float max = getMaxHealth();
            if (health > max) setHealth(max);
        } else if (instance.getAttribute().equals(Attributes.SCALE)) {
            refreshDimensions();
        }
    }

    public float getScale() {
        AttributeInstance scale = attributes.get(Attributes.SCALE);
        return scale == null ? 1.0F : (float) scale.getValue();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose).scale(getScale());
    }

    public EntityDimensions getDefaultDimensions(Pose pose) {
        return getType().getDimensions();
    }

    // ---- health ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float value) {
        float before = health;
        health = Math.max(0.0F, Math.min(getMaxHealth(), value));
        if (health != before) {
            Log.print("health " + hostName() + " " + fmt(before) + " -> " + fmt(health));
        }
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity entity) {
        this.lastHurtByMob = entity;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public void setLastHurtMob(Entity entity) {
        this.lastHurtMob = entity instanceof LivingEntity living ? living : null;
    }

    /** Damage that does not reach this entity at all (before Fabric's ALLOW_DAMAGE). */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        if (source.is(DamageTypes.GENERIC_KILL) || source.is(DamageTypes.FELL_OUT_OF_WORLD)) return false;
        return source.is(DamageTypeTags.IS_FIRE) && (fireImmune() || hasEffect(MobEffects.FIRE_RESISTANCE));
    }

    /**
     * Fabric's ALLOW_DAMAGE, then the health goes down (Resistance and absorption taken off); a
     * lethal hit asks ALLOW_DEATH and dies (AFTER_DEATH) unless a listener refuses; AFTER_DAMAGE
     * follows when the entity still lives (e.g. a listener healed it).
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike the game, no armour, enchantment or shield reduces the damage, and no
        // invulnerability window follows a hit, so each hit counts in full. There is also no
        // knockback, and no totem saves the entity from death.
        if (isRemoved() || isDeadOrDying() || isInvulnerableTo(level, source)) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        float base = amount;
        float dealt = amount;
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL)) {
            dealt = Math.max(0.0F, dealt * (1.0F - 0.2F * (resistance.getAmplifier() + 1)));
        }
        float absorbed = Math.min(absorptionAmount, dealt);
        absorptionAmount -= absorbed;
        dealt -= absorbed;
        float before = health;
        health = Math.max(0.0F, health - dealt);
        Entity attacker = source.getEntity();
        Log.print("hurt " + hostName() + " " + fmt(base) + " " + source.getMsgId()
                + (attacker != null ? " by " + attacker.hostName() : "")
                + ": " + fmt(before) + " -> " + fmt(health)
                + (absorbed > 0 ? " (absorbed " + fmt(absorbed) + ")" : ""));
        hurtTime = 10;
        if (attacker instanceof LivingEntity living) {
            setLastHurtByMob(living);
            living.setLastHurtMob(this);
        }
        if (isDeadOrDying() && ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, base)) {
            die(source);
        }
        if (!isDeadOrDying()) {
            ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, base, dealt, false);
        }
        return true;
    }

    /** Prints the death, drops what the entity drops, then Fabric's AFTER_DEATH. */
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        dead = true;
        if (health > 0.0F) health = 0.0F;
        Entity killer = source.getEntity();
        Log.print("death " + hostName() + " (" + source.getMsgId() + (killer != null ? " by " + killer.hostName() : "") + ")");
        setPose(Pose.DYING);
        stopUsingItem();
        dropAllDeathLoot((ServerLevel) level(), source);
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }

    /**
     * In this stub nothing drops. The game's version drops the loot table's items, the equipment
     * and experience.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
    }

    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, level.damageSources().source(DamageTypes.GENERIC_KILL), Float.MAX_VALUE);
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    /** A new effect is printed; the same effect again only merges (stronger or longer), silently. */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        Holder<MobEffect> effect = instance.getEffect();
        if (effect.value().isInstantenous()) {
            hostApplyInstant(effect, instance.getAmplifier(), source);
            return true;
        }
        MobEffectInstance current = activeEffects.get(effect);
        if (current == null) {
            activeEffects.put(effect, instance);
            Log.print("effect + " + hostName() + " " + instance);
            onEffectAdded(instance);
            return true;
        }
        int oldAmplifier = current.getAmplifier();
        boolean changed = current.update(instance);
        if (changed && current.getAmplifier() != oldAmplifier) {
            effect.value().removeAttributeModifiers(this);
            effect.value().addAttributeModifiers(this, current.getAmplifier());
        }
        return changed;
    }

    private void onEffectAdded(MobEffectInstance instance) {
        instance.getEffect().value().addAttributeModifiers(this, instance.getAmplifier());
        if (instance.getEffect().equals(MobEffects.ABSORPTION)) {
            setAbsorptionAmount(Math.max(absorptionAmount, 4.0F * (instance.getAmplifier() + 1)));
        }
    }

    private void onEffectRemoved(MobEffectInstance instance) {
        Log.print("effect - " + hostName() + " " + instance.getEffect().value().hostName());
        instance.getEffect().value().removeAttributeModifiers(this);
        if (instance.getEffect().equals(MobEffects.ABSORPTION)) {
            setAbsorptionAmount(0.0F);
        }
    }

    /** Instant damage hurts (6 per level). */
    public void hostApplyInstant(Holder<MobEffect> effect, int amplifier, Entity source) {
        // Only instant damage does anything here. Instant health heals nothing, whereas the game
        // heals 4 << amplifier, and the game's reversal of both effects for undead mobs does not
        // happen.
        if (effect.equals(MobEffects.INSTANT_DAMAGE) && level() instanceof ServerLevel serverLevel) {
            hurtServer(serverLevel, source == null ? serverLevel.damageSources().magic()
                    : serverLevel.damageSources().indirectMagic(source, source instanceof net.minecraft.world.entity.projectile.Projectile p ? p.getOwner() : source),
                    6 << amplifier);
        }
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    /** Poison, wither and regeneration act now and then; every duration counts down; run-out ones go. */
    protected void tickEffects() {
        if (!(level() instanceof ServerLevel serverLevel) || isDeadOrDying()) return;
        for (Holder<MobEffect> effect : new ArrayList<>(activeEffects.keySet())) {
            MobEffectInstance instance = activeEffects.get(effect);
            if (instance == null) continue;
            if (isAlive()) {
                if (effect.equals(MobEffects.POISON) && instance.hostPulses(25) && health > 1.0F) {
                    hurtServer(serverLevel, serverLevel.damageSources().magic(), 1.0F);
                } else if (effect.equals(MobEffects.WITHER) && instance.hostPulses(40)) {
                    hurtServer(serverLevel, serverLevel.damageSources().wither(), 1.0F);
                } else if (effect.equals(MobEffects.REGENERATION) && instance.hostPulses(50) && health < getMaxHealth()) {
                    heal(1.0F);
                }
            }
            if (activeEffects.get(effect) == instance && !instance.tickDown()) {
                activeEffects.remove(effect);
                onEffectRemoved(instance);
            }
        }
    }

    @Override
    public boolean isInvisible() {
        return super.isInvisible() || hasEffect(MobEffects.INVISIBILITY);
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Share of the four armour slots that hold something. */
    public float getArmorCoverPercentage() {
        int filled = 0;
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            if (!getItemBySlot(slot).isEmpty()) filled++;
        }
        return filled / 4.0F;
    }

    // ---- sight and movement ----

    /** How well a looker can make this entity out: less when sneaking, much less when invisible. */
    public double getVisibilityPercent(Entity looker) {
        // The looker is ignored here. The game also halves visibility when this entity wears a mob
        // head of the looker's own kind.
        double visibility = 1.0;
        if (isDiscrete()) visibility *= 0.8;
        if (isInvisible()) visibility *= 0.7 * Math.max(getArmorCoverPercentage(), 0.1F);
        return visibility;
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        if (other.getEyePosition().distanceTo(getEyePosition()) > 128.0) return false;
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    /** No ladder, vine or other climbable block exists in this stand-in, so nothing climbs here. */
    public boolean onClimbable() {
        return false;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08;
    }

    public boolean isFallFlying() {
        // This always returns false in this stub, so nothing glides. In the game the value follows
        // the entity's elytra flight flag.
        return false;
    }

    /** Goes to the first standing place at or below the point, if its two blocks are free. */
    public boolean randomTeleport(double x, double y, double z, boolean broadcast) {
        // The broadcast flag is ignored. The game uses it to send the teleport particle event to
        // clients.
        BlockPos pos = BlockPos.containing(x, y, z);
        int minY = level().getMinY();
        while (pos.getY() > minY && !hostSolidAt(pos.below())) {
            pos = pos.below();
        }
        if (pos.getY() <= minY || hostSolidAt(pos) || hostSolidAt(pos.above())) return false;
        teleportTo(x, pos.getY(), z);
        return true;
    }

    public void swing(InteractionHand hand) {
        // This always restarts the swing. The game lets a swing still in its first half go on, and
        // it sends the swing animation to clients.
        swinging = true;
        swingTime = 0;
        swingingArm = hand;
    }

    // ---- using items ----

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
        usedItemHand = hand;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** The held use goes on each tick; when its time is up the item finishes and its result goes to the hand. */
    protected void updateUsingItem() {
        if (!isUsingItem()) return;
        if (getItemInHand(usedItemHand) != useItem) {
            stopUsingItem();
            return;
        }
        ItemStack stack = useItem;
        stack.getItem().onUseTick(level(), this, stack, useItemRemaining);
        if (--useItemRemaining <= 0 && !level().isClientSide()) {
            ItemStack result = stack.getItem().finishUsingItem(stack, level(), this);
            if (result != stack) setItemInHand(usedItemHand, result);
            stopUsingItem();
        }
    }

    // ---- tick ----

    @Override
    public void tick() {
        super.tick();
        tickEffects();
        updateUsingItem();
        if (hurtTime > 0) hurtTime--;
        oAttackAnim = attackAnim;
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
        attackAnim = swingTime / 6.0F;
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        yBodyRot = getYRot();
        yHeadRot = getYRot();
        double dx = getX() - xo;
        double dz = getZ() - zo;
        walkAnimation.update((float) Math.min(Math.sqrt(dx * dx + dz * dz) * 4.0, 1.0), 0.4F);
        if (onClimbable()) fallDistance = 0;
        if (isDeadOrDying()) tickDeath();
    }

    /** A dead mob stays 20 ticks, then leaves its level; a player stays until it respawns. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved() && !(this instanceof net.minecraft.world.entity.player.Player)) {
            discard();
        }
    }

    protected static String fmt(float value) {
        return value >= 1.0E6F ? "max" : String.format(Locale.ROOT, "%.1f", value);
    }
}
