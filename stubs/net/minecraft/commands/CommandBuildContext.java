// Stand-in for Minecraft's net.minecraft.commands.CommandBuildContext: a plain stand-in handed to command registration (the mod reads nothing from it), not the game's code.
package net.minecraft.commands;

public class CommandBuildContext {
}
