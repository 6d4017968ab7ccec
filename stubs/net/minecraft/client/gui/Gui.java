// Stand-in for Minecraft's net.minecraft.client.gui.Gui: a plain stand-in holding the in-game HUD's hidden flag, not the game's code.
package net.minecraft.client.gui;

public class Gui {
    public final Hud hud = new Hud();

    public static class Hud {
        private boolean hidden;

        public boolean isHidden() {
            return hidden;
        }

        /** Host: F1. */
        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }
    }
}
