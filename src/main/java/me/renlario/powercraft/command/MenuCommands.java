package me.renlario.powercraft.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import me.renlario.powercraft.menu.MenuGui;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * Command for the PowerCraft menu: {@code /menu} opens the "Menu PowerCraft" screen of
 * {@link MenuGui} for the player who runs it.
 */
public final class MenuCommands {

    private MenuCommands() {
    }

    /**
     * Registers the {@code /menu} command, open to all players.
     */
    public static void register() {
        // Same callback as PowercraftCommands: the command is registered again each time a
        // command dispatcher is built.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // /menu has no requires check, so it stays visible to everyone.
            dispatcher.register(Commands.literal("menu")
                    .executes(ctx -> openMenu(ctx.getSource())));
        });
    }

    /**
     * Opens the main screen of the {@link MenuGui} for the player.
     */
    private static int openMenu(CommandSourceStack source) throws CommandSyntaxException {
        // getPlayerOrException throws when the source is not a player, such as the console or a
        // command block. Those callers get an error instead of a menu.
        ServerPlayer player = source.getPlayerOrException();
        MenuGui.openMain(player);
        return 1;
    }
}
