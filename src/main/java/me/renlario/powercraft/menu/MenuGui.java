/*
 * Builds the mod's chest-style screens: each one fills a fresh SimpleContainer with grey panes,
 * overwrites chosen slots with named icon stacks, and maps those slot indices to actions run on
 * click. Most screens go through open, which wraps the container and the action map in a
 * PowercraftMenu. The level-up screen uses a LevelUpMenu instead and leaves the craft grid slots
 * empty for the player's own items. Clicking validate reads that grid back from the open menu,
 * checks for exactly one of the expected item in each slot, consumes the items and raises the
 * stored level. Most actions end by opening a screen again, so every refresh builds a new
 * container rather than editing the shown one.
 */
package me.renlario.powercraft.menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.renlario.powercraft.item.CraftItems;
import me.renlario.powercraft.power.CooldownFormat;
import me.renlario.powercraft.power.GradeTier;
import me.renlario.powercraft.power.LeaderboardStore;
import me.renlario.powercraft.power.Power;
import me.renlario.powercraft.power.PowerManager;
import me.renlario.powercraft.power.PowerSummaries;
import me.renlario.powercraft.power.Rarity;
import me.renlario.powercraft.power.Team;
import me.renlario.powercraft.power.TeamChange;
import me.renlario.powercraft.power.TeamManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * All menu screens (main, teams, power, level-up, leaderboard) as vanilla
 * chest-style containers, with grey panes filling the unused slots.
 */
public final class MenuGui {

    /**
     * Centre of the 3x3 craft grid in the 27-slot level-up container. With rows of nine, 13 is row
     * 1, column 4, so the corners 3, 5, 21, 23 and the edges 4, 12, 14, 22 surround it.
     * menuContainer also uses this slot to find the open grid's container.
     */
    private static final int SLOT_CENTER = 13;

    /**
     * Holds only static screen builders and is never instantiated.
     */
    private MenuGui() {
    }

    public static void openMain(ServerPlayer player) {
        SimpleContainer gui = new SimpleContainer(9);
        Map<Integer, PowercraftMenu.Action> actions = new HashMap<>();
        // Panes go in first so that every slot not set below keeps showing filler; the setItem
        // calls that follow overwrite single slots.
        fillFiller(gui, 9);
        gui.setItem(0, icon(Items.SHIELD, ChatFormatting.GOLD, "Équipes",
                "Voir et changer d'équipe"));
        // Action keys are container slot indices. PowercraftMenu numbers its non-inventory slots
        // in the order they are added and looks actions up by that number, so key 0 is the shield
        // in slot 0.
        actions.put(0, MenuGui::openTeams);
        gui.setItem(3, icon(Items.ENCHANTED_BOOK, ChatFormatting.GOLD, "Mon pouvoir",
                "Voir ta puissance actuelle"));
        actions.put(3, MenuGui::openPower);
        gui.setItem(5, icon(Items.EXPERIENCE_BOTTLE, ChatFormatting.GOLD, "Augmenter niveau",
                "Monter de niveau ta puissance"));
        actions.put(5, MenuGui::openLevelUp);
        gui.setItem(8, icon(Items.EMERALD, ChatFormatting.GOLD, "Classements",
                "Top 5 Héros et Criminel"));
        actions.put(8, MenuGui::openLeaderboard);
        // One row matches the 9-slot container built above.
        open(player, "Menu PowerCraft", gui, 1, actions);
    }

