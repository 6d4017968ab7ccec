/*
 * Holds every power as a single shared instance, keyed by the string id that PowerManager stores
 * in player attachments and turns back into a Power through get. Each public constant calls
 * register while the class initializes, so the map fills in declaration order, and all() and ids()
 * report powers in that same order. PowerManager's draw walks all() once per rarity, so the rarity
 * passed to each constructor decides which weighted pool a power lands in. Because ids are written
 * into saves, renaming or removing one makes get return null for players who stored the old id.
 */
package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.effect.MobEffects;

/** Registre statique des puissances (les IDs sont persistés dans les saves). */
public final class Powers {

    private Powers() {}

    /**
     * Must stay above the register calls: static initializers run in textual order, so a map
     * declared lower down would still be null when the first constant is built. LinkedHashMap
     * keeps insertion order for iteration.
     */
    private static final Map<String, Power> REGISTRY = new LinkedHashMap<>();

    /**
     * The id becomes the key, so a second power with the same id replaces the first in the map,
     * while the earlier constant still points to its own, unregistered instance. The argument is
     * returned unchanged so each constant can be declared and registered in one expression.
     */
    private static <T extends Power> T register(T power) {
        REGISTRY.put(power.getId(), power);
        return power;
    }

    // ===================== Puissances communes =====================
    public static final Power MINEUR = register(new EffectPower("mineur", "Mineur", Rarity.COMMON,
            MobEffects.HASTE, 0, 60, true));
    /**
     * register receives whatever withLevel3Bonus returns, so that value is what get and all() hand
     * out for this id.
     */
    public static final Power FORCE = register(new EffectPower("force", "Force", Rarity.COMMON,
            MobEffects.STRENGTH, 0, 60, true)
            .withLevel3Bonus(MobEffects.RESISTANCE, 1));
    public static final Power LAPIN = register(new EffectPower("lapin", "Lapin", Rarity.COMMON,
            MobEffects.JUMP_BOOST, 1));
    public static final Power HERBORISTE = register(new SimplePower("herboriste", "Herboriste", Rarity.COMMON));
    public static final Power RESISTANCE = register(new EffectPower("resistance", "Résistance", Rarity.COMMON,
            MobEffects.RESISTANCE, 0, 60, true)
            .withLevel3Bonus(MobEffects.STRENGTH, 1));
    public static final Power POULPE = register(new SimplePower("poulpe", "Poulpe", Rarity.COMMON));
    public static final Power ECLAIREUR = register(new ItemPower("eclaireur", "Éclaireur", Rarity.COMMON));
    public static final Power PYROMANE = register(new SimplePower("pyromane", "Pyromane", Rarity.COMMON));
    public static final Power SUPER_VITESSE = register(new EffectPower("super_vitesse", "Super vitesse",
            Rarity.COMMON, MobEffects.SPEED, 0, 60, true));
    public static final Power TAUPE = register(new EffectPower("taupe", "Taupe", Rarity.COMMON,
            MobEffects.NIGHT_VISION, 0, 300));
    public static final Power EPINE = register(new SimplePower("epine", "Épine", Rarity.COMMON));

    // ===================== Puissances rares =====================
    public static final Power FOURMIS = register(new FourmisPower("fourmis", "Fourmis", Rarity.RARE));
    public static final Power MALEDICTION = register(new SimplePower("malediction", "Malédiction", Rarity.RARE));
    /**
     * PowerManager compares the current power against this constant with ==, for example to skip
     * onRemoved for a Voyageur; that only holds because get always returns this exact registered
     * instance.
     */
    public static final Power VOYAGEUR = register(new VoyageurPower("voyageur", "Voyageur", Rarity.RARE));
    public static final Power FOSSOYEUR = register(new ItemPower("fossoyeur", "Fossoyeur", Rarity.RARE));
    public static final Power EXPLOSION = register(new ItemPower("explosion", "Explosion", Rarity.RARE));
    public static final Power ESPION = register(new SimplePower("espion", "Espion", Rarity.RARE));
    public static final Power VILLAGEOIS = register(new VillageoisPower("villageois", "Villageois", Rarity.RARE));
    public static final Power VAMPIRE = register(new SimplePower("vampire", "Vampire", Rarity.RARE));
    public static final Power CAMELEON = register(new CameleonPower("cameleon", "Caméléon", Rarity.RARE));

