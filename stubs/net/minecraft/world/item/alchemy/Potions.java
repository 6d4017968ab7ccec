// Stand-in for Minecraft's net.minecraft.world.item.alchemy.Potions: the potions the mod names, plain stand-in, not the game's code.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Only four potions are registered here, while the game's Potions has many more, including long
 * and strong variants.
 */
public final class Potions {
    public static final Holder<Potion> POISON = register("poison", new MobEffectInstance(MobEffects.POISON, 900));
    public static final Holder<Potion> HARMING = register("harming", new MobEffectInstance(MobEffects.INSTANT_DAMAGE, 1));
    public static final Holder<Potion> SLOWNESS = register("slowness", new MobEffectInstance(MobEffects.SLOWNESS, 1800));
    public static final Holder<Potion> WEAKNESS = register("weakness", new MobEffectInstance(MobEffects.WEAKNESS, 1800));

    private Potions() {}

    private static Holder<Potion> register(String name, MobEffectInstance effect) {
        return Registry.registerForHolder(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name),
                new Potion(effect));
    }
}
