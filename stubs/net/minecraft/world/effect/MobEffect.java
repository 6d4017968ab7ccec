// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: a plain effect kind with its attribute modifiers, not the game's code.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private record Template(Identifier id, double amount, AttributeModifier.Operation operation) {}

    private final MobEffectCategory category;
    private final boolean instantenous;
    private final Map<Holder<Attribute>, Template> modifiers = new LinkedHashMap<>();
    /** Host: the id path (e.g. "strength"), set when MobEffects registers it. */
    String hostName = "?";

    /**
     * Takes no colour, while Minecraft's MobEffect constructor also takes the effect's colour.
     */
    MobEffect(MobEffectCategory category) {
        this(category, false);
    }

    /**
     * Instant effects are a flag here; Minecraft uses an InstantenousMobEffect subclass whose
     * isInstantenous returns true.
     */
    MobEffect(MobEffectCategory category, boolean instantenous) {
        this.category = category;
        this.instantenous = instantenous;
    }

    public boolean isBeneficial() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    public boolean isInstantenous() {
        return instantenous;
    }

    /** Host: the id path used in printed lines. */
    public String hostName() {
        return hostName;
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount,
            AttributeModifier.Operation operation) {
        modifiers.put(attribute, new Template(id, amount, operation));
        return this;
    }

    /** Puts this effect's modifiers, scaled by level (amplifier + 1), on the entity. */
    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, t) -> {
            AttributeInstance instance = entity.getAttribute(attribute);
            if (instance != null) {
                instance.addOrUpdateTransientModifier(new AttributeModifier(t.id(), t.amount() * (amplifier + 1), t.operation()));
            }
        });
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        modifiers.forEach((attribute, t) -> {
            AttributeInstance instance = entity.getAttribute(attribute);
            if (instance != null) instance.removeModifier(t.id());
        });
    }

    @Override
    public String toString() {
        return hostName;
    }
}
