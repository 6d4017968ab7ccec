// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: plain effect holders registered by id, not the game's code.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEffects {
    private static final MobEffectCategory GOOD = MobEffectCategory.BENEFICIAL;
    private static final MobEffectCategory BAD = MobEffectCategory.HARMFUL;

    public static final Holder<MobEffect> SPEED = register("speed", new MobEffect(GOOD)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.speed"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> SLOWNESS = register("slowness", new MobEffect(BAD)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.slowness"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /**
     * Carries no modifier here; Minecraft's haste also raises attack speed.
     */
    public static final Holder<MobEffect> HASTE = register("haste", new MobEffect(GOOD));
    /**
     * Carries no modifier here; Minecraft's mining fatigue also lowers attack speed.
     */
    public static final Holder<MobEffect> MINING_FATIGUE = register("mining_fatigue", new MobEffect(BAD));
    public static final Holder<MobEffect> STRENGTH = register("strength", new MobEffect(GOOD)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.strength"), 3.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> INSTANT_DAMAGE = register("instant_damage", new MobEffect(BAD, true));
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost", new MobEffect(GOOD));
    public static final Holder<MobEffect> NAUSEA = register("nausea", new MobEffect(BAD));
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new MobEffect(GOOD));
    public static final Holder<MobEffect> RESISTANCE = register("resistance", new MobEffect(GOOD));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect(GOOD));
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", new MobEffect(GOOD));
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", new MobEffect(GOOD));
    public static final Holder<MobEffect> BLINDNESS = register("blindness", new MobEffect(BAD));
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", new MobEffect(GOOD));
    public static final Holder<MobEffect> HUNGER = register("hunger", new MobEffect(BAD));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(BAD)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.weakness"), -4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> POISON = register("poison", new MobEffect(BAD));
    public static final Holder<MobEffect> WITHER = register("wither", new MobEffect(BAD));
    /**
     * Carries no modifier here; Minecraft's absorption raises the maximum absorption attribute.
     */
    public static final Holder<MobEffect> ABSORPTION = register("absorption", new MobEffect(GOOD));
    public static final Holder<MobEffect> GLOWING = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL));
    public static final Holder<MobEffect> LEVITATION = register("levitation", new MobEffect(BAD));
    /**
     * Carries no modifier here; Minecraft's unluck lowers luck.
     */
    public static final Holder<MobEffect> UNLUCK = register("unluck", new MobEffect(BAD));
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", new MobEffect(GOOD));
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = register("hero_of_the_village", new MobEffect(GOOD));

    private MobEffects() {}

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("minecraft", path);
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        effect.hostName = name;
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, id(name), effect);
    }
}
