package me.renlario.powercraft.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.renlario.powercraft.config.PowercraftConfig;
import me.renlario.powercraft.power.Power;
import me.renlario.powercraft.power.PowerActions;
import me.renlario.powercraft.power.PowerManager;
import me.renlario.powercraft.power.Powers;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/**
 * Enregistre les objets dedies a une puissance (detecteur, grenade...).
 */
public final class ModItems {

    /** Tous les objets dedies (PowerItem). */
    private static final List<PowerItem> ALL = new ArrayList<>();

    /**
     * Static fields run in declaration order. Each one registers its item when the class loads,
     * which bootstrap() triggers.
     */
    public static final PowerItem DETECTEUR = register("detecteur", Powers.ECLAIREUR, false,
            p -> seconds(PowercraftConfig.get().scoutCooldownSeconds), PowerActions::scout);

    public static final PowerItem GRENADE = register("grenade", Powers.EXPLOSION, false,
            // Niveau 2+ : recharge deux fois plus rapide.
            p -> seconds(PowerManager.getLevel(p) >= 2
                    ? PowercraftConfig.get().grenadeCooldownSeconds / 2
                    : PowercraftConfig.get().grenadeCooldownSeconds),
            PowerActions::grenade);

    /** Potion d'invisibilite : recharge reduite de moitie au niveau 2, aucune recharge a partir du niveau 3. */
    public static final PowerItem POTION_INVISIBILITE = register("potion_invisibilite", Powers.INVISIBILITE, true,
            p -> {
                if (PowerManager.getLevel(p) >= 3) {
                    // 0 makes PowerItem.use skip both the display cooldown and the logical
                    // cooldown.
                    return 0; // reutilisations sans limite
                }
                // Niveau 2 : recharge deux fois plus rapide.
                return seconds(PowerManager.getLevel(p) == 2
                        ? PowercraftConfig.get().invisibilityCooldownSeconds / 2
                        : PowercraftConfig.get().invisibilityCooldownSeconds);
            },
            PowerActions::invisibility);

    /** Port-aie : a partir du niveau 3, la recharge passe a 1 seconde. */
    public static final PowerItem PORT_AIE = register("port_aie", Powers.TELEPORTATION, true,
            p -> seconds(PowerManager.getLevel(p) >= 3
                    ? 1 : PowercraftConfig.get().teleportCooldownSeconds), PowerActions::teleport);

    public static final PowerItem PELLE_FUNEBRE = register("pelle_funebre", Powers.FOSSOYEUR, true,
            p -> seconds(PowercraftConfig.get().graveDiggerCooldownSeconds), PowerActions::graveDigger);

    public static final PowerItem BATON_DE_VIE = register("baton_de_vie", Powers.SUPPORT, false,
            p -> seconds(PowercraftConfig.get().supportCooldownSeconds), PowerActions::supportTransfer);

    private ModItems() {
    }

    /**
     * 20 ticks per second. Negative values are clamped to 0: for example, -5 gives 0 and 3 gives
     * 60.
     */
    private static int seconds(int s) {
        return Math.max(0, s) * 20;
    }

    private static PowerItem register(String name, Power power, boolean sneak, PowerItem.CooldownSupplier cooldown,
                                      PowerItem.Action action) {
        // Every item lives in the "powercraft" namespace. The name must be unique, or registration
        // fails.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("powercraft", name));
        PowerItem item = new PowerItem(
                new Item.Properties().setId(key).stacksTo(1), power, sneak, cooldown, action);
        Registry.register(BuiltInRegistries.ITEM, key, item);
        ALL.add(item);
        return item;
    }

    /** Tous les objets dedies, en lecture seule. */
    public static List<PowerItem> all() {
        // A read-only view of the live list, so later additions show through.
        return Collections.unmodifiableList(ALL);
    }

    /** Force l'initialisation (les champs statiques enregistrent l'objet au chargement). */
    public static void bootstrap() {
    }
}
