// Stand-in for the host (not the real game): the hand and armour slots of a living entity.
package net.minecraft.world.entity;

/**
 * Has no BODY slot, unlike the game's enum, which has one for animal armour.
 */
public enum EquipmentSlot {
    MAINHAND("mainhand"),
    OFFHAND("offhand"),
    FEET("feet"),
    LEGS("legs"),
    CHEST("chest"),
    HEAD("head");

    private final String name;

    EquipmentSlot(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
