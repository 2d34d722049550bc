// Stand-in for the host (not the real game): the slots in which an item's attribute modifiers apply.
package net.minecraft.world.entity;

/**
 * Has no ANY or HAND group, unlike the game, where they match every slot or either hand.
 */
public enum EquipmentSlotGroup {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD,
    ARMOR;

    public boolean test(EquipmentSlot slot) {
        return this == bySlot(slot) || this == ARMOR && slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND;
    }

    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> MAINHAND;
            case OFFHAND -> OFFHAND;
            case FEET -> FEET;
            case LEGS -> LEGS;
            case CHEST -> CHEST;
            case HEAD -> HEAD;
        };
    }
}
