/*
 * Mod entry point: the constructor hands the mod bus, the game event bus (NeoForge.EVENT_BUS) or
 * the container to each subsystem's register method, plus a bootstrap call to Chemistry. Some
 * subsystems take both buses. id() builds resource locations under this mod's namespace.
 */
package dev.qualevex;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(QualeVex.ID)
public final class QualeVex {
    public static final String ID = "andrew_tate_meter";
    public static final String NAME = "TateTech Meter";

    public QualeVex(IEventBus modBus, ModContainer container) {
        Balance.register(container);
        LabData.register(modBus);
        Chemistry.bootstrap();
        LabBlocks.register(modBus);
        ModularItems.register(modBus);
        MeterItems.ITEMS.register(modBus);
        Showcase.register(modBus);
        LabTrigger.register(modBus);
        Hardship.register(modBus, NeoForge.EVENT_BUS);
        // Only a listener is added here; LabNetwork::register runs later, when the mod bus fires
        // its event.
        modBus.addListener(LabNetwork::register);
        MeterEvents.register(NeoForge.EVENT_BUS);
        Survival.register(NeoForge.EVENT_BUS);
        Ages.register(NeoForge.EVENT_BUS);
        Caveman.register(modBus, NeoForge.EVENT_BUS);
        Ordeal.register(modBus, NeoForge.EVENT_BUS);
        Wilds.register(NeoForge.EVENT_BUS);
        Thirst.register(modBus, NeoForge.EVENT_BUS);
        StoneAge.register(modBus, NeoForge.EVENT_BUS);
        Spoilage.register(modBus, NeoForge.EVENT_BUS);
        LightAge.register(modBus, NeoForge.EVENT_BUS);
        Metalworks.register(modBus, NeoForge.EVENT_BUS);
        ToolGates.register(NeoForge.EVENT_BUS);
    }

    /**
     * For example, id("gear_load") yields andrew_tate_meter:gear_load.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }
}
