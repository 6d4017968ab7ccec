package me.renlario.powercraft.mixin;

import me.renlario.powercraft.power.PowerManager;
import me.renlario.powercraft.power.Powers;
import me.renlario.powercraft.power.VoyageurInventoryMenu;
import me.renlario.powercraft.power.VoyageurPower;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <p>{@code hasClickedOutside} considère comme « en dehors » tout clic hors de la zone de
 * l'écran vanilla — y compris sur la rangée du sac voyageur, placée sous l'inventaire.
 *
 * <p>Si le joueur est Voyageur niveau 3+ ET que le clic tombe dans la bbox du sac,
 * on force {@code false} : le clic atteint alors le slot normalement.
 */
@Mixin(AbstractRecipeBookScreen.class)
public abstract class VoyageurBagClickMixin {

    @Inject(method = "hasClickedOutside", at = @At("HEAD"), cancellable = true)
    private void powercraft$neverOutsideOverBagRow(double mouseX, double mouseY, int guiLeft, int guiTop,
                                                   CallbackInfoReturnable<Boolean> cir) {
        // Cast to AbstractContainerScreen, the parent of the AbstractRecipeBookScreen target, to
        // reach getMenu.
        AbstractContainerScreen<?> self = (AbstractContainerScreen<?>) (Object) this;
        AbstractContainerMenu menu = self.getMenu();
        // Each early return leaves cir untouched, so the vanilla answer stands.
        if (!(menu instanceof VoyageurInventoryMenu)) return;

        LocalPlayer lp = Minecraft.getInstance().player;
        if (lp == null) return;
        if (!Powers.VOYAGEUR.getId().equals(lp.getAttached(PowerManager.POWER))) return;
        Integer lvl = lp.getAttached(PowerManager.LEVEL);
        // A missing level counts as below 3, the same rule the background drawing uses.
        if (lvl == null || lvl < 3) return;

        // Bbox de la rangée du sac : 9 slots de 18 px.
        int sacWidth = VoyageurPower.BAG_SIZE * 18;
        // Same offsets as BASE_X and BASE_Y in VoyageurBagBackgroundMixin. They must stay in step,
        // or the drawn row and the clickable row diverge.
        int sacX = 8;
        int sacY = 178;
        double bx0 = guiLeft + sacX;
        double by0 = guiTop + sacY;
        double bx1 = bx0 + sacWidth;
        // Bounds are half-open. With guiLeft 100 the row covers x from 108 up to but not including
        // 270.
        double by1 = by0 + 18;

        if (mouseX >= bx0 && mouseX < bx1 && mouseY >= by0 && mouseY < by1) {
            // Only ever forces false. Clicks elsewhere keep the vanilla result.
            cir.setReturnValue(false);
        }
    }
}
