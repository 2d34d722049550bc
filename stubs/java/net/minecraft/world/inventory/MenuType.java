// Stand-in for the host (not the real game): a registered kind of menu and how to build it.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    /**
     * requiredFeatures is dropped in this stub, unlike Minecraft, which keeps it for its feature
     * checks.
     */
    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
    }

    /** The client's copy of the menu, built from the extra data the server wrote (NeoForge's factories read it). */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        return constructor instanceof IContainerFactory<T> factory
                ? factory.create(containerId, inventory, data) : constructor.create(containerId, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
