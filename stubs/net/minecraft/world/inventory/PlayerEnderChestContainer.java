// Stand-in for Minecraft's net.minecraft.world.inventory.PlayerEnderChestContainer: a player's plain 27-slot ender chest, not the game's code.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class PlayerEnderChestContainer extends SimpleContainer {

    public PlayerEnderChestContainer() {
        super(27);
    }
}