    public static void openTeams(ServerPlayer player) {
        SimpleContainer gui = new SimpleContainer(9);
        Map<Integer, PowercraftMenu.Action> actions = new HashMap<>();
        fillFiller(gui, 9);
        // slots, teams and icons are parallel arrays, so entry i of each describes the same
        // button.
        int[] slots = {1, 4, 7};
        Team[] teams = {Team.CIVIL, Team.HEROS, Team.CRIMINEL};
        Item[] icons = {Items.IRON_INGOT, Items.GOLDEN_APPLE, Items.GUNPOWDER};
        Team current = TeamManager.getTeam(player);
        for (int i = 0; i < teams.length; i++) {
            Team team = teams[i];
            boolean isCurrent = team == current;
            List<Component> lines = teamLore(player, team, isCurrent);
            ChatFormatting color = teamColor(team);
            ItemStack stack = new ItemStack(icons[i]);
            stack.set(DataComponents.CUSTOM_NAME,
                    Component.literal(team.getDisplayName() + (isCurrent ? " (actuelle)" : ""))
                            .withStyle(color));
            stack.set(DataComponents.LORE, new ItemLore(lines));
            gui.setItem(slots[i], stack);
            // The current team gets no action. Clicking it finds no entry in the map, and
            // PowercraftMenu's button slot then puts the stack back.
            if (!isCurrent) {
                // The lambda captures this iteration's team and acts on the clicking player. It
                // then reopens the screen whether or not the attempt succeeded, which refreshes
                // the "(actuelle)" marker, the lore and the points shown in the title.
                actions.put(slots[i], p -> {
                    TeamChange.attempt(p, team);
                    openTeams(p);
                });
            }
        }
        addBack(gui, actions, 8, MenuGui::openMain);
        // The points in the title are read once, when the screen opens; only reopening updates
        // them.
        open(player, "Équipes (" + TeamManager.getPoints(player) + " pts)", gui, 1, actions);
    }

    private static List<Component> teamLore(ServerPlayer player, Team team, boolean isCurrent) {
        List<Component> lore = new ArrayList<>();
        if (team == Team.CIVIL) {
            lore.add(gray("Ne frappe pas, seul à utiliser la table d'enchantement."));
            lore.add(gray("Retour gratuit 1 fois toutes les 48h de temps serveur,"));
            lore.add(gray("sinon " + TeamChange.cost() + " points (pas d'attente possible)."));
            // A negative tick means no free return has been used yet, so the free return counts as
            // available.
            long lastFree = TeamManager.lastFreeCivilReturnTick(player);
            long now = player.level().getServer().getTickCount();
            boolean freeAvailable = lastFree < 0 || (now - lastFree) >= TeamChange.freeReturnWindowTicks();
            // When it is not available, the remaining time is window minus elapsed, which is
            // positive in that branch. For example, elapsed = window − 100 leaves 100 ticks, which
            // CooldownFormat turns into text.
            lore.add(freeAvailable
                    ? Component.literal("Retour gratuit disponible !").withStyle(ChatFormatting.GREEN)
                    : gray("Retour gratuit encore : " + CooldownFormat.format(
                    TeamChange.freeReturnWindowTicks() - (now - lastFree))));
        } else {
            lore.add(gray("Rejoindre depuis Civil : gratuit (cooldown 24h)."));
            lore.add(gray("Perd tous ses points de grade si éliminé."));
            // One line per grade tier, in the order tableFor returns them.
            for (GradeTier tier : GradeTier.tableFor(team)) {
                lore.add(gray(tier.minPoints() + " pts → " + tier.name()
                        + " (+" + tier.killReward() + "/élim.)"));
            }
        }
        if (!isCurrent) {
            lore.add(Component.literal("Clique pour rejoindre").withStyle(ChatFormatting.YELLOW));
        }
        return lore;
    }

    /**
     * CIVIL, and any team not listed, falls through to grey.
     */
    private static ChatFormatting teamColor(Team team) {
        return switch (team) {
            case HEROS -> ChatFormatting.GREEN;
            case CRIMINEL -> ChatFormatting.RED;
            default -> ChatFormatting.GRAY;
        };
    }

