// Stand-in for the host (not the real game): posted on the mod bus to attach capabilities to block entities.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        // A later provider for the same type replaces the earlier one here; NeoForge asks each in
        // turn.
        capability.register(blockEntityType, (be, context) -> ((ICapabilityProvider<BE, C, T>) provider).getCapability((BE) be, context));
    }
}
