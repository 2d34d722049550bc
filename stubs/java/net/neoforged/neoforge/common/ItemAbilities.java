// Stand-in for the host (not the real game): the tool abilities the mod asks about.
package net.neoforged.neoforge.common;

public final class ItemAbilities {
    public static final ItemAbility SHOVEL_DIG = ItemAbility.get("shovel_dig");
    public static final ItemAbility HOE_TILL = ItemAbility.get("till");

    private ItemAbilities() {
    }
}
