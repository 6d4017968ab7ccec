// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a menu's screen, drawn and clicked plainly, not the game's code.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Centres a 176x166 window in the GUI and turns a click into a slot id, or -999 outside it.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth || mouseY >= guiTop + imageHeight;
    }

    /** The slot under the mouse is clicked; outside the window (even over a slot), -999 throws the carried stack. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int slotId = -1;
        for (Slot slot : menu.slots) {
            double sx = leftPos + slot.x;
            double sy = topPos + slot.y;
            if (mouseX >= sx - 1 && mouseX < sx + 17 && mouseY >= sy - 1 && mouseY < sy + 17) {
                slotId = slot.index;
                break;
            }
        }
        if (hasClickedOutside(mouseX, mouseY, leftPos, topPos)) {
            slotId = AbstractContainerMenu.SLOT_CLICKED_OUTSIDE;
        }
        if (slotId == -1) {
            return false;
        }
        // Every hit becomes a pickup click on the server menu; unlike Minecraft, shift never makes
        // a quick move and drags are not tracked.
        Minecraft.getInstance().hostSlotClicked(slotId, button);
        return true;
    }
}
