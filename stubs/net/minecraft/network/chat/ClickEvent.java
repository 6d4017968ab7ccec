// Stand-in for Minecraft's net.minecraft.network.chat.ClickEvent: plain click actions, not the game's code.
package net.minecraft.network.chat;

public interface ClickEvent {

    /** Turns a written book to the given page (1-based). */
    record ChangePage(int page) implements ClickEvent {
    }
}
