// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags: plain damage-type tags with their members, not the game's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

/**
 * Tag members are fixed here in code, whereas the game fills damage-type tags from data packs.
 */
public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FIRE = tag("is_fire").add(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE,
            DamageTypes.LAVA, DamageTypes.HOT_FLOOR, DamageTypes.FIREBALL, DamageTypes.UNATTRIBUTED_FIREBALL);
    public static final TagKey<DamageType> IS_PROJECTILE = tag("is_projectile").add(DamageTypes.ARROW, DamageTypes.TRIDENT,
            DamageTypes.MOB_PROJECTILE, DamageTypes.FIREBALL, DamageTypes.UNATTRIBUTED_FIREBALL, DamageTypes.WITHER_SKULL,
            DamageTypes.THROWN, DamageTypes.WIND_CHARGE);

    private DamageTypeTags() {}

    private static TagKey<DamageType> tag(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }
}
