package me.renlario.powercraft.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import me.renlario.powercraft.mixin.WalkAnimationStateAccessor;
import me.renlario.powercraft.power.ChangeformeManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.polarbear.PolarBear;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.phys.Vec3;

/**
 * Calque client du Changeforme : on garde, par joueur, une entite "factice" du type de sa forme
 * (creee depuis le type d'entite, jamais ajoutee au monde). Chaque tick client, la factice est
 * tickee puis reprend la position et l'animation du joueur.
 */
public final class ChangeformeClient {

    /**
     * Keyed by player UUID. Entries are created only in dummyFor and are never added to the level.
     */
    private static final Map<UUID, LivingEntity> DUMMIES = new HashMap<>();
    private static final Map<UUID, String> LAST_FORM = new HashMap<>();
    private static final Map<UUID, Boolean> WAS_SWINGING = new HashMap<>();
    // Moment (tick client) jusqu'auquel la factice reste en position agressive.
    private static final Map<UUID, Long> AGGRESSIVE_UNTIL = new HashMap<>();
    /**
     * At 20 ticks per second. A swing at clientTicks 100 stores 140, so the dummy stays aggressive
     * for ticks 100 to 139.
     */
    private static final int COMBAT_ANIM_TICKS = 40;        // ~2 s
    // Types dont tick() a echoue : on ne les tick plus jamais, la factice ne fait que rester
    // affichee, a sa position copiee du joueur.
    private static final Set<EntityType<?>> NO_TICK = new HashSet<>();
    /**
     * Advances only while a level is loaded, because tick returns earlier otherwise.
     */
    private static long clientTicks = 0;

    private ChangeformeClient() {
    }

    /** Tick client : rafraichit l'etat des factices de toutes les formes actives du monde. */
    public static void tick(Minecraft client) {
        // Dummies belong to one level, so leaving it drops them all.
        if (client.level == null) {
            DUMMIES.clear();
            LAST_FORM.clear();
            return;
        }

        // Detecter le changement de forme (ou son retrait). A chaque changement : on jette la
        // factice (recreee a la demande a la bonne forme) et on recalcule la boite de collision.
        for (AbstractClientPlayer p : client.level.players()) {
            String form = ChangeformeManager.formOf(p);
            UUID id = p.getUUID();
            if (!Objects.equals(form, LAST_FORM.get(id))) {
                if (form == null) {
                    LAST_FORM.remove(id);
                } else {
                    LAST_FORM.put(id, form);
                }
                // Dropping the dummy makes the next dummyFor call rebuild it with the new form's
                // type.
                DUMMIES.remove(id);
                p.refreshDimensions();
            }
        }

        clientTicks++;
        for (AbstractClientPlayer p : client.level.players()) {
            LivingEntity dummy = DUMMIES.get(p.getUUID());
            // Players whose dummy has never been requested through dummyFor have no entry and are
            // skipped here.
            if (dummy == null || ChangeformeManager.formOf(p) == null) {
                continue;
            }
            copyState(p, dummy);

            // Le joueur a-t-il lance une nouvelle attaque ? On en rejoue l'anim sur la factice.
            boolean swinging = p.swinging;
            boolean wasSwinging = WAS_SWINGING.getOrDefault(p.getUUID(), false);
            // Only the rising edge counts, so a swing that lasts several ticks replays the attack
            // animation once.
            boolean swingStarted = swinging && !wasSwinging;
            WAS_SWINGING.put(p.getUUID(), swinging);

            if (swingStarted) {
                try {
                    // A failure in one type's handler is swallowed so the other players still get
                    // updated; the aggressive window is set anyway.
                    dummy.handleEntityEvent((byte) 4); // evenement d'attaque -> joue l'anim d'attaque
                } catch (Throwable ignored) {
                }
                AGGRESSIVE_UNTIL.put(p.getUUID(), clientTicks + COMBAT_ANIM_TICKS);
            }

            // A player who has never swung falls back to 0, which is never greater than
            // clientTicks here, so they are not aggressive.
            boolean aggressive = AGGRESSIVE_UNTIL.getOrDefault(p.getUUID(), 0L) > clientTicks;
            // Position agressive des mobs, ours polaire debout pendant l'attaque.
            if (dummy instanceof Mob mob) {
                mob.setAggressive(aggressive);
            }
            if (dummy instanceof PolarBear bear) {
                bear.setStanding(aggressive);
            }

            // Ticker la factice pour que son animation s'execute. Les types dont le tick echoue
            // sont mis en liste noire et simplement affiches, sans tick. Le shulker n'est jamais tick.
            if (!NO_TICK.contains(dummy.getType()) && !(dummy instanceof Shulker)) {
                try {
                    dummy.tick();
                } catch (Throwable t) {
                    NO_TICK.add(dummy.getType());
                }
                // Apres le tick, la factice est remise sur l'etat du joueur.
                copyState(p, dummy);
            }
        }
        // Clearing is harmless because dummyFor rebuilds entries on demand; the swing and
        // aggressive maps are kept.
        if (DUMMIES.size() > 64) {
            DUMMIES.clear(); // garde-fou (reconstruites a la demande)
        }
    }

