// Stand-in for Minecraft's net.minecraft.world.inventory.ClickType: the plain kinds of click in a menu, not the game's code.
package net.minecraft.world.inventory;

public enum ClickType {
    /** Left (button 0) or right (button 1) click: take, place or swap with the cursor. */
    PICKUP,
    /** Shift-click: the menu's quickMoveStack. */
    QUICK_MOVE,
    /** Drop key over a slot: one item thrown. */
    THROW
}
