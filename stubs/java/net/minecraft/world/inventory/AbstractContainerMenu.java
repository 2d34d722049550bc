// Stand-in for the host (not the real game): a menu: its slots, synced ints and shift-click moves.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            int index = i;
            addDataSlot(new DataSlot() {
                @Override
                public int get() { return data.get(index); }

                @Override
                public void set(int value) { data.set(index, value); }
            });
        }
    }

    /** Sends changed slots and data to the client; the stand-in has no connection here yet. */
    public void broadcastChanges() {}

    public boolean clickMenuButton(Player player, int id) { return false; }

    public Slot getSlot(int index) { return slots.get(index); }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

    public void removed(Player player) {}

    /** Hands every item of the container back to the player, dropping what does not fit. */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !player.addItem(stack)) player.drop(stack, false);
        }
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    public abstract boolean stillValid(Player player);

    /**
     * Moves the stack into the slots from start (inclusive) to end (exclusive), last first when
     * reverse: first onto equal stacks with room, then into the first empty slot that accepts it.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int max = stack.getMaxStackSize();
        if (max > 1 && !stack.isDamaged()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.getItem();
                if (there.isEmpty() || !ItemStack.isSameItemSameComponents(stack, there)) continue;
                int room = Math.min(stack.getCount(), max - there.getCount());
                if (room <= 0) continue;
                there.grow(room);
                stack.shrink(room);
                slot.setChanged();
                moved = true;
            }
        }
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (!slot.getItem().isEmpty() || !slot.mayPlace(stack)) continue;
            slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
            slot.setChanged();
            moved = true;
            break;
        }
        return moved;
    }
}
