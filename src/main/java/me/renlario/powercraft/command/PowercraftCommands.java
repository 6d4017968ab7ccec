/*
 * Builds and registers the /powercraft Brigadier command tree through Fabric's command
 * registration callback, then runs each subcommand by reading its arguments from the command
 * context. Each handler hands the real work to the game-side managers (PowerManager, TeamManager,
 * TeamChange, PowerCooldowns, PvpRules, PowerAchievements), then messages the affected players and
 * the command source. Player subcommands act on the executing player and fail when the source is
 * not a player. Admin subcommands act on a player selector and usually return how many players
 * they changed, which Brigadier reports as the command result. The only state kept here is two
 * suggestion arrays built once at class load.
 */
package me.renlario.powercraft.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.renlario.powercraft.item.LoreBook;
import me.renlario.powercraft.menu.MenuGui;
import me.renlario.powercraft.power.GradeTier;
import me.renlario.powercraft.power.Power;
import me.renlario.powercraft.power.PowerAchievements;
import me.renlario.powercraft.power.PowerCooldowns;
import me.renlario.powercraft.power.PowerManager;
import me.renlario.powercraft.power.Powers;
import me.renlario.powercraft.power.PvpRules;
import me.renlario.powercraft.power.Rarity;
import me.renlario.powercraft.power.Team;
import me.renlario.powercraft.power.TeamChange;
import me.renlario.powercraft.power.TeamManager;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Commands for Powercraft.
 *
 * <ul>
 *   <li>Player: {@code /powercraft power} (display), {@code /powercraft list}
 *       (powers by rarity), {@code /powercraft levelup} (open the leveling menu),
 *       {@code /powercraft team} (display, plus {@code civil}/{@code heros}/
 *       {@code criminel} to choose a destination team),
 *       {@code /powercraft history},</li>
 *   <li>Admin: {@code /powercraft set <targets> <power>} and
 *       {@code /powercraft set <targets> lvl <level>},</li>
 *   <li>Admin: {@code /powercraft reroll <targets>},</li>
 *   <li>Admin: {@code /powercraft clear <targets>},</li>
 *   <li>Admin: {@code /powercraft book <targets>} to give the PowerCraft guide,</li>
 *   <li>Admin: {@code /powercraft cooldown clear <targets> <power>} to reset
 *       a single power's cooldown,</li>
 *   <li>Admin: {@code /powercraft civilcooldown clear <targets>} to reset the
 *       civil's PvP protection window,</li>
 *   <li>Admin: {@code /powercraft points <targets> <points>} and
 *       {@code /powercraft grade <targets> <grade>},</li>
 *   <li>Admin: {@code /powercraft achievement ...} to manage PowerCraft
 *       achievements,</li>
 *   <li>Admin: {@code /powercraft team set <targets> <team>} to change a
 *       player's team directly.</li>
 * </ul>
 */
public final class PowercraftCommands {

    /**
     * Suggestions only: StringArgumentType.word() accepts any word, so the typed value is parsed
     * by Team.fromId, not checked against this array.
     */
    private static final String[] TEAM_NAMES = {"civil", "heros", "criminel"};

    /** All grade names of the Héros and Criminel grade tables. */
    private static final String[] GRADE_NAMES = buildGradeNames();

    /**
     * Private constructor so the static-only holder cannot be created.
     */
    private PowercraftCommands() {
    }

    /**
     * Computes the autocomplete suggestions for {@code /powercraft grade}.
     *
     * @return all grade names from Héros and Criminel
     */
    private static String[] buildGradeNames() {
        // Héros names are added first, then Criminel names, so suggestions list them in that
        // order; a name present in both tables appears twice.
        List<String> names = new ArrayList<>();
        for (GradeTier tier : GradeTier.tableFor(Team.HEROS)) {
            names.add(tier.name());
        }
        for (GradeTier tier : GradeTier.tableFor(Team.CRIMINEL)) {
            names.add(tier.name());
        }
        // Runs once, from the static field initialiser, so later changes to the grade tables are
        // not reflected in the suggestions.
        return names.toArray(new String[0]);
    }

