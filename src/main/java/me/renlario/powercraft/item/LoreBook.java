/*
 * Builds a written-book ItemStack whose pages are text components assembled in memory. buildPages
 * appends a cover and a reserved slot for the contents page. It then adds fixed pages on basics,
 * teams and grades, one or more pages per rarity from the static Entry arrays, and finally pages
 * on crafting, items and commands. As each section starts, its zero-based page index is recorded
 * in a map. Once every page exists, the reserved slot is replaced by a contents page whose
 * clickable lines are built from those indices. Small helpers style single lines, and page() joins
 * them with newlines.
 */
package me.renlario.powercraft.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.renlario.powercraft.config.PowercraftConfig;
import me.renlario.powercraft.power.GradeTier;
import me.renlario.powercraft.power.Rarity;
import me.renlario.powercraft.power.Team;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * Fabrique l'objet "livre PowerCraft" : un sommaire cliquable, puis un resume du mod
 * (puissances, equipes, craft, objets) avec une navigation vers chaque section.
 */
public final class LoreBook {

    private LoreBook() {
    }

    /**
     * Each call rebuilds every page and returns a new written book; nothing is cached between
     * calls.
     */
    public static ItemStack create() {
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);

        // Wraps every page with passThrough and collects them into an unmodifiable list of the
        // Filterable type that WrittenBookContent takes for its pages.
        List<Filterable<Component>> pages = buildPages().stream().<Filterable<Component>>map(Filterable::passThrough).toList();
        // Pages sans variante filtree : le texte vient du mod, pas d'un joueur.
        WrittenBookContent content = new WrittenBookContent(
                Filterable.passThrough("Guide PowerCraft"), "PowerCraft", 0, pages, true);
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, content);
        return book;
    }

    /** Construit les pages : couverture, sommaire, puis les sections. Les numeros de page du
     *  sommaire sont calcules au fur et a mesure (jamais de chiffres en dur a maintenir). */
    private static List<Component> buildPages() {
        List<Component> pages = new ArrayList<>();
        // Keys are matched only by name in sommaire, so each put must use the same spelling as its
        // get there; a missing key would unbox null into navLine's int parameter and throw a
        // NullPointerException.
        Map<String, Integer> at = new LinkedHashMap<>(); // cle de section -> index de page (0-base)

        pages.add(cover()); // 0
        // The null keeps index 1 free because the contents page can only be built once all later
        // pages are counted; it must be replaced before the list is returned.
        pages.add(null);    // sommaire, rempli a la fin (place reservee 1)
        // Recording pages.size() just before an add gives the index the next page will occupy,
        // here 2.
        at.put("bases", pages.size());
        pages.add(page(title("L'essentiel"),
                line("Puissance aléatoire à la 1ère connexion,"),
                line("gardée pour toujours."),
                line("3 touches dédiées (Options > Commandes) :"),
                line("\"Pouvoir\", \"Chaos\" et \"Chronos niv.3\".")));
        // This page has no key of its own: the L'essentiel link lands on index 2, and this page
        // follows at index 3.
        pages.add(page(title("Raretés"),
                rarityLine(Rarity.COMMON),
                rarityLine(Rarity.RARE),
                rarityLine(Rarity.EPIC),
                rarityLine(Rarity.LEGENDARY),
                rarityLine(Rarity.MYSTIC),
                Component.literal("Mythique : craft uniquement").withStyle(Rarity.MYTHIC.getColor())));
        at.put("equipes", pages.size());
        pages.add(page(title("Équipes"),
                teamLine("Civil", ChatFormatting.GRAY, "ne frappe pas, tuable 1 fois/15 min de jeu, seul à enchanter (table)."),
                teamLine("Héros", ChatFormatting.GREEN, "PvP contre Criminels (+pts) et Civils (-pts)."),
                teamLine("Criminel", ChatFormatting.RED, "PvP contre tous (Civils : demi-pts)."),
                line("/powercraft team <équipe> pour changer.")));
        // Only HEROS tiers are queried, at 0, 50, 200, 500 and 1000 points; the gray note states
        // that the Criminel tiers are the same.
        pages.add(page(title("Grades"),
                gray("(mêmes paliers Héros/Criminel)"),
                gradeLine(GradeTier.of(Team.HEROS, 0)),
                gradeLine(GradeTier.of(Team.HEROS, 50)),
                gradeLine(GradeTier.of(Team.HEROS, 200)),
                gradeLine(GradeTier.of(Team.HEROS, 500)),
                gradeLine(GradeTier.of(Team.HEROS, 1000))));

        // Sections par rarete, chacune sur une ou plusieurs pages.
        at.put("commun", pages.size());
        // Traced with MAX_PER_PAGE 4: COMMUN's 11 entries take indices 6 to 8, so rare starts at
        // 9; RARE takes 9 to 11, EPIQUE 12 to 14, LEGENDAIRE 15 to 17, MYSTIQUE 18 and MYTHIQUE
        // 19, leaving craft at 20.
        addRarityPages(pages, Rarity.COMMON, COMMUN);
        at.put("rare", pages.size());
        addRarityPages(pages, Rarity.RARE, RARE);
        at.put("epique", pages.size());
        addRarityPages(pages, Rarity.EPIC, EPIQUE);
        at.put("legendaire", pages.size());
        addRarityPages(pages, Rarity.LEGENDARY, LEGENDAIRE);
        at.put("mystique", pages.size());
        addRarityPages(pages, Rarity.MYSTIC, MYSTIQUE);
        at.put("mythique", pages.size());
        addRarityPages(pages, Rarity.MYTHIC, MYTHIQUE);

        at.put("craft", pages.size());
        pages.add(page(title("Craft"),
                line("Essence du nether"),
                line("Sphère de Pouvoir"),
                line("Œuf de dragon"),
                line("Puissance du dragon"),
                line("Livre PowerCraft")));
        // This page has no key of its own and is reached through the Craft & objets link, one page
        // before it.
        pages.add(page(title("Objets dédiés"),
                line("Radar"),
                line("Grenade"),
                line("Potion d'invisibilité"),
                line("Port-aïe !"),
                line("Pelle funèbre"),
                line("Bâton de vie")));
        // Last page; with the current arrays the book has 23 pages, indices 0 to 22.
        pages.add(page(title("Commandes"),
                line("/powercraft power"),
                line("/powercraft team"),
                Component.literal("Bonne partie !").withStyle(ChatFormatting.GOLD)));

        // Replaces the null placeholder; the contents page stays at index 1, which the player sees
        // as page 2.
        pages.set(1, sommaire(at)); // sommaire en page 2
        return pages;
    }

    /**
     * One power sheet: a name shown in bold, followed by its description, rendered by powerLine.
     */
    private record Entry(String name, String desc) {}

    /**
     * Entries print in array order; adding or removing one shifts the page indices of later
     * sections, and the contents page follows those shifts automatically.
     */
    private static final Entry[] COMMUN = {
            new Entry("Mineur", "Hâte permanente"),
            new Entry("Force", "Force permanente"),
            new Entry("Lapin", "Saut amélioré"),
            new Entry("Résistance", "Résistance aux dégâts"),
            new Entry("Super vitesse", "Vitesse permanente"),
            new Entry("Herboriste", "Fait pousser la végétation (shift+clic droit)"),
            new Entry("Poulpe", "Coup porté = victime en surbrillance"),
            new Entry("Pyromane", "Coup porté = victime enflammée"),
            new Entry("Radar", "Objet dédié : surbrillance à distance"),
            new Entry("Taupe", "Vision nocturne, minerai parfois doublé"),
            new Entry("Épine", "Coup reçu = chance de renvoyer des dégâts"),
    };

    private static final Entry[] RARE = {
            new Entry("Fourmis", "Touche dédiée : réduit sa taille"),
            new Entry("Malédiction", "Coup porté = faim en plus des dégâts"),
            new Entry("Voyageur", "Touche dédiée : coffre de l'End"),
            new Entry("Fossoyeur", "Objet dédié : invoque des alliés morts-vivants"),
            new Entry("Explosion", "Objet dédié : TNT sans dégât de bloc"),
            new Entry("Espion", "Touche dédiée : révèle un pouvoir à distance"),
            new Entry("Vampire", "Vol de vie sur les dégâts infligés"),
            new Entry("Caméléon", "Invisible accroupi et immobile"),
            new Entry("Villageois", "Héros du village + golems alliés"),
    };

    private static final Entry[] EPIQUE = {
            new Entry("Glouton", "Niv.1 : 2 steaks/5 min ; niv.2+ : jamais affamé"),
            new Entry("Invisibilité", "Objet dédié : invisible quelques secondes"),
            new Entry("Téléportation", "Objet dédié : avance d'un coup"),
            new Entry("Support", "Soins + transfère des PV à un allié"),
            new Entry("Morph", "Coup porté = emprunte le pouvoir adverse"),
            new Entry("Corrosion", "Touche dédiée : désactive les pouvoirs proches"),
            new Entry("Ventriloque", "Touche dédiée : leurre sonore + embuscade"),
            new Entry("Arachnide", "Marche/grimpe sur la toile sans ralentir"),
            new Entry("Star", "Touche dédiée : fait tomber une météorite"),
            new Entry("Cauchemar", "Invisible la nuit, même pour les mobs"),
    };

    private static final Entry[] LEGENDAIRE = {
            new Entry("Pégase", "Touche dédiée : vol temporaire, jamais de fall damage"),
            new Entry("Triton", "Respire/nage vite dans l'eau, dégâts doublés dedans"),
            new Entry("Warden", "Double barre de vie, résiste aux effets négatifs, coup = aveugle"),
            new Entry("Phénix", "Immunisé feu/lave, ressuscite une fois mort"),
            new Entry("Roi Piglin", "Force 2 ; les piglins l'ignorent et le défendent"),
            new Entry("Chronos", "Touche dédiée : immobilise les joueurs proches"),
            new Entry("Fracture", "Touche dédiée : combat à mort dans une autre dimension"),
            new Entry("Roi de l'end", "Les endermans l'ignorent et le défendent"),
            new Entry("Changeforme", "Devient le mob visé ; capacité 2 = son attaque"),
            new Entry("Absorption", "Chaque kill adverse augmente tes dégâts"),
    };

    /**
     * Exactly four entries fit on one page, so this section gets the plain title and no
     * continuation page.
     */
    private static final Entry[] MYSTIQUE = {
            new Entry("Tonnerre", "Foudre régulière sur les entités proches"),
            new Entry("Voleur", "Élimine un Héros/Criminel = vole son pouvoir"),
            new Entry("Chaos", "Touche dédiée : emprunte un pouvoir au hasard"),
            new Entry("JoKer", "Touche dédiée : capacité aléatoire parmi 9"),
    };

    private static final Entry[] MYTHIQUE = {
            new Entry("Dragon", "Force+Régén+Résistance, vol. Craft uniquement, jamais volable"),
            new Entry("Gel", "Zone qui gèle les ennemis ; double saut = plateforme de glace"),
    };

    /** Nombre maximal de fiches par page. */
    private static final int MAX_PER_PAGE = 4;

    /** Ajoute les pages d'une rarete, 4 fiches par page, avec un titre "(suite)" sur les pages suivantes. */
    private static void addRarityPages(List<Component> pages, Rarity rarity, Entry[] entries) {
        // Ceiling division: 11 entries give (11 + 3) / 4 = 3 pages, and 4 entries give 1. An empty
        // array gives 0 and adds no page, which would leave this section's key pointing at the
        // next section's first page.
        int totalParts = (entries.length + MAX_PER_PAGE - 1) / MAX_PER_PAGE;
        int part = 1;
        for (int i = 0; i < entries.length; i += MAX_PER_PAGE) {
            // Clamps the last chunk: for 11 entries the third pass has i = 8 and end = min(12, 11)
            // = 11, so that page holds 3 entries.
            int end = Math.min(i + MAX_PER_PAGE, entries.length);
            List<Component> lines = new ArrayList<>();
            // Sections split over several pages use rarityTitlePart; its first part matches the
            // plain title, so only the second and later pages gain "(suite)".
            lines.add(totalParts > 1 ? rarityTitlePart(rarity, part) : rarityTitle(rarity));
            for (int j = i; j < end; j++) {
                lines.add(powerLine(entries[j].name(), entries[j].desc()));
            }
            // Each page holds one title line followed by at most MAX_PER_PAGE entry lines.
            pages.add(page(lines.toArray(new Component[0])));
            part++;
        }
    }

    /** Sommaire cliquable : chaque entree envoie l'index de page correspondant. */
    private static Component sommaire(Map<String, Integer> at) {
        // Line order here is only display order; each link's target comes from the map, not from
        // its position.
        return page(
                title("Sommaire"),
                navLine("L'essentiel", at.get("bases")),
                navLine("Équipes & grades", at.get("equipes")),
                navLine("Communes", at.get("commun")),
                navLine("Rares", at.get("rare")),
                navLine("Épiques", at.get("epique")),
                navLine("Légendaires", at.get("legendaire")),
                navLine("Mystiques", at.get("mystique")),
                navLine("Mythique", at.get("mythique")),
                navLine("Craft & objets", at.get("craft"))
        );
    }

    // ===== Mise en page ===

    private static Component cover() {
        // The cover sits at index 0 and has no link in the contents page.
        return page(
                title("§ Guide PowerCraft §"),
                line("Bienvenue !"),
                line("Ce livre explique le mod :"),
                line("puissances, équipes, objets."),
                line("Garde-le précieusement.")
        );
    }

    private static Component title(String text) {
        // The array form applies both bold and dark blue to the title text.
        return Component.literal(text)
                .withStyle(new ChatFormatting[]{ChatFormatting.BOLD, ChatFormatting.DARK_BLUE});
    }

    private static Component line(String text) {
        return Component.literal(text);
    }

    private static Component black(String text) {
        return Component.literal(text).withStyle(ChatFormatting.BLACK);
    }

    private static Component teamWord(String name, ChatFormatting color) {
        return Component.literal(name).withStyle(color);
    }

    private static Component teamLine(String name, ChatFormatting color, String description) {
        // The empty root carries no style, so the team color stays on the name, while the
        // explicitly black description follows it as a separate sibling.
        return Component.literal("").append(teamWord(name, color)).append(black(" : " + description));
    }

    /** Ligne cliquable qui change de page quand on clique. */
    private static Component navLine(String label, int pageIndexZeroBased) {
        // The page-change click event takes a one-based page number, hence the + 1: craft at index
        // 20 opens page 21. Only the label is blue, underlined and clickable; the "» " prefix is
        // not.
        return Component.literal("» ").append(Component.literal(label)
                .withStyle(style -> style.withColor(ChatFormatting.BLUE).withUnderlined(true)
                        .withClickEvent(new ClickEvent.ChangePage(pageIndexZeroBased + 1))));
    }

    private static Component rarityLine(Rarity rarity) {
        // The percentage is read from PowercraftConfig when the page is built and baked into the
        // text, so a later config change does not update books already created.
        return Component.literal(rarity.getDisplayName() + " : "
                        + PowercraftConfig.get().weightOf(rarity) + " %")
                .withStyle(rarity.getColor());
    }

    private static Component gradeLine(GradeTier tier) {
        // Prints each tier's minimum points and kill reward; for minPoints 50 and killReward 2 it
        // reads "name (50 pts, +2/kill)".
        return Component.literal(tier.name() + " (" + tier.minPoints() + " pts, +" + tier.killReward() + "/kill)");
    }

    /** Puissance presentee comme les fiches d'equipe : nom en gras, deux-points, description. */
    private static Component powerLine(String name, String description) {
        // Bold applies only to the name component; the description is a separate sibling under an
        // empty root, so it renders without bold.
        return Component.literal("").append(Component.literal(name).withStyle(ChatFormatting.BOLD))
                .append(Component.literal(" : " + description));
    }

    private static Component gray(String text) {
        return Component.literal(text).withStyle(ChatFormatting.GRAY);
    }

    /** Titre de section, dans la couleur de la rarete + gras. */
    private static Component rarityTitle(Rarity rarity) {
        // The two withStyle calls combine, so the title is both bold and in the rarity's color.
        return Component.literal(rarity.getDisplayName()).withStyle(ChatFormatting.BOLD).withStyle(rarity.getColor());
    }

    /** Titre d'une page d'une section decoupee en plusieurs : "Rares (suite)" apres la premiere. */
    private static Component rarityTitlePart(Rarity rarity, int part) {
        if (part == 1) {
            return rarityTitle(rarity);
        }
        return Component.literal(rarity.getDisplayName() + " (suite)").withStyle(ChatFormatting.BOLD)
                .withStyle(rarity.getColor());
    }

    /** Assemble plusieurs lignes en une page (separees par des sauts de ligne). */
    private static Component page(Component... lines) {
        // Puts a newline between each pair of lines, never before the first line or after the
        // last; called with no arguments, it returns an empty literal.
        MutableComponent result = Component.literal("");
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                result = result.append("\n");
            }
            result = result.append(lines[i]);
        }
        return result;
    }
}
