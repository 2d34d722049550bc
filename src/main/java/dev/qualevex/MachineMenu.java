package dev.qualevex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Machine screen menu: feedstock and reagent at left, output and waste at
 * right, player inventory below, plus the machine's synced metrics.
 */
public final class MachineMenu extends AbstractContainerMenu {
    /** How many synced ints: energy, progress, duration, status, heat,
     *  wear, burn. */
    public static final int DATA = 7;

    /** The kind of machine this menu shows. */
    public final LabBlocks.Kind kind;

    private final Container machine;
    private final ContainerData data;
    private final int machineSlots;

    MachineMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client side: a 4-slot placeholder container and local data. The kind comes from the open
        // buffer, so the client adds the same slots as the server.
        this(id, inv, new SimpleContainer(4), buf.readEnum(LabBlocks.Kind.class), new SimpleContainerData(DATA));
    }

    MachineMenu(int id, Inventory inv, LabMachine machine) {
        // Server side: metrics are read live from the machine. Values only flow to the client, so
        // set() does nothing.
        this(id, inv, machine, machine.kind, new ContainerData() {
            @Override public int get(int slot) { return machine.metric(slot); }
            @Override public void set(int slot, int value) {}
            @Override public int getCount() { return DATA; }
        });
    }

    /** Adds only the machine slots the kind uses, then the player
     *  inventory and the data slots. */
    private MachineMenu(int id, Inventory inv, Container machine, LabBlocks.Kind kind, ContainerData data) {
        super(LabBlocks.MACHINE_MENU.get(), id);
        this.machine = machine;
        this.kind = kind;
        this.data = data;
        // placement rules come from the machine container itself
        addSlot(new Slot(machine, LabMachine.FEED_SLOT, 24, 46) {
            @Override public boolean mayPlace(ItemStack s) { return machine.canPlaceItem(LabMachine.FEED_SLOT, s); }
        });
        // dynamo and regulator have no reagent input
        if (hasReagent(kind)) addSlot(new Slot(machine, LabMachine.REAGENT_SLOT, 56, 46) {
            @Override public boolean mayPlace(ItemStack s) { return machine.canPlaceItem(LabMachine.REAGENT_SLOT, s); }
        });
        // The output slot is take-only. The dynamo has no output slot.
        if (kind != LabBlocks.Kind.DYNAMO) addSlot(new Slot(machine, LabMachine.PRODUCT_SLOT, 132, 46) {
            @Override public boolean mayPlace(ItemStack s) { return false; }
        });
        // the byproduct waste slot, take-only
        if (hasWaste(kind)) addSlot(new Slot(machine, LabMachine.WASTE_SLOT, 156, 46) {
            @Override public boolean mayPlace(ItemStack s) { return false; }
        });
        // Between one and four machine slots are added depending on kind. Every index from here on
        // is player inventory. A menu index can differ from the container index when the reagent
        // slot is skipped.
        this.machineSlots = slots.size();
        inventory(inv, 12, 120);
        addDataSlots(data);
    }

    public static boolean hasReagent(LabBlocks.Kind kind) {
        return kind != LabBlocks.Kind.DYNAMO && kind != LabBlocks.Kind.REGULATOR;
    }

    public static boolean hasWaste(LabBlocks.Kind kind) {
        return kind == LabBlocks.Kind.CRUCIBLE || kind == LabBlocks.Kind.FRACTIONATOR
            || kind == LabBlocks.Kind.REACTOR;
    }

    private void inventory(Inventory inv, int x, int y) {
        // Main inventory indices 9 to 35 go in three rows. The hotbar, 0 to 8, goes 58 pixels
        // below the first row.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inv, 9 + row * 9 + col, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, col, x + col * 18, y + 58));
    }

    public int energy() { return data.get(0); }
    public int progress() { return data.get(1); }
    public int duration() { return data.get(2); }
    /**
     * Clamped so that an out-of-range synced value cannot index past STATUS.
     */
    public int status() { return Math.clamp(data.get(3), 0, LabMachine.STATUS.length - 1); }
    public int heat() { return data.get(4); }
    public int wear() { return data.get(5); }
    public int burn() { return data.get(6); }

    @Override
    public boolean stillValid(Player player) {
        return machine.stillValid(player);
    }

    // shift-click: machine -> inventory, inventory -> the first machine
    // slot that accepts the stack
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot from = slots.get(index);
        if (!from.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = from.getItem();
        ItemStack copy = stack.copy();
        boolean moved;
        if (index < machineSlots) {
            // The player inventory fills from the end, so the hotbar, added last, is tried first.
            moved = moveItemStackTo(stack, machineSlots, slots.size(), true);
        } else {
            // output and waste slots refuse placement, so only inputs match
            moved = false;
            // Machine slots are tried in order and stop at the first one that takes anything, so
            // the feedstock slot wins over the reagent slot when both accept.
            for (int t = 0; t < machineSlots && !moved; t++)
                if (slots.get(t).mayPlace(stack)) moved = moveItemStackTo(stack, t, t + 1, false);
        }
        // Returning EMPTY tells the caller that nothing moved and ends repeated shift-click moves.
        if (!moved) return ItemStack.EMPTY;

        // Clear the slot when the stack moved completely; otherwise mark the shrunken stack as
        // changed.
        if (stack.isEmpty()) from.setByPlayer(ItemStack.EMPTY);
        else from.setChanged();
        from.onTake(player, stack);
        return copy;
    }
}