    public static void openPower(ServerPlayer player) {
        SimpleContainer gui = new SimpleContainer(9);
        Map<Integer, PowercraftMenu.Action> actions = new HashMap<>();
        fillFiller(gui, 9);
        Power power = PowerManager.getPower(player);
        // Without a power, slot 4 shows a barrier with no action, so clicking it only restores the
        // icon.
        if (power == null) {
            gui.setItem(4, icon(Items.BARRIER, ChatFormatting.GRAY,
                    "Aucune puissance", null));
        } else {
            List<Component> lore = new ArrayList<>();
            String rarityLine = power.getRarity().getDisplayName();
            if (PowerManager.hasLevels(power)) {
                // Only powers with levels show a level.
                rarityLine += " — niveau " + PowerManager.getLevel(player) + "/" + PowerManager.MAX_LEVEL;
            }
            lore.add(Component.literal(rarityLine).withStyle(power.getRarity().getColor()));
            // An empty literal serves as a blank spacer line in the lore.
            lore.add(Component.literal(""));
            lore.addAll(wrapGray(PowerSummaries.describe(power)));
            List<String> perLevel = PowerSummaries.perLevelLines(power);
            if (!perLevel.isEmpty()) {
                // The per-level lines are marked relative to the current level. At level 2 with
                // three lines: level 1 is green ✔, level 2 is yellow ▶ (actuel), and level 3 is
                // dark grey 🔒.
                int currentLevel = PowerManager.getLevel(player);
                lore.add(Component.literal(""));
                lore.add(Component.literal("Par niveau :").withStyle(ChatFormatting.GOLD));
                for (int lvl = 1; lvl <= perLevel.size(); lvl++) {
                    String text = perLevel.get(lvl - 1);
                    String prefix;
                    ChatFormatting color;
                    if (lvl == currentLevel) {
                        prefix = "▶ Niveau " + lvl + " (actuel) : ";
                        color = ChatFormatting.YELLOW;
                    } else if (lvl < currentLevel) {
                        prefix = "✔ Niveau " + lvl + " : ";
                        color = ChatFormatting.GREEN;
                    } else {
                        prefix = "🔒 Niveau " + lvl + " : ";
                        color = ChatFormatting.DARK_GRAY;
                    }
                    lore.addAll(wrapWithPrefix(prefix, text, color));
                }
            }
            // A null result means no cooldown line is shown.
            String cooldown = PowerSummaries.cooldownText(player, power);
            if (cooldown != null) {
                lore.add(Component.literal("Cooldown : " + cooldown).withStyle(ChatFormatting.YELLOW));
            }
            if (PowerManager.isSuppressed(player)) {
                lore.add(Component.literal("Pouvoirs désactivés (Corrosion en cours)")
                        .withStyle(ChatFormatting.RED));
            }
            ItemStack stack = new ItemStack(iconFor(power.getRarity()));
            // The style is applied to a copy, because withStyle changes the component it is called
            // on and the component from displayComponent should stay as it is.
            stack.set(DataComponents.CUSTOM_NAME, power.displayComponent().copy()
                    .withStyle(power.getRarity().getColor()));
            stack.set(DataComponents.LORE, new ItemLore(lore));
            gui.setItem(4, stack);
        }
        addBack(gui, actions, 8, MenuGui::openMain);
        // The title is the player's own name rather than a fixed label.
        open(player, player.getName().getString(), gui, 1, actions);
    }

    /**
     * There is no default branch, so this switch expression has to name every Rarity constant; a
     * new rarity must get an icon here.
     */
    private static net.minecraft.world.item.Item iconFor(Rarity rarity) {
        return switch (rarity) {
            case COMMON -> Items.IRON_NUGGET;
            case RARE -> Items.GOLD_NUGGET;
            case EPIC -> Items.AMETHYST_SHARD;
            case LEGENDARY -> Items.NETHER_STAR;
            case MYSTIC -> Items.ENDER_EYE;
            case MYTHIC -> Items.DRAGON_EGG;
        };
    }

    // Level-up screen layout: craft grid slots and the surrounding buttons.
    private static final int[] SLOT_CORNERS = {3, 5, 21, 23};
    private static final int[] SLOT_EDGES = {4, 12, 14, 22};
    /**
     * The validate, info and back buttons sit outside the grid columns, in the last column and
     * upper right.
     */
    private static final int SLOT_VALIDATE = 25;
    private static final int SLOT_INFO = 7;
    private static final int SLOT_BACK = 26;

