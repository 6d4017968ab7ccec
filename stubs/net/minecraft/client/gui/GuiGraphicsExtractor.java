// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphicsExtractor: a plain stand-in that records each 2D draw call as a line, not the game's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final List<String> calls = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        calls.add(String.format("fill %d %d %d %d #%08X", x1, y1, x2, y2, color));
    }

    /** Host: a textured/background block drawn by a host screen. */
    public void hostBlock(String what, int x, int y, int w, int h) {
        calls.add(String.format("%s %d %d %dx%d", what, x, y, w, h));
    }

    /** Host: the draw calls so far, in order. */
    public List<String> hostCalls() {
        return Collections.unmodifiableList(calls);
    }
}
