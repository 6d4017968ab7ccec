// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantments: keys of the enchantments the mod names, plain stand-in, not the game's code.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds only five enchantment keys, unlike the game's class, which has one per vanilla
 * enchantment; bootstrap registers each with just a translated name rather than a full definition.
 */
public final class Enchantments {
    public static final ResourceKey<Enchantment> CHANNELING = key("channeling");
    public static final ResourceKey<Enchantment> LOYALTY = key("loyalty");
    public static final ResourceKey<Enchantment> IMPALING = key("impaling");
    public static final ResourceKey<Enchantment> MENDING = key("mending");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");

    private Enchantments() {}

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
    }

    /** Fills the server's enchantment registry with these entries. */
    public static void bootstrap(Registry<Enchantment> registry) {
        for (ResourceKey<Enchantment> key : List.of(CHANNELING, LOYALTY, IMPALING, MENDING, UNBREAKING)) {
            Identifier id = key.location();
            Registry.register(registry, key,
                    new Enchantment(Component.translatable("enchantment." + id.getNamespace() + "." + id.getPath())));
        }
    }
}
