// Stand-in for the host (not the real game): a chest's 27 slots, opened as a chest menu.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Never saved or loaded here; the game's chest stores its items with the block entity.
     */
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    @Override public int getContainerSize() { return items.getContainerSize(); }

    @Override public boolean isEmpty() { return items.isEmpty(); }

    @Override public ItemStack getItem(int slot) { return items.getItem(slot); }

    @Override public ItemStack removeItem(int slot, int amount) { return items.removeItem(slot, amount); }

    @Override public ItemStack removeItemNoUpdate(int slot) { return items.removeItemNoUpdate(slot); }

    @Override public void setItem(int slot, ItemStack stack) { items.setItem(slot, stack); }

    /**
     * The game's chest also needs the block entity in place and the player within reach.
     */
    @Override public boolean stillValid(Player player) { return true; }

    @Override public void clearContent() { items.clearContent(); }

    @Override public Component getDisplayName() { return Component.translatable("container.chest"); }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new ChestMenu(containerId, inventory, this);
    }
}