    // ===================== Puissances épiques =====================
    public static final Power GLOUTON = register(new SatietyLockPower("glouton", "Glouton", Rarity.EPIC));
    public static final Power INVISIBILITE = register(new InvisibilitePower("invisibilite", "Invisibilité", Rarity.EPIC));
    public static final Power TELEPORTATION = register(new ItemPower("teleportation", "Téléportation", Rarity.EPIC));
    public static final Power SUPPORT = register(new SupportPower("support", "Support", Rarity.EPIC));
    /**
     * PowerManager keeps a saved permanent borrow on join only when the base power is this
     * instance or CHAOS, so changing either constant changes who keeps a borrow.
     */
    public static final Power MORPH = register(new SimplePower("morph", "Morph", Rarity.EPIC));
    public static final Power CORROSION = register(new SimplePower("corrosion", "Corrosion", Rarity.EPIC));
    public static final Power VENTRILOQUE = register(new SimplePower("ventriloque", "Ventriloque", Rarity.EPIC));
    public static final Power ARACHNIDE = register(new ArachnidePower("arachnide", "Arachnide", Rarity.EPIC));
    public static final Power CAUCHEMAR = register(new CauchemarPower("cauchemar", "Cauchemar", Rarity.EPIC));
    public static final Power STAR = register(new SimplePower("star", "Star", Rarity.EPIC));

    // ===================== Puissances légendaires =====================
    public static final Power PEGASE = register(new PegasePower("pegase", "Pégase", Rarity.LEGENDARY));
    public static final Power TRITON = register(new TritonPower("triton", "Triton", Rarity.LEGENDARY));
    public static final Power WARDEN = register(new WardenPower("warden", "Warden", Rarity.LEGENDARY));
    public static final Power PHENIX = register(new PhenixPower("phenix", "Phénix", Rarity.LEGENDARY));
    public static final Power ROI_PIGLIN = register(new RoiPiglinPower("roi_piglin", "Roi Piglin", Rarity.LEGENDARY));
    public static final Power CHRONOS = register(new SimplePower("chronos", "Chronos", Rarity.LEGENDARY));
    public static final Power FRACTURE = register(
            new SimplePower("fracture", "Fracture", Rarity.LEGENDARY));
    public static final Power ROI_END = register(new RoiEndPower("roi_end", "Roi de l'end", Rarity.LEGENDARY));
    public static final Power ABSORPTION = register(new AbsorptionPower("absorption", "Absorption", Rarity.LEGENDARY));
    public static final Power CHANGEFORME = register(new ChangeformePower("changeforme", "Changeforme", Rarity.LEGENDARY));

    // ===================== Puissances mystiques =====================
    public static final Power TONNERRE = register(new TonnerrePower("tonnerre", "Tonnerre", Rarity.MYSTIC));
    public static final Power VOLEUR = register(new VoleurPower("voleur", "Voleur", Rarity.MYSTIC));
    public static final Power CHAOS = register(new ChaosPower("chaos", "Chaos", Rarity.MYSTIC));
    public static final Power JOKER = register(new SimplePower("joker", "JoKer", Rarity.MYSTIC));

    // ===================== Puissances mythiques =====================
    public static final Power DRAGON = register(new DragonPower("dragon", "Dragon", Rarity.MYTHIC));
    public static final Power GEL = register(new GelPower("gel", "Gel", Rarity.MYTHIC));

    /** Force le chargement de la classe (déclenche les inscriptions du registre). */
    public static void bootstrap() {}

    /**
     * A null id, such as an unset POWER attachment, gives null without touching the map; an
     * unknown id also gives null, which PowerManager treats as having no power.
     */
    public static Power get(String id) {
        return id == null ? null : REGISTRY.get(id);
    }

    public static Collection<Power> all() {
        // Read-only view over the live map values: callers cannot add or remove powers through it,
        // and it reflects the registry in declaration order.
        return Collections.unmodifiableCollection(REGISTRY.values());
    }

    /** Ids de tous les pouvoirs. */
    public static List<String> ids() {
        // A fresh copy of the keys, so the caller may sort or edit the list without changing the
        // registry.
        return new ArrayList<>(REGISTRY.keySet());
    }
}
