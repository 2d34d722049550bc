// Stand-in for the host (not the real game): item handler over the slots a container opens to one face.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

public class SidedInvWrapper extends InvWrapper {
    private final WorldlyContainer inv;
    private final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        super(inv);
        this.inv = inv;
        this.side = side;
    }

    @Override
    public int getSlots() {
        return inv.getSlotsForFace(side).length;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // A slot index past the face's slot count throws here, whereas NeoForge's wrapper returns
        // the stack unchanged, or an empty stack on extract.
        int real = inv.getSlotsForFace(side)[slot];
        return inv.canPlaceItemThroughFace(real, stack, side) ? super.insertItem(real, stack, simulate) : stack;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        int real = inv.getSlotsForFace(side)[slot];
        return inv.canTakeItemThroughFace(real, inv.getItem(real), side)
                ? super.extractItem(real, amount, simulate) : ItemStack.EMPTY;
    }
}
