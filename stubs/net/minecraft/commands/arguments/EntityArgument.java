// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument: player targets by name, @s, @p or @a, a plain stand-in, not the game's code.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final List<String> SELECTORS = List.of("@a", "@p", "@s");

    private EntityArgument() {
    }

    public static EntityArgument players() {
        return new EntityArgument();
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            // Only the one character after @ is read, so any bracketed filter that follows is left
            // unparsed.
            text = "@" + (reader.canRead() ? reader.read() : "");
            if (!SELECTORS.contains(text)) {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector '" + text + "'", reader.getString(), start);
            }
        } else {
            text = reader.readUnquotedString();
            if (text.isEmpty()) {
                throw new CommandSyntaxException("Expected a player name or a selector", reader.getString(), start);
            }
        }
        return new Selector(text);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> candidates = new ArrayList<>(SELECTORS);
        if (context.getSource() instanceof SharedSuggestionProvider provider) {
            candidates.addAll(provider.getOnlinePlayerNames());
        }
        return SharedSuggestionProvider.suggest(candidates, builder);
    }

    /** What was typed: a player name or @a, @p, @s; it is resolved against the source when read. */
    public record Selector(String text) {
        public List<ServerPlayer> find(CommandSourceStack source) {
            List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
            List<ServerPlayer> found = new ArrayList<>();
            Entity self = source.getEntity();
            switch (text) {
                case "@a" -> found.addAll(online);
                case "@s" -> {
                    if (self instanceof ServerPlayer player) {
                        found.add(player);
                    }
                }
                case "@p" -> {
                    // The nearest player in the source's level; from the console, the first one.
                    ServerPlayer nearest = null;
                    double best = Double.MAX_VALUE;
                    for (ServerPlayer player : online) {
                        // From the console the first online player is taken, while the game
                        // measures distance from the source's position.
                        if (self == null) {
                            nearest = player;
                            break;
                        }
                        if (player.level() != self.level()) {
                            continue;
                        }
                        double dx = player.getX() - self.getX();
                        double dy = player.getY() - self.getY();
                        double dz = player.getZ() - self.getZ();
                        double distance = dx * dx + dy * dy + dz * dz;
                        if (distance < best) {
                            best = distance;
                            nearest = player;
                        }
                    }
                    if (nearest != null) {
                        found.add(nearest);
                    }
                }
                default -> {
                    for (ServerPlayer player : online) {
                        if (player.getName().getString().equalsIgnoreCase(text)) {
                            found.add(player);
                            break;
                        }
                    }
                }
            }
            return found;
        }
    }
}
