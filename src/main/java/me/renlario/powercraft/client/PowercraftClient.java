package me.renlario.powercraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import me.renlario.powercraft.network.ChaosKeyPayload;
import me.renlario.powercraft.network.ChronosKeyPayload;
import me.renlario.powercraft.network.DashChargesPayload;
import me.renlario.powercraft.network.GelJumpPayload;
import me.renlario.powercraft.network.PowerKeyPayload;
import me.renlario.powercraft.network.TritonPullPayload;
import me.renlario.powercraft.power.PowerManager;
import me.renlario.powercraft.power.SuperVitesseManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * Côté client : enregistre les touches du pouvoir (défaut : G), du chaos (H) et de Chronos (J)
 * et envoie un paquet au serveur quand le joueur les active.
 */
public class PowercraftClient implements ClientModInitializer {

    /**
     * The namespace matches Powercraft.MOD_ID.
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("powercraft", "general"));

    private static KeyMapping powerKey;
    private static KeyMapping chaosKey;
    private static KeyMapping chronosKey;
    // Charges de dash du pouvoir, envoyées par le serveur pour le HUD.
    private static volatile int dashCurrent = -1; // -1 = pouvoir inactif -> rien à dessiner
    /**
     * Used until the server sends its first payload.
     */
    private static volatile int dashMax = SuperVitesseManager.MAX_CHARGES;
    private static boolean tritonPullWasDown = false;
    /** Détection client du double-saut du Gel (front montant de la touche saut). */
    private static boolean gelJumpWasDown = false; // état précédent de la touche saut joueur
    /**
     * Starting at -100 puts the first press far outside the 7-tick window (0 - (-100) = 100).
     */
    private static long gelLastJumpPressTick = -100L; // dernier front montant (tick client)
    private static long gelClientTicks = 0L;
    /**
     * About 0.35 s at 20 ticks per second.
     */
    private static final int GEL_DOUBLE_TAP_TICKS = 7; // fenêtre "double appui" côté client

    @Override
    public void onInitializeClient() {
        powerKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.powercraft.power_key",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_G,
                CATEGORY
        ));
        chaosKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.powercraft.chaos_key",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_H,
                CATEGORY
        ));
        chronosKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.powercraft.chronos_key",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_J,
                CATEGORY
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Tick client de l'affichage Changeforme : detecte le changement de forme et garde une
            // entite factice par joueur a jour.
            ChangeformeClient.tick(client);
            // Détection du double-saut du Gel (envoie GelJumpPayload si demandé).
            detectGelDoubleJump(client);
            // One payload is sent per queued click, so several quick presses within one tick are
            // not merged.
            while (powerKey.consumeClick()) {
                ClientPlayNetworking.send(new PowerKeyPayload());
            }
            while (chaosKey.consumeClick()) {
                ClientPlayNetworking.send(new ChaosKeyPayload());
            }
            while (chronosKey.consumeClick()) {
                ClientPlayNetworking.send(new ChronosKeyPayload());
            }
            // Traction de Triton : envoie l'etat de la touche SEULEMENT quand il change (pas un paquet
            // par tick).
            final boolean tritonPullIsDown = powerKey.isDown();
            if (tritonPullIsDown != tritonPullWasDown) {
                tritonPullWasDown = tritonPullIsDown;
                ClientPlayNetworking.send(new TritonPullPayload(tritonPullIsDown));
            }
        });

        // Réception des charges de dash -> HUD.
        ClientPlayNetworking.registerGlobalReceiver(DashChargesPayload.TYPE,
                (p, ctx) -> { dashCurrent = p.current(); dashMax = p.max(); });

        // HUD : une rangée de petits carrés centrée au-dessus de la barre de vie ;
        // elle n'apparaît qu'avec le pouvoir actif.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("powercraft", "dash_charges"),
                (graphics, tickCounter) -> {
                    if (dashCurrent < 0) return; // pouvoir inactif -> rien
                    Minecraft mc = Minecraft.getInstance();
                    if (mc.player == null || mc.gui.hud.isHidden()) return;
                    int sw = graphics.guiWidth();
                    int sh = graphics.guiHeight();
                    final int seg = 5;   // largeur d'un carré
                    final int gap = 3;   // espace entre deux carrés
                    // With 3 charges the row is 3*5 + 2*3 = 21 px wide, so x = sw/2 - 10. With
                    // dashMax 0 nothing is drawn.
                    int total = dashMax * seg + (dashMax - 1) * gap;
                    int x = sw / 2 - total / 2;
                    // Au-dessus de la barre de vie.
                    int y = sh - 49;
                    for (int i = 0; i < dashMax; i++) {
                        // For example, with 2 of 3 charges the first two squares are full and the
                        // last one is translucent.
                        int color = (i < dashCurrent) ? 0xFF55FFFF : 0x55FFFFFF; // charge pleine / vide translucide
                        int dx = x + i * (seg + gap);
                        graphics.fill(dx, y, dx + seg, y + seg, color);
                    }
                });
    }

    /**
     * Détecte le double-appui du saut (Gel) côté client : 2 appuis "front montant" du jump
     * dans la fenêtre. Si oui, envoie {@link GelJumpPayload}. Appelé chaque tick client.
     */
    private static void detectGelDoubleJump(Minecraft client) {
        // Counts every tick, even without a player, so the window is measured in real client
        // ticks.
        gelClientTicks++;
        if (client.player == null) {
            // Resetting means a jump key still held when the player appears counts as a fresh
            // press.
            gelJumpWasDown = false;
            return;
        }
        boolean down = client.options.keyJump.isDown();
        boolean risingEdge = down && !gelJumpWasDown;
        gelJumpWasDown = down;
        if (!risingEdge) {
            return;
        }
        // Uniquement pour un joueur en Gel, hors créatif et spectateur.
        if (!"gel".equals(client.player.getAttached(PowerManager.POWER)) || client.player.isCreative() || client.player.isSpectator()) {
            return;
        }
        // A press at tick 50 followed by one at 57 sends the payload; a second press at 58 instead
        // becomes the first press of a new pair.
        if (gelClientTicks - gelLastJumpPressTick <= GEL_DOUBLE_TAP_TICKS) {
            ClientPlayNetworking.send(new GelJumpPayload());
            // Resetting means a third quick press starts a new pair instead of firing again.
            gelLastJumpPressTick = -100L;
        } else {
            gelLastJumpPressTick = gelClientTicks;
        }
    }
}
