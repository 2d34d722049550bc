// Stand-in for the host (not the real game): the anvil's menu: an item, what repairs it, and the result.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Menu slots: 0 the item, 1 its repair material or a second one of it, 2 the result, then the inventory. */
public class AnvilMenu extends AbstractContainerMenu {
    private final SimpleContainer inputSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() { slotsChanged(this); }
    };
    private final ResultContainer resultSlots = new ResultContainer();

    public AnvilMenu(int containerId, Inventory inventory) {
        super(null, containerId);
        addSlot(new Slot(inputSlots, 0, 27, 47));
        addSlot(new Slot(inputSlots, 1, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }
        });
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i, 8 + i % 9 * 18, 66 + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 142));
    }

    @Override
    public void slotsChanged(Container container) {
        if (container == inputSlots) createResult();
    }

    /**
     * Only an item that says it is repairable is mended: by its repair material (a quarter of its
     * durability) or by a second one of it (its remaining durability plus 12%).
     */
    public void createResult() {
        ItemStack left = inputSlots.getItem(0);
        ItemStack right = inputSlots.getItem(1);
        ItemStack out = ItemStack.EMPTY;
        if (left.isDamageableItem() && left.getItem().isRepairable(left) && !right.isEmpty()) {
            // This stub has no level cost, renaming or enchantment merging, and a material repair
            // restores one quarter however many materials lie in slot 1, unlike Minecraft, which
            // uses as many as are needed.
            int restored = left.getItem().isValidRepairItem(left, right) ? left.getMaxDamage() / 4
                    : right.is(left.getItem()) ? right.getMaxDamage() - right.getDamageValue() + left.getMaxDamage() * 12 / 100 : 0;
            if (restored > 0 && left.isDamaged()) {
                out = left.copy();
                out.setDamageValue(left.getDamageValue() - restored);
            }
        }
        resultSlots.setItem(0, out);
        broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(Player player) { return true; }
}
