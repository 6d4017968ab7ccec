// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot: plain enum of equipment slots, not the game's code.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
