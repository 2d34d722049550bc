// Stand-in for the host (not the real game): the enchantments on an item (none are modelled yet).
package net.minecraft.world.item.enchantment;

public final class ItemEnchantments {}