    /** Entite factice du joueur, copiee depuis son etat, ou null sans forme active. */
    public static LivingEntity dummyFor(AbstractClientPlayer player) {
        String form = ChangeformeManager.formOf(player);
        if (form == null) {
            return null;
        }
        LivingEntity dummy = DUMMIES.get(player.getUUID());
        if (dummy == null || dummy.level() != player.level()) {
            EntityType<?> type = ChangeformeManager.typeOf(form);
            if (type == null) {
                return null;
            }
            Entity created = type.create(player.level(), EntitySpawnReason.LOAD);
            if (!(created instanceof LivingEntity living)) {
                return null;
            }
            dummy = living;
            // Id unique (jamais ajoutee au monde), distinct du joueur par construction
            dummy.setId(-1_000_000 - player.getId());
            DUMMIES.put(player.getUUID(), dummy);
        }
        // Copied on every call, so the caller sees the player's current state even between client
        // ticks.
        copyState(player, dummy);
        return dummy;
    }

    /**
     * Both current and previous values are copied so interpolation between ticks matches the
     * player's.
     */
    private static void copyState(AbstractClientPlayer from, LivingEntity to) {
        to.setPos(from.getX(), from.getY(), from.getZ());
        to.xo = from.xo;
        to.yo = from.yo;
        to.zo = from.zo;
        to.xOld = from.xOld;
        to.yOld = from.yOld;
        to.zOld = from.zOld;
        // Le dragon est tourne a l'envers : +180. Les yRot* suivent le meme decalage.
        float yOffset = (to instanceof EnderDragon) ? 180f : 0f;
        to.setYRot(from.getYRot() + yOffset);
        to.setXRot(from.getXRot());
        to.yRotO = from.yRotO + yOffset;
        to.xRotO = from.xRotO;
        to.yBodyRot = from.yBodyRot + yOffset;
        to.yBodyRotO = from.yBodyRotO + yOffset;
        to.yHeadRot = from.yHeadRot + yOffset;
        to.yHeadRotO = from.yHeadRotO + yOffset;
        to.tickCount = from.tickCount;
        to.hurtTime = from.hurtTime;
        to.deathTime = from.deathTime;
        to.swinging = from.swinging;
        to.swingingArm = from.swingingArm;
        to.swingTime = from.swingTime;
        to.attackAnim = from.attackAnim;
        to.oAttackAnim = from.oAttackAnim;
        // Vitesse recopiee du joueur.
        to.setDeltaMovement(from.getDeltaMovement());
        // Shulker : immobile a la position du joueur, sans vitesse.
        if (to instanceof Shulker) {
            // Setting the previous positions to the current one removes any interpolation
            // movement.
            to.xo = to.xOld = to.getX();
            to.yo = to.yOld = to.getY();
            to.zo = to.zOld = to.getZ();
            to.setDeltaMovement(Vec3.ZERO);
        }
        to.setOnGround(from.onGround());
        to.setShiftKeyDown(from.isShiftKeyDown());
        to.setSprinting(from.isSprinting());
        to.setInvisible(from.isInvisible());
        // Animation de marche (jambes) : lue sur le joueur et ecrite sur la factice via l'accessor.
        WalkAnimationStateAccessor src = (WalkAnimationStateAccessor) from.walkAnimation;
        WalkAnimationStateAccessor dst = (WalkAnimationStateAccessor) to.walkAnimation;
        dst.powercraft$setSpeedOld(src.powercraft$getSpeedOld());
        dst.powercraft$setSpeed(src.powercraft$getSpeed());
        dst.powercraft$setPosition(src.powercraft$getPosition());
    }
}
