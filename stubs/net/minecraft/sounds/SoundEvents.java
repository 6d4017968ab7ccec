// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: plain named sounds (nothing is played), not the game's code.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/**
 * Sound ids here are built by splitting the constant names with dots, such as
 * minecraft:anvil.place. Most of the game's ids carry a category prefix, as in block.anvil.place
 * or entity.creeper.primed, so most ids in this stub differ from the game's.
 */
public final class SoundEvents {
    public static final SoundEvent ANVIL_PLACE = event("anvil.place");
    public static final SoundEvent ARMADILLO_ROLL = event("armadillo.roll");
    public static final SoundEvent AXOLOTL_HURT = event("axolotl.hurt");
    public static final SoundEvent BEE_STING = event("bee.sting");
    public static final SoundEvent BLAZE_SHOOT = event("blaze.shoot");
    public static final SoundEvent BREEZE_SHOOT = event("breeze.shoot");
    public static final SoundEvent CAMEL_DASH = event("camel.dash");
    public static final SoundEvent CHEST_OPEN = event("chest.open");
    public static final SoundEvent CHICKEN_EGG = event("chicken.egg");
    public static final SoundEvent CREEPER_PRIMED = event("creeper.primed");
    public static final SoundEvent DROWNED_SHOOT = event("drowned.shoot");
    public static final SoundEvent ELDER_GUARDIAN_CURSE = event("elder.guardian_curse");
    public static final SoundEvent ENDERMAN_TELEPORT = event("enderman.teleport");
    public static final SoundEvent ENDER_CHEST_OPEN = event("ender.chest_open");
    public static final SoundEvent ENDER_DRAGON_SHOOT = event("ender.dragon_shoot");
    public static final SoundEvent EVOKER_CAST_SPELL = event("evoker.cast_spell");
    public static final SoundEvent FIRECHARGE_USE = event("firecharge.use");
    public static final SoundEvent GENERIC_EAT = event("generic.eat");
    public static final SoundEvent GHAST_SHOOT = event("ghast.shoot");
    public static final SoundEvent GLASS_BREAK = event("glass.break");
    public static final SoundEvent GLASS_PLACE = event("glass.place");
    public static final SoundEvent GOAT_RAM_IMPACT = event("goat.ram_impact");
    public static final SoundEvent GUARDIAN_ATTACK = event("guardian.attack");
    public static final SoundEvent HOGLIN_ATTACK = event("hoglin.attack");
    public static final SoundEvent ILLUSIONER_CAST_SPELL = event("illusioner.cast_spell");
    public static final SoundEvent ILLUSIONER_MIRROR_MOVE = event("illusioner.mirror_move");
    public static final SoundEvent IRON_GOLEM_ATTACK = event("iron.golem_attack");
    public static final SoundEvent LLAMA_SPIT = event("llama.spit");
    public static final SoundEvent NAUTILUS_DASH = event("nautilus.dash");
    public static final SoundEvent PHANTOM_SWOOP = event("phantom.swoop");
    public static final SoundEvent PLAYER_LEVELUP = event("player.levelup");
    public static final SoundEvent PUFFER_FISH_BLOW_UP = event("puffer.fish_blow_up");
    public static final SoundEvent RAVAGER_ROAR = event("ravager.roar");
    public static final SoundEvent SHULKER_SHOOT = event("shulker.shoot");
    public static final SoundEvent SKELETON_AMBIENT = event("skeleton.ambient");
    public static final SoundEvent SKELETON_SHOOT = event("skeleton.shoot");
    public static final SoundEvent SNOW_GOLEM_SHOOT = event("snow.golem_shoot");
    public static final SoundEvent TNT_PRIMED = event("tnt.primed");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = event("ui.toast_challenge_complete");
    public static final SoundEvent VEX_CHARGE = event("vex.charge");
    public static final SoundEvent WARDEN_ROAR = event("warden.roar");
    public static final SoundEvent WARDEN_SONIC_BOOM = event("warden.sonic_boom");
    public static final SoundEvent WIND_CHARGE_BURST = event("wind.charge_burst");
    public static final SoundEvent WITCH_THROW = event("witch.throw");
    public static final SoundEvent WITHER_SHOOT = event("wither.shoot");
    public static final SoundEvent ZOMBIE_AMBIENT = event("zombie.ambient");
    /**
     * These two are Holder.direct wrappers in this stub, unlike the game, where they are
     * references to registered sounds.
     */
    public static final Holder<SoundEvent> AMBIENT_CAVE = Holder.direct(event("ambient.cave"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(event("entity.generic.explode"));

    private SoundEvents() {}

    private static SoundEvent event(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }
}