    /**
     * Registers the {@code /powercraft} command tree.
     *
     * <p>{@code power}, {@code levelup}, {@code list}, {@code team},
     * {@code team <team>} and {@code history} are open to all players; every
     * other subcommand requires Game Master permission.
     */
    public static void register() {
        // The callback runs whenever the server registers commands, for example at startup and on
        // reload; the environment is ignored, so the tree exists on both dedicated and integrated
        // servers.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // A requires() check on a node hides that node and its whole subtree from players
            // without Game Master permission. Under "team", the "set" literal is declared next to
            // a free "team" word argument, and Brigadier prefers a literal match over an argument,
            // so "team set" reaches setTeam for those allowed to use it.
            dispatcher.register(Commands.literal("powercraft")
                    // /powercraft power
                    .then(Commands.literal("power")
                            .executes(ctx -> showOwn(ctx.getSource())))
                    // /powercraft levelup
                    .then(Commands.literal("levelup")
                            .executes(ctx -> levelUp(ctx.getSource())))
                    // /powercraft list
                    .then(Commands.literal("list")
                            .executes(ctx -> list(ctx.getSource())))
                    // /powercraft set <targets> <power>
                    .then(Commands.literal("set")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .then(Commands.argument("targets", EntityArgument.players())
                                    .then(Commands.argument("power", StringArgumentType.word())
                                            .suggests((ctx, b) ->
                                                    SharedSuggestionProvider.suggest(Powers.ids(), b))
                                            .executes(PowercraftCommands::set))
                                    // /powercraft set <targets> lvl <level>
                                    .then(Commands.literal("lvl")
                                            .then(Commands.argument("level", IntegerArgumentType.integer(
                                                    PowerManager.MIN_LEVEL, PowerManager.MAX_LEVEL))
                                                    .executes(PowercraftCommands::setLevel)))))
                    // /powercraft reroll <targets>
                    .then(Commands.literal("reroll")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .then(Commands.argument("targets", EntityArgument.players())
                                    .executes(PowercraftCommands::reroll)))
                    // /powercraft clear <targets>
                    .then(Commands.literal("clear")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .then(Commands.argument("targets", EntityArgument.players())
                                    .executes(PowercraftCommands::clear)))
                    // /powercraft book <targets>
                    .then(Commands.literal("book")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .then(Commands.argument("targets", EntityArgument.players())
                                    .executes(PowercraftCommands::giveBook)))
                    // /powercraft cooldown clear <targets> <power>
                    .then(Commands.literal("cooldown")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .then(Commands.literal("clear")
                                    .then(Commands.argument("targets", EntityArgument.players())
                                            .then(Commands.argument("power", StringArgumentType.word())
                                                    .suggests((ctx, b) ->
                                                            SharedSuggestionProvider.suggest(Powers.ids(), b))
                                                    .executes(PowercraftCommands::clearCooldown)))))
                    // /powercraft civilcooldown clear <targets>
                    .then(Commands.literal("civilcooldown")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .then(Commands.literal("clear")
                                    .then(Commands.argument("targets", EntityArgument.players())
                                            .executes(PowercraftCommands::clearCivilCooldown))))
                    // /powercraft team
                    .then(Commands.literal("team")
                            .executes(ctx -> showTeam(ctx.getSource()))
                            // /powercraft team set <targets> <team>
                            .then(Commands.literal("set")
                                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                    .then(Commands.argument("targets", EntityArgument.players())
                                            .then(Commands.argument("team", StringArgumentType.word())
                                                    .suggests((ctx, b) ->
                                                            SharedSuggestionProvider.suggest(TEAM_NAMES, b))
                                                    .executes(PowercraftCommands::setTeam))))
                            // /powercraft team <civil|heros|criminel>
                            .then(Commands.argument("team", StringArgumentType.word())
                                    .suggests((ctx, b) -> SharedSuggestionProvider.suggest(TEAM_NAMES, b))
                                    .executes(PowercraftCommands::changeTeam)))
                    // /powercraft points <targets> <amount>
                    .then(Commands.literal("points")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .then(Commands.argument("targets", EntityArgument.players())
                                    .then(Commands.argument("points", IntegerArgumentType.integer(0))
                                            .executes(PowercraftCommands::setPoints))))
                    // /powercraft grade <targets> <grade>
                    .then(Commands.literal("grade")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .then(Commands.argument("targets", EntityArgument.players())
                                    .then(Commands.argument("grade", StringArgumentType.greedyString())
                                            .suggests((ctx, b) ->
                                                    SharedSuggestionProvider.suggest(GRADE_NAMES, b))
                                            .executes(PowercraftCommands::setGrade))))
                    // /powercraft achievement grant|revoke|reset ...
                    .then(Commands.literal("achievement")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .then(Commands.literal("grant")
                                    .then(Commands.argument("targets", EntityArgument.players())
                                            .then(Commands.argument("achievement", StringArgumentType.word())
                                                    .suggests((ctx, b) ->
                                                            SharedSuggestionProvider.suggest(PowerAchievements.IDS, b))
                                                    .executes(PowercraftCommands::grantAchievement))))
                            .then(Commands.literal("revoke")
                                    .then(Commands.argument("targets", EntityArgument.players())
                                            .then(Commands.argument("achievement", StringArgumentType.word())
                                                    .suggests((ctx, b) ->
                                                            SharedSuggestionProvider.suggest(PowerAchievements.IDS, b))
                                                    .executes(PowercraftCommands::revokeAchievement))))
                            .then(Commands.literal("reset")
                                    .then(Commands.argument("targets", EntityArgument.players())
                                            .executes(PowercraftCommands::resetAchievements))))
                    // /powercraft history
                    .then(Commands.literal("history")
                            .executes(ctx -> history(ctx.getSource()))));
        });
    }

    // ------------------------------------------------------------------
    // Player commands
    // ------------------------------------------------------------------

    private static int showOwn(CommandSourceStack source) throws CommandSyntaxException {
        // getPlayerOrException throws a CommandSyntaxException for console or command-block
        // sources, and Brigadier reports it to the caller as a command error.
        ServerPlayer player = source.getPlayerOrException();
        // Reads the power via getPower; setLevel instead reads getBasePower, so the two commands
        // may look at different powers.
        Power power = PowerManager.getPower(player);
        if (power == null) {
            source.sendSuccess(() -> Component.literal("Tu n'as aucune puissance."), false);
        } else {
            // Only powers with levels get a suffix. For example, level 3 gives " — niveau 3";
            // otherwise nothing is appended after the rarity.
            String levelSuffix = PowerManager.hasLevels(power)
                    ? " — niveau " + PowerManager.getLevel(player)
                    : "";
            // The second argument false keeps the reply private to the caller instead of
            // broadcasting it to operators.
            source.sendSuccess(() -> Component.literal("Ta puissance : ")
                    .append(power.displayComponent())
                    .append(Component.literal(" (" + power.getRarity().getDisplayName() + ")" + levelSuffix)), false);
        }
        // Returns 1 whether or not the player has a power; both branches count as success.
        return 1;
    }

    /**
     * Opens the leveling screen of the {@link MenuGui} for the player.
     */
    private static int levelUp(CommandSourceStack source) throws CommandSyntaxException {
        // Needs a real player, because the menu is opened on that player's client.
        ServerPlayer player = source.getPlayerOrException();
        MenuGui.openLevelUp(player);
        return 1;
    }

    /**
     * Needs no player, so it also works from the console.
     */
    private static int list(CommandSourceStack source) {
        // Rarities are walked in enum declaration order, one chat message each. A rarity with no
        // powers still sends its header line with nothing after the colon.
        for (Rarity rarity : Rarity.values()) {
            MutableComponent line = Component.literal(rarity.getDisplayName() + " : ")
                    .withStyle(rarity.getColor());
            // The first flag puts ", " only between names, never before the first name.
            boolean first = true;
            // Scans the full power list once per rarity; within a rarity, names keep the order
            // Powers.all() returns.
            for (Power p : Powers.all()) {
                if (p.getRarity() != rarity) {
                    continue;
                }
                if (!first) {
                    line.append(Component.literal(", "));
                }
                // Unimplemented powers are still listed, with the " (à venir)" suffix.
                line.append(Component.literal(p.getDisplayName()
                        + (p.isImplemented() ? "" : " (à venir)")));
                first = false;
            }
            // line is not reassigned after this point, so the lambda can capture it and send it as
            // it was built.
            source.sendSuccess(() -> line, false);
        }
        // Always returns 1, even if some rarity line was empty.
        return 1;
    }

    // ------------------------------------------------------------------
    // Admin commands
    // ------------------------------------------------------------------

    private static int set(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // EntityArgument.getPlayers throws when the selector matches no players, so targets is
        // never empty past this line.
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        // The power argument is a free word checked only here: an id that Powers.get does not
        // recognise yields null.
        Power power = Powers.get(StringArgumentType.getString(ctx, "power"));
        // Validation happens before the loop, so an unknown id leaves every target unchanged.
        if (power == null) {
            ctx.getSource().sendFailure(Component.literal("Puissance inconnue."));
            return 0;
        }
        for (ServerPlayer target : targets) {
            // Each target gets the power and a chat message naming it.
            PowerManager.setPower(target, power);
            target.sendSystemMessage(Component.literal("Ta puissance est maintenant : ")
                    .append(power.displayComponent()));
        }
        // Passing true broadcasts the confirmation to other operators and the server log.
        ctx.getSource().sendSuccess(() -> Component.literal("Puissance donnée à "
                + targets.size() + " joueur(s) : ")
                .append(power.displayComponent()), true);
        // The result is the number of selected players. For example, @a with three players online
        // returns 3.
        return targets.size();
    }

    /**
     * Admin override: sets the base power's current level for each target.
     * Targets with no power, or whose base power has no levels, are skipped
     * with an error message.
     */
    private static int setLevel(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The level was already bounded by IntegerArgumentType between MIN_LEVEL and MAX_LEVEL, so
        // out-of-range values are rejected while parsing, before this method runs.
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        int level = IntegerArgumentType.getInteger(ctx, "level");
        // Counts only targets whose level was actually set; the others are skipped with a failure
        // message.
        int done = 0;
        for (ServerPlayer target : targets) {
            // Checks the base power, not getPower, because the level belongs to the base power.
            Power power = PowerManager.getBasePower(target);
            if (power == null) {
                ctx.getSource().sendFailure(Component.literal(target.getName().getString()
                        + " n'a aucune puissance."));
                continue;
            }
            // Powers without levels are refused per target, so the other targets in the same
            // selector are still processed.
            if (!PowerManager.hasLevels(power)) {
                ctx.getSource().sendFailure(Component.literal(power.getDisplayName()
                        + " (" + power.getRarity().getDisplayName()
                        + ") n'a pas de niveau pour " + target.getName().getString() + "."));
                continue;
            }
            // setLevel takes only the player and the level; the checks above ensure a levelled
            // base power exists first.
            PowerManager.setLevel(target, level);
            // The true flag shows the notice on the target's action bar rather than in chat.
            target.sendSystemMessage(Component.literal("Ta puissance (")
                    .append(power.displayComponent())
                    .append(Component.literal(") est maintenant niveau " + level + " par un admin.")), true);
            done++;
        }
        // When every target was skipped, the per-target failures are the only feedback and the
        // command reports 0.
        if (done == 0) {
            return 0;
        }
        // Copies done into an effectively final local so the success lambda can capture it.
        int count = done;
        ctx.getSource().sendSuccess(() -> Component.literal("Niveau " + level
                + " fixé pour " + count + " joueur(s)."), true);
        return done;
    }

    /**
     * Draws a new power for each target based on their current one; targets
     * for which nothing can be drawn are skipped.
     */
    private static int reroll(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Each target's draw depends on that target's current power, so results differ per player.
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        int done = 0;
        for (ServerPlayer target : targets) {
            // getPower may return null for a powerless player; that null is passed to draw
            // unchanged.
            Power drawn = PowerManager.draw(PowerManager.getPower(target));
            // Targets for which draw returns null are skipped silently, with no failure message.
            if (drawn == null) {
                continue;
            }
            PowerManager.setPower(target, drawn);
            target.sendSystemMessage(Component.literal("Nouvelle puissance : ")
                    .append(drawn.displayComponent()));
            done++;
        }
        // The summary is sent even when done is 0, so "0 joueur(s)" is a possible success message.
        int count = done;
        ctx.getSource().sendSuccess(() -> Component.literal("Tirage effectué pour "
                + count + " joueur(s)."), true);
        // Returns the number of players who actually received a new power, which may be less than
        // the number selected.
        return done;
    }

    /**
     * Removes each target's power without telling the targets; only the source gets a
     * confirmation.
     */
    private static int clear(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        for (ServerPlayer target : targets) {
            PowerManager.clearPower(target);
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Puissance retirée à "
                + targets.size() + " joueur(s)."), true);
        // Counts every selected player, whether or not they had a power.
        return targets.size();
    }

    private static int giveBook(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        for (ServerPlayer target : targets) {
            // A fresh stack is made for each target because the stack object is handed over to
            // that player's inventory or to a dropped item.
            ItemStack book = LoreBook.create();
            // Inventory.add returns false when the stack did not fit completely; book then holds
            // whatever was left over.
            if (!target.getInventory().add(book)) {
                // The leftover is dropped at the player instead of being lost, so a full inventory
                // still gets the guide.
                target.drop(book, false);
            }
            // Shown on the action bar because of the true flag.
            target.sendSystemMessage(Component.literal("Tu as reçu le Guide PowerCraft."), true);
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Guide PowerCraft donné à "
                + targets.size() + " joueur(s)."), true);
        return targets.size();
    }

    /**
     * Admin escape hatch: resets a single power's cooldown for each target
     * (see {@link PowerCooldowns#reset}).
     */
    private static int clearCooldown(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Like set, this validates the power id once, before touching any target.
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        Power power = Powers.get(StringArgumentType.getString(ctx, "power"));
        if (power == null) {
            ctx.getSource().sendFailure(Component.literal("Puissance inconnue."));
            return 0;
        }
        for (ServerPlayer target : targets) {
            // Resets only the named power's cooldown, whatever power the target currently holds.
            PowerCooldowns.reset(target, power);
            // The power name is appended to an unstyled root, so the following text does not
            // inherit the power's styling.
            target.sendSystemMessage(Component.literal("")
                    .append(power.displayComponent())
                    .append(Component.literal(" : cooldown réinitialisé par un admin.")), true);
        }
        // Broadcast to operators; counts every selected player.
        ctx.getSource().sendSuccess(() -> Component.literal("Cooldown de ")
                .append(power.displayComponent())
                .append(Component.literal(" réinitialisé pour " + targets.size() + " joueur(s).")), true);
        return targets.size();
    }

    /**
     * Admin escape hatch: clears each target's civil PvP protection window
     * (see {@link PvpRules#clearCivilProtection}).
     */
    private static int clearCivilCooldown(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Takes no power argument; every target's civil PvP protection window is cleared, whatever
        // team they are on.
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        for (ServerPlayer target : targets) {
            PvpRules.clearCivilProtection(target);
            target.sendSystemMessage(Component.literal(
                    "Ton délai de protection PvP de civil a été réinitialisé par un admin."), true);
        }
        // Success is reported for the full target count; PvpRules gives no result here.
        ctx.getSource().sendSuccess(() -> Component.literal("Délai de protection PvP"
                + " réinitialisé pour " + targets.size() + " joueur(s)."), true);
        return targets.size();
    }

    // ------------------------------------------------------------------
    // Team commands
    // ------------------------------------------------------------------

    private static int showTeam(CommandSourceStack source) throws CommandSyntaxException {
        // Works only for a player source, because it reads the caller's own team and points.
        ServerPlayer player = source.getPlayerOrException();
        Team team = TeamManager.getTeam(player);
        // Points are read for every team and always shown, including for Civil.
        int points = TeamManager.getPoints(player);
        // Civil has no grade table, so its grade part is left empty. For other teams, GradeTier.of
        // maps the team and points to a tier; the line reads, for example, "Équipe : X — grade : Y
        // (120 points de grade)".
        String gradeLine = team == Team.CIVIL
                ? ""
                : " — grade : " + GradeTier.of(team, points).name();
        source.sendSuccess(() -> Component.literal("Équipe : " + team.getDisplayName()
                + gradeLine + " (" + points + " points de grade)"), false);
        return 1;
    }

    /**
     * Player-initiated team change: the request goes through TeamChange.attempt, which decides
     * whether the change is allowed.
     */
    private static int changeTeam(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The typed word is parsed by Team.fromId; the suggestions do not limit what can be typed.
        Team target = Team.fromId(StringArgumentType.getString(ctx, "team"));
        // Sends no message itself, and maps the attempt's boolean to a result of 1 or 0.
        return TeamChange.attempt(player, target) ? 1 : 0;
    }

    /**
     * Admin path: unlike changeTeam, it calls setTeamDirect and does not go through
     * TeamChange.attempt.
     */
    private static int setTeam(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        Team team = Team.fromId(StringArgumentType.getString(ctx, "team"));
        for (ServerPlayer target : targets) {
            // Targets get no message here; only the source is told.
            TeamManager.setTeamDirect(target, team);
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Équipe définie pour "
                + targets.size() + " joueur(s) : " + team.getDisplayName()), true);
        // Returns the selected player count.
        return targets.size();
    }

    /**
     * Admin override for {@link TeamManager#setPointsDirect}: sets an exact
     * points total for each target.
     */
    private static int setPoints(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The points argument was parsed with a lower bound of 0, so negative totals are rejected
        // before this runs.
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        int points = IntegerArgumentType.getInteger(ctx, "points");
        for (ServerPlayer target : targets) {
            // Sets the exact total given, replacing whatever total the target had.
            TeamManager.setPointsDirect(target, points);
            target.sendSystemMessage(Component.literal("Tes points de grade ont été fixés à "
                    + points + " par un admin."), true);
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Points de grade fixés à "
                + points + " pour " + targets.size() + " joueur(s)."), true);
        // Returns the selected player count; every target is updated.
        return targets.size();
    }

    /**
     * Admin override for {@link TeamManager#setPointsDirect}: sets a named
     * grade directly by giving the grade's minimum points. The name is
     * matched case-insensitively against the target's own team's table;
     * players on the Civil team, which has no grades, are refused.
     */
    private static int setGrade(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The grade argument is a greedyString, so it takes the rest of the input and grade names
        // with spaces can be typed; that is why it must be the last argument.
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        String gradeName = StringArgumentType.getString(ctx, "grade");
        int done = 0;
        for (ServerPlayer target : targets) {
            // Each target is matched against their own team's table, so in a mixed selector a
            // Héros name fails for Criminel players and the reverse.
            Team team = TeamManager.getTeam(target);
            if (team == Team.CIVIL) {
                ctx.getSource().sendFailure(Component.literal(target.getName().getString()
                        + " est Civil, aucun grade ne s'applique."));
                continue;
            }
            // Picks the first tier whose name matches ignoring case. For example, "ACOLYTE" would
            // match a tier named "Acolyte".
            GradeTier match = null;
            for (GradeTier tier : GradeTier.tableFor(team)) {
                if (tier.name().equalsIgnoreCase(gradeName)) {
                    match = tier;
                    break;
                }
            }
            // An unmatched name is refused only for this target; the loop goes on with the others.
            if (match == null) {
                ctx.getSource().sendFailure(Component.literal("Grade inconnu pour "
                        + target.getName().getString() + " (" + team.getDisplayName()
                        + ") : " + gradeName));
                continue;
            }
            // The total becomes exactly the tier's minPoints, replacing the previous total; a
            // player already higher in that tier is moved down to its minimum.
            TeamManager.setPointsDirect(target, match.minPoints());
            target.sendSystemMessage(Component.literal("Ton grade a été fixé à ")
                    .append(Component.literal(match.name()).withStyle(ChatFormatting.BOLD))
                    .append(Component.literal(" par un admin.")), true);
            done++;
        }
        // When no target was updated, the per-target failures were already sent, so there is no
        // summary.
        if (done == 0) {
            return 0;
        }
        // Copy for capture in the lambda, as in setLevel.
        int count = done;
        ctx.getSource().sendSuccess(() -> Component.literal("Grade \"" + gradeName
                + "\" fixé pour " + count + " joueur(s)."), true);
        return done;
    }

    // ------------------------------------------------------------------
    // Achievement admin commands
    // ------------------------------------------------------------------

    private static int grantAchievement(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The achievement id is free text; its suggestions come from PowerAchievements.IDS.
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        String achievement = StringArgumentType.getString(ctx, "achievement");
        int done = 0;
        for (ServerPlayer target : targets) {
            // Only targets for which grant returns true are notified and counted.
            if (PowerAchievements.grant(target, achievement)) {
                target.sendSystemMessage(Component.literal("Succès débloqué par un admin : " + achievement), true);
                done++;
            }
        }
        // When no target's grant returned true, a single failure naming the id is sent and the
        // result is 0.
        if (done == 0) {
            ctx.getSource().sendFailure(Component.literal("Succès inconnu : " + achievement));
            return 0;
        }
        int count = done;
        ctx.getSource().sendSuccess(() -> Component.literal("Succès \"" + achievement
                + "\" donné à " + count + " joueur(s)."), true);
        // Returns the number of successful grants, not the selector size.
        return done;
    }

    /**
     * Mirrors grantAchievement, using PowerAchievements.revoke.
     */
    private static int revokeAchievement(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        String achievement = StringArgumentType.getString(ctx, "achievement");
        int done = 0;
        for (ServerPlayer target : targets) {
            // Only targets for which revoke returns true are notified and counted.
            if (PowerAchievements.revoke(target, achievement)) {
                target.sendSystemMessage(Component.literal("Succès retiré par un admin : " + achievement), true);
                done++;
            }
        }
        // The same "unknown achievement" failure is sent whenever no revoke succeeded.
        if (done == 0) {
            ctx.getSource().sendFailure(Component.literal("Succès inconnu : " + achievement));
            return 0;
        }
        int count = done;
        ctx.getSource().sendSuccess(() -> Component.literal("Succès \"" + achievement
                + "\" retiré à " + count + " joueur(s)."), true);
        // Returns the number of successful revocations.
        return done;
    }

    /**
     * Resets all PowerCraft achievements for every target; unlike grant and revoke there is no
     * per-target result, so everyone is notified.
     */
    private static int resetAchievements(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        for (ServerPlayer target : targets) {
            PowerAchievements.resetAll(target);
            target.sendSystemMessage(Component.literal(
                    "Tous tes succès PowerCraft ont été réinitialisés par un admin."), true);
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Succès PowerCraft réinitialisés pour "
                + targets.size() + " joueur(s)."), true);
        // Returns the selected player count.
        return targets.size();
    }

    /**
     * {@code /powercraft history}: lists the powers recorded in this
     * player's history (see {@link PowerAchievements#getHistory}), skipping
     * ids that no longer match a known power.
     */
    private static int history(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // The history holds power ids as strings, resolved one by one below.
        List<String> had = PowerAchievements.getHistory(player);
        // An empty history returns 0, so the command reports no result.
        if (had.isEmpty()) {
            source.sendSuccess(() -> Component.literal("Tu n'as encore eu aucune puissance."), false);
            return 0;
        }
        // The header count is the raw history size, which can exceed the number of lines printed
        // when some ids are skipped.
        source.sendSuccess(() -> Component.literal("Historique de tes puissances ("
                + had.size() + ") :"), false);
        for (String id : had) {
            Power power = Powers.get(id);
            // Ids that Powers.get no longer recognises are skipped with no line printed.
            if (power == null) {
                continue;
            }
            // Each known power gets its own message: its styled name followed by its rarity.
            source.sendSuccess(() -> Component.literal("- ")
                    .append(power.displayComponent())
                    .append(Component.literal(" (" + power.getRarity().getDisplayName() + ")")), false);
        }
        // Returns the full recorded count, including any ids skipped above.
        return had.size();
    }
}
