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

    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ContainerSynchronizer synchronizer;
    private ItemStack carried = ItemStack.EMPTY;

    public MenuType<?> getType() { return menuType; }

    public void setSynchronizer(ContainerSynchronizer synchronizer) { this.synchronizer = synchronizer; }

    /** Sends the slots and data that changed since the last call to the client's copy of the menu. */
    public void broadcastChanges() {
        // The carried stack is never sent in this stub, unlike Minecraft's broadcastChanges, which
        // also syncs it.
        if (synchronizer == null) return;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (i >= remoteSlots.size()) remoteSlots.add(ItemStack.EMPTY);
            ItemStack sent = remoteSlots.get(i);
            if (ItemStack.isSameItemSameComponents(now, sent) && now.getCount() == sent.getCount()) continue;
            remoteSlots.set(i, now.copy());
            synchronizer.sendSlotChange(this, i, now.copy());
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int now = dataSlots.get(i).get();
            if (i < remoteData.size() && remoteData.get(i) == now) continue;
            if (i >= remoteData.size()) remoteData.add(now); else remoteData.set(i, now);
            synchronizer.sendDataChange(this, i, now);
        }
    }

    /** The client's side of broadcastChanges. */
    public void setItem(int slotId, int stateId, ItemStack stack) { getSlot(slotId).set(stack); }

    /**
     * The stateId given to setItem is ignored here, unlike Minecraft, which stores it as the
     * menu's state id.
     */
    public void setData(int id, int value) { dataSlots.get(id).set(value); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    /**
     * A click on a slot. PICKUP with nothing carried takes the slot's stack (half on button 1) and
     * tells the slot; with something carried it places into an empty or equal stack. QUICK_MOVE
     * repeats quickMoveStack while the slot keeps giving the same item.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // An id outside the menu is just ignored here, unlike Minecraft, where a click outside the
        // screen drops the carried stack.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        // Only pickup and shift-click are handled in this stub; Minecraft also handles swap,
        // clone, throw, quick-craft and pick-all.
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && slot.getItem().is(moved.getItem())) moved = quickMoveStack(player, slotId);
            return;
        }
        ItemStack there = slot.getItem();
        if (carried.isEmpty()) {
            if (there.isEmpty() || !slot.mayPickup(player)) return;
            carried = slot.remove(button == 0 ? there.getCount() : (there.getCount() + 1) / 2);
            slot.onTake(player, carried);
        } else if (slot.mayPlace(carried)) {
            int count = button == 0 ? carried.getCount() : 1;
            if (there.isEmpty()) slot.setByPlayer(carried.split(count));
            else if (ItemStack.isSameItemSameComponents(there, carried)) {
                int room = Math.min(count, there.getMaxStackSize() - there.getCount());
                there.grow(room);
                carried.shrink(room);
                slot.setByPlayer(there);
            }
        }
    }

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
