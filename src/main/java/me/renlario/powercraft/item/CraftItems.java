/*
 * Creates the mod's crafted items and registers each one in the game's item registry under the
 * "powercraft" namespace. This happens while the static fields initialise, in declaration order.
 * Each registered item is also kept in a list that all() exposes. Calling bootstrap() is what
 * triggers that class initialisation.
 */
package me.renlario.powercraft.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/**
 * Items obtenus en craft.
 */
public final class CraftItems {

    /**
     * Must stay declared above the item fields. Static initialisers run top to bottom, so
     * register() would otherwise meet a null list.
     */
    private static final List<Item> ALL = new ArrayList<>();

    public static final Item ESSENCE_DU_NETHER = register("essence_du_nether", Item::new);
    /**
     * register() returns the object the factory built, so this cast matches the
     * SphereDePouvoirItem constructor.
     */
    public static final SphereDePouvoirItem SPHERE_DE_POUVOIR =
            (SphereDePouvoirItem) register("sphere_de_pouvoir", SphereDePouvoirItem::new);
    public static final PuissanceDuDragonItem PUISSANCE_DU_DRAGON =
            (PuissanceDuDragonItem) register("puissance_du_dragon", PuissanceDuDragonItem::new);
    public static final PuissanceDuGelItem PUISSANCE_DU_GEL =
            (PuissanceDuGelItem) register("puissance_du_gel", PuissanceDuGelItem::new);
    public static final Item ECAILLE_DE_DRAGON = register("ecaille_de_dragon", Item::new);
    public static final LivrePowercraftItem LIVRE_POWERCRAFT =
            (LivrePowercraftItem) register("livre_powercraft", LivrePowercraftItem::new);

    public static final SphereVoleeItem SPHERE_VOLEE =
            (SphereVoleeItem) register("sphere_volee", SphereVoleeItem::new);

    private CraftItems() {}

    private static Item register(String name, Function<Item.Properties, ? extends Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(
                Registries.ITEM, Identifier.fromNamespaceAndPath("powercraft", name));
        // The key is set on the properties before construction, and the same key is used for
        // registration.
        Item item = factory.apply(new Item.Properties().setId(key));
        Registry.register(BuiltInRegistries.ITEM, key, item);
        ALL.add(item);
        return item;
    }

    public static List<Item> all() {
        // A read-only view over the live list, not a copy.
        return Collections.unmodifiableList(ALL);
    }

    /**
     * The empty body is enough: any static call initialises the class, which runs every
     * register().
     */
    public static void bootstrap() {
        // Force le chargement du champ statique pour l'enregistrement.
    }
}
