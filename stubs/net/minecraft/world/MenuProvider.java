// Stand-in for Minecraft's net.minecraft.world.MenuProvider: builds a menu and names its screen, plain stand-in, not the game's code.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {

    Component getDisplayName();
}
