// Stand-in for Minecraft's net.minecraft.ChatFormatting: plain colour and format codes, not the game's code.
package net.minecraft;

public enum ChatFormatting {
    BLACK(false),
    DARK_BLUE(false),
    DARK_PURPLE(false),
    GOLD(false),
    GRAY(false),
    DARK_GRAY(false),
    BLUE(false),
    GREEN(false),
    AQUA(false),
    RED(false),
    LIGHT_PURPLE(false),
    YELLOW(false),
    BOLD(true),
    ITALIC(true),
    UNDERLINE(true),
    RESET(false);

    private final boolean format;

    ChatFormatting(boolean format) {
        this.format = format;
    }

    /** True for the text formats (bold, italic, underline), false for colours and reset. */
    public boolean isFormat() {
        return format;
    }
}
