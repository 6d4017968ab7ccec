package me.renlario.powercraft.mixin;

import me.renlario.powercraft.power.PowerManager;
import me.renlario.powercraft.power.Powers;
import me.renlario.powercraft.power.VoyageurInventoryMenu;
import me.renlario.powercraft.power.VoyageurPower;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Affiche le fond des 9 slots du sac sous l'inventaire quand le joueur est Voyageur niveau 3+.
 *
 * <p>Dessin minimaliste : un rectangle par slot posé sur le fond vanilla, sans texture dédiée.
 * Ne s'applique qu'à un {@link VoyageurInventoryMenu}.
 */
@Mixin(InventoryScreen.class)
public abstract class VoyageurBagBackgroundMixin extends AbstractContainerScreen<InventoryMenu> {

    /** Taille d'un slot et position de la rangée du sac, relatives au coin de l'écran. */
    private static final int SLOT_SIZE = 18;
    /**
     * Must match the bag-row hit box in VoyageurBagClickMixin (8, 178). Change both together.
     */
    private static final int BASE_X = 8;
    private static final int BASE_Y = 178;

    /**
     * Never called. It only lets the class extend AbstractContainerScreen so it can read menu,
     * leftPos and topPos.
     */
    private VoyageurBagBackgroundMixin(InventoryMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
    }

    /**
     * TAIL: drawn after the vanilla background, so the slot rectangles sit on top of it.
     */
    @Inject(method = "extractBackground", at = @At("TAIL"))
    private void powercraft$drawBagBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                              float partialTick, CallbackInfo ci) {
        // The plain vanilla inventory menu draws nothing extra.
        if (!(this.menu instanceof VoyageurInventoryMenu)) return;
        if (!isLocalPlayerVoyageurLevel3()) return;

        // Le sac (9 slots) est toujours utilisable dès le niveau 3.
        boolean unlocked = true;
        // Couleurs (ARGB plein) : fond gris si déverrouillé, rouge sombre sinon. Un liséré
        // clair/sombre simule un effet « slot enfoncé » sans toucher aux assets vanilla.
        int fillColor = unlocked ? 0xFF8B8B8B : 0xFF4A3030;
        int borderDark = unlocked ? 0xFF373737 : 0xFF2A1515;
        int borderLight = unlocked ? 0xFFFFFFFF : 0xFF6B4040;

        for (int col = 0; col < VoyageurPower.BAG_SIZE; col++) {
            // Example: column 8 starts at leftPos + 8 + 8 × 18 = leftPos + 152 and ends at leftPos
            // + 170. The row spans 162 px.
            int x = this.leftPos + BASE_X + col * SLOT_SIZE;
            int y = this.topPos + BASE_Y;

            // Fill first, border second, so the edges overwrite the fill. The last pixel row and
            // column are at +17, inside the 18 px cell.
            graphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, fillColor);
            // Bordure : 4 lignes d'1 px (haut/gauche sombre, bas/droite clair).
            graphics.fill(x, y, x + SLOT_SIZE, y + 1, borderDark);
            graphics.fill(x, y, x + 1, y + SLOT_SIZE, borderDark);
            graphics.fill(x, y + SLOT_SIZE - 1, x + SLOT_SIZE, y + SLOT_SIZE, borderLight);
            graphics.fill(x + SLOT_SIZE - 1, y, x + SLOT_SIZE, y + SLOT_SIZE, borderLight);
        }
    }

    private static boolean isLocalPlayerVoyageurLevel3() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return false;
        // Calling equals on the constant id lets a null attachment (no power) simply give false.
        if (!Powers.VOYAGEUR.getId().equals(player.getAttached(PowerManager.POWER))) return false;
        Integer level = player.getAttached(PowerManager.LEVEL);
        // A missing level counts as below 3.
        return level != null && level >= 3;
    }
}