    /**
     * Uses LevelUpMenu rather than open, so the grid slots can take real items while the others
     * act as buttons.
     */
    public static void openLevelUp(ServerPlayer player) {
        SimpleContainer gui = new SimpleContainer(27);
        Map<Integer, LevelUpMenu.Action> actions = new HashMap<>();
        fillFiller(gui, 27);
        // Grid slots are emptied after the fill so the player can place items into them.
        for (int slot : LevelUpMenu.CRAFT_SLOTS) {
            gui.setItem(slot, ItemStack.EMPTY);
        }

        // Reads the base power and base level, the same values attemptLevelUp checks again before
        // upgrading.
        Power power = PowerManager.getBasePower(player);
        int level = PowerManager.getBaseLevel(player);

        ItemStack info = icon(Items.KNOWLEDGE_BOOK, ChatFormatting.AQUA, "Comment faire ?", null);
        List<Component> infoLore = new ArrayList<>();
        if (power == null) {
            infoLore.add(gray("Tu n'as aucune puissance."));
        } else if (!PowerManager.hasLevels(power)) {
            infoLore.add(gray("Les puissances Mystique et Mythique"));
            infoLore.add(gray("n'ont pas de niveau."));
        } else if (level >= PowerManager.MAX_LEVEL) {
            infoLore.add(gray("Niveau déjà maximum (3)."));
        } else {
            // The recipe depends on rarity and level. For example, a RARE power at level 2 needs
            // an iron ingot in each corner and an emerald block on each edge.
            Item corners = cornerItem(power.getRarity());
            Item edges = edgeItem(power.getRarity(), level);
            infoLore.add(gray("Niveau " + level + " → " + (level + 1) + " :"));
            infoLore.add(gray("1 sphère de pouvoir au centre,"));
            infoLore.add(gray("1 " + itemName(corners) + " dans chaque coin,"));
            infoLore.add(gray("1 " + itemName(edges) + " sur chaque côté."));
        }
        info.set(DataComponents.LORE, new ItemLore(infoLore));
        gui.setItem(SLOT_INFO, info);

        // Validate appears only under the same conditions in which the info book shows a recipe.
        if (power != null && PowerManager.hasLevels(power) && level < PowerManager.MAX_LEVEL) {
            gui.setItem(SLOT_VALIDATE, icon(Items.NETHERITE_INGOT, ChatFormatting.GREEN,
                    "Valider", "Vérifie la grille et monte de niveau"));
            actions.put(SLOT_VALIDATE, MenuGui::attemptLevelUp);
        }

        gui.setItem(SLOT_BACK, icon(Items.ARROW, ChatFormatting.AQUA,
                "« Retour", "Revenir au menu principal"));
        actions.put(SLOT_BACK, MenuGui::openMain);
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new LevelUpMenu(id, inv, gui, actions),
                Component.literal("Augmenter niveau")));
    }

    /**
     * Checks the power and level again, since they may have changed between opening the screen and
     * clicking. If no upgrade is possible, it simply rebuilds the screen.
     */
    private static void attemptLevelUp(ServerPlayer player) {
        Power power = PowerManager.getBasePower(player);
        int level = PowerManager.getBaseLevel(player);
        if (power == null || !PowerManager.hasLevels(power) || level >= PowerManager.MAX_LEVEL) {
            openLevelUp(player);
            return;
        }
        // The grid is read from the menu the player has open, so nothing is checked unless that
        // menu is a LevelUpMenu.
        if (!(player.containerMenu instanceof LevelUpMenu)) {
            return;
        }
        Container gui = menuContainer(player);
        // The &= keeps evaluating every slot after a mismatch; only the final value matters.
        boolean ok = itemAt(gui, SLOT_CENTER, CraftItems.SPHERE_DE_POUVOIR);
        Item corners = cornerItem(power.getRarity());
        for (int slot : SLOT_CORNERS) {
            ok &= itemAt(gui, slot, corners);
        }
        Item edges = edgeItem(power.getRarity(), level);
        for (int slot : SLOT_EDGES) {
            ok &= itemAt(gui, slot, edges);
        }
        if (!ok) {
            // The true flag sends the message to the action bar instead of the chat.
            player.sendSystemMessage(
                    Component.literal("La grille ne correspond pas à la recette attendue."),
                    true);
            // Keep the button available for a retry.
            gui.setItem(SLOT_VALIDATE, icon(Items.NETHERITE_INGOT, ChatFormatting.GREEN,
                    "Valider", "Vérifie la grille et monte de niveau"));
            return;
        }
        // Each checked slot held exactly one item, so shrinking by one empties it. The items are
        // consumed only after every check has passed.
        for (int slot : LevelUpMenu.CRAFT_SLOTS) {
            gui.getItem(slot).shrink(1);
        }
        PowerManager.setLevel(player, level + 1);
        player.sendSystemMessage(Component.literal("Ta puissance (").append(power.displayComponent())
                .append(Component.literal(") est maintenant niveau " + (level + 1) + " !")), false);
        // Reopen to reflect the new level.
        openLevelUp(player);
    }

    /**
     * Returns the container behind the open menu's centre slot, which is the SimpleContainer given
     * to that menu when the screen opened.
     */
    private static Container menuContainer(ServerPlayer player) {
        return player.containerMenu.getSlot(SLOT_CENTER).container;
    }

    /**
     * The default branch covers every rarity above EPIC.
     */
    private static Item cornerItem(Rarity rarity) {
        return switch (rarity) {
            case COMMON -> Items.COPPER_INGOT;
            case RARE -> Items.IRON_INGOT;
            case EPIC -> Items.EMERALD;
            default -> Items.DIAMOND;
        };
    }

    private static Item edgeItem(Rarity rarity, int level) {
        // Blocks are needed from level 2 up: a COMMON power going from 1 to 2 needs iron ingots,
        // and going from 2 to 3 needs iron blocks.
        boolean block = level >= 2;
        return switch (rarity) {
            case COMMON -> block ? Items.IRON_BLOCK : Items.IRON_INGOT;
            case RARE -> block ? Items.EMERALD_BLOCK : Items.EMERALD;
            case EPIC -> block ? Items.DIAMOND_BLOCK : Items.DIAMOND;
            default -> block ? Items.NETHERITE_BLOCK : Items.NETHERITE_INGOT;
        };
    }

    /**
     * Names only the items cornerItem and edgeItem can return; anything else, netherite block
     * included, falls to the last return.
     */
    private static String itemName(Item item) {
        if (item == Items.COPPER_INGOT) return "lingot de cuivre";
        if (item == Items.IRON_INGOT) return "lingot de fer";
        if (item == Items.IRON_BLOCK) return "bloc de fer";
        if (item == Items.EMERALD) return "émeraude";
        if (item == Items.EMERALD_BLOCK) return "bloc d'émeraude";
        if (item == Items.DIAMOND) return "diamant";
        if (item == Items.DIAMOND_BLOCK) return "bloc de diamant";
        if (item == Items.NETHERITE_INGOT) return "lingot de netherite";
        return "bloc de netherite";
    }

    /**
     * Requires a count of exactly one. An empty slot (count 0) or a stack of two both fail.
     */
    private static boolean itemAt(Container gui, int slot, Item expected) {
        ItemStack stack = gui.getItem(slot);
        return stack.getCount() == 1 && stack.is(expected);
    }

    /**
     * Heroes use row 0 (header in slot 0, entries in 1 to 5), criminals use row 1 (header in slot
     * 9, entries in 10 to 14), and back sits in slot 26 of the three rows.
     */
    public static void openLeaderboard(ServerPlayer player) {
        SimpleContainer gui = new SimpleContainer(27);
        Map<Integer, PowercraftMenu.Action> actions = new HashMap<>();
        fillFiller(gui, 27);
        gui.setItem(0, icon(Items.GOLDEN_APPLE, ChatFormatting.GREEN, "Héros — Top 5", null));
        leaderboardColumn(gui, Team.HEROS, 1);
        gui.setItem(9, icon(Items.GUNPOWDER, ChatFormatting.RED, "Criminel — Top 5", null));
        leaderboardColumn(gui, Team.CRIMINEL, 10);
        addBack(gui, actions, 26, MenuGui::openMain);
        open(player, "Classements", gui, 3, actions);
    }

    private static void leaderboardColumn(SimpleContainer gui, Team team, int firstSlot) {
        List<LeaderboardStore.Ranked> ranking = LeaderboardStore.top(team, 5);
        // When the ranking holds fewer than five entries, the remaining slots keep their panes.
        for (int i = 0; i < 5 && i < ranking.size(); i++) {
            LeaderboardStore.Ranked entry = ranking.get(i);
            ItemStack stack = new ItemStack(Items.NAME_TAG);
            stack.set(DataComponents.CUSTOM_NAME,
                    Component.literal(entry.rank() + ". " + entry.name())
                            .withStyle(ChatFormatting.YELLOW));
            stack.set(DataComponents.LORE, new ItemLore(
                    List.of(gray(entry.points() + " points de grade"))));
            gui.setItem(firstSlot + i, stack);
        }
    }

    private static void addBack(SimpleContainer gui, Map<Integer, PowercraftMenu.Action> actions,
                                int slot, PowercraftMenu.Action back) {
        // Places the arrow and registers its action under the same key, so the icon and the click
        // always match.
        gui.setItem(slot, icon(Items.ARROW, ChatFormatting.AQUA,
                "« Retour", "Revenir au menu principal"));
        actions.put(slot, back);
    }

    /**
     * Looks the item up under the minecraft namespace and returns the fallback when the registry
     * has no entry for that path.
     */
    private static Item itemById(String id, Item fallback) {
        Identifier resourceId = Identifier.fromNamespaceAndPath("minecraft", id);
        return BuiltInRegistries.ITEM.get(resourceId)
                .map(ref -> ref.value())
                .orElse(fallback);
    }

    private static void fillFiller(SimpleContainer gui, int size) {
        // Paper stands in if the pane id is not found in the registry.
        Item pane = itemById("gray_stained_glass_pane", Items.PAPER);
        ItemStack filler = new ItemStack(pane);
        // A single-space name keeps the filler tooltip blank instead of showing the item's default
        // name.
        filler.set(DataComponents.CUSTOM_NAME, Component.literal(" "));
        for (int i = 0; i < size; i++) {
            // Each slot gets its own copy, so changing one slot's stack never affects the others.
            gui.setItem(i, filler.copy());
        }
    }

    /**
     * A null loreLine leaves the stack without a lore component.
     */
    private static ItemStack icon(Item item, ChatFormatting color, String name, String loreLine) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name).withStyle(color));
        if (loreLine != null) {
            stack.set(DataComponents.LORE, new ItemLore(List.of(gray(loreLine))));
        }
        return stack;
    }

    private static MutableComponent gray(String text) {
        return Component.literal(text).withStyle(ChatFormatting.GRAY);
    }

    /**
     * The wrap width counts String chars, so a character outside the BMP such as 🔒 counts as two.
     */
    private static final int LORE_WRAP_WIDTH = 40;

    /**
     * Greedy word wrap: a word moves to a new line when current + space + word would exceed 40. At
     * length 36, a 7-letter word gives 44, so the line is flushed first. A word longer than 40
     * stays whole on its own line, and empty text yields no lines.
     */
    private static List<Component> wrapGray(String text) {
        List<Component> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String word : text.split(" ")) {
            if (!current.isEmpty() && current.length() + 1 + word.length() > LORE_WRAP_WIDTH) {
                lines.add(gray(current.toString()));
                current.setLength(0);
            }
            if (!current.isEmpty()) {
                current.append(' ');
            }
            current.append(word);
        }
        if (!current.isEmpty()) {
            lines.add(gray(current.toString()));
        }
        return lines;
    }

    /**
     * The prefix counts toward the first line's width, and the first word always joins the prefix
     * even if that overflows. Continuation lines start with no prefix or indent, because the
     * builder is emptied and a space is added only when it already holds text. The prefix ends in
     * a space, so none is added before the first word.
     */
    private static List<Component> wrapWithPrefix(String prefix, String text, ChatFormatting color) {
        List<Component> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder(prefix);
        boolean firstWord = true;
        for (String word : text.split(" ")) {
            if (!firstWord && current.length() + 1 + word.length() > LORE_WRAP_WIDTH) {
                lines.add(Component.literal(current.toString()).withStyle(color));
                current.setLength(0);
            }
            if (current.length() > 0 && !firstWord) {
                current.append(' ');
            }
            current.append(word);
            firstWord = false;
        }
        if (current.length() > 0) {
            lines.add(Component.literal(current.toString()).withStyle(color));
        }
        return lines;
    }

    /**
     * rows selects the chest layout in PowercraftMenu and has to equal the container size divided
     * by nine.
     */
    private static void open(ServerPlayer player, String title, SimpleContainer gui, int rows,
                             Map<Integer, PowercraftMenu.Action> actions) {
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new PowercraftMenu(id, inv, gui, rows, actions),
                Component.literal(title)));
    }
}
