package dev.qualevex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Field fabricator built into the player's inventory crafting grid: the grid's slots become
 * material slots and the result slot shows what the current mode assembles or repairs.
 */
public final class InlineFabricator {

    /** The fixed modes, in the order the toggle walks. */
    private static final List<Fabrication.Blueprint> MODES =
            List.of(Fabrication.Blueprint.HATCHET, Fabrication.Blueprint.KNIFE,
                    Fabrication.Blueprint.HOE, Fabrication.Blueprint.MATTOCK, Fabrication.Blueprint.STATION);

    /** Index of repair mode, right after the blueprint modes. */
    public static final int REPAIR = MODES.size();

    /**
     * Five blueprint modes plus repair: 6.
     */
    private static final int COUNT = REPAIR + 1;

    private InlineFabricator() {}

    public static int index(Player player) {
        // floorMod keeps any stored value in range: -1 maps to 5 (repair), 7 maps to 1.
        return Math.floorMod(LabData.read(player).getInt("field_mode"), COUNT);
    }

    public static boolean repairing(Player player) {
        return index(player) == REPAIR;
    }

    /** The active mode, or null while repairing: repair has no pattern to name. */
    public static Fabrication.Blueprint mode(Player player) {
        int i = index(player);
        return i < MODES.size() ? MODES.get(i) : null;
    }

    public static String label(Player player) {
        // Repair is checked first because mode() is null there.
        return repairing(player) ? "Field Repair" : mode(player).label;
    }

    /** Number of unlocked material slots, from two to four. */
    public static int slots(Player player) {
        // Stored upgrades are clamped to 0..2, so slots is always 2, 3 or 4.
        return 2 + Math.clamp(LabData.read(player).getInt("field_upgrades"), 0, 2);
    }

    public static ItemStack icon(Player player) {
        if (repairing(player)) return new ItemStack(Items.ANVIL);
        return new ItemStack(switch (mode(player)) {
            case HATCHET -> Items.STONE_AXE;
            case KNIFE -> Items.STONE_SWORD;
            case HOE -> Items.STONE_HOE;
            case MATTOCK -> Items.STONE_SHOVEL;
            default -> LabBlocks.FABRICATOR_ITEM.get();
        });
    }

    /** What the next upgrade asks for. */
    public static String upgradeText(Player player) {
        return switch (slots(player)) {
            case 2 -> "Third slot: Lab Lv.3 and 8 Copper Ingots";
            case 3 -> "Fourth slot: Lab Lv.5 and 6 Iron Ingots";
            default -> "Field Fabricator is fully upgraded";
        };
    }

    /** Switches to the next mode while the inventory menu is open. */
    static void cycle(ServerPlayer player) {
        // The slots are replaced only in the inventory menu, so nothing happens while another
        // container is open.
        if (player.containerMenu != player.inventoryMenu) return;
        // Wraps from repair back to the first blueprint.
        LabData.edit(player, data -> data.putInt("field_mode", (index(player) + 1) % COUNT));
        update(player.inventoryMenu, player);
    }

    /** Unlocks the next material slot once the lab level and ingots are there. */
    static void upgrade(ServerPlayer player) {
        if (player.containerMenu != player.inventoryMenu) return;
        int slots = slots(player);
        if (slots >= 4) return;
        int level = slots == 2 ? 3 : 5;
        // The level is tested first, so ingots are never taken when the level is too low. Creative
        // skips both checks.
        if (!player.isCreative() && (Fabrication.level(LabData.read(player).getInt("xp")) < level
                || !Chemistry.consume(player, slots == 2 ? Items.COPPER_INGOT : Items.IRON_INGOT,
                slots == 2 ? 8 : 6))) {
            player.displayClientMessage(Component.literal(upgradeText(player)), true);
            return;
        }
        // Stores upgrades + 1 as slots - 1: with 2 slots it writes 1, and slots() then returns 3.
        LabData.edit(player, data -> data.putInt("field_upgrades", slots - 1));
        update(player.inventoryMenu, player);
        player.displayClientMessage(Component.literal("Field Fabricator upgraded to "
                + (slots + 1) + " material slots"), true);
    }

    private static ItemStack result(Player player, List<ItemStack> parts) {
        if (repairing(player)) {
            // Repair uses only the first two material slots.
            return Fabrication.repair(parts.get(0), parts.get(1),
                    LabData.has(LabData.read(player), "skills", LabProgress.FIELD_REPAIRS));
        }
        if (Ages.locked(player, Ages.blueprintAge(mode(player)))) {
            return ItemStack.EMPTY;
        }
        // Flint in the head slot means knapping, which Caveman must allow.
        if (!parts.isEmpty() && parts.get(0).is(Items.FLINT) && !Caveman.canKnap(player)) {
            return ItemStack.EMPTY;
        }
        return Fabrication.assemble(mode(player), parts, slots(player), true);
    }

    /**
     * Replaces the inventory menu's crafting grid with the fabricator's material slots and its
     * take-only result slot.
     */
    public static void install(InventoryMenu menu, Player player) {
        // Menu slots 1..4 are the crafting grid; part is the material index 0..3.
        for (int slot = 1; slot <= 4; slot++) {
            Slot old = menu.getSlot(slot);
            int part = slot - 1;
            // Material slots beyond the unlocked count stay inactive.
            Slot material = new Slot(old.container, old.getContainerSlot(),
                    98 + (part % 2) * 20, 21 + (part / 2) * 21) {
                @Override
                public boolean isActive() {
                    return part < InlineFabricator.slots(player);
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    return isActive();
                }
            };
            // The index is kept so the replacement sits at the same menu position as the slot it
            // replaces.
            material.index = slot;
            menu.slots.set(slot, material);
        }
        // The result slot only hands out what the materials make.
        Slot old = menu.getSlot(0);
        Slot output = new Slot(old.container, old.getContainerSlot(), 148, 21) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player taker, ItemStack result) {
                if (!(taker instanceof ServerPlayer server)) return;
                List<ItemStack> parts = InlineFabricator.inputs(menu);
                if (InlineFabricator.repairing(taker)) {
                    // one item from the first slot, the repair cost from the second
                    int cost = Fabrication.repairCost(parts.get(0), parts.get(1));
                    menu.getSlot(1).remove(1);
                    menu.getSlot(2).remove(cost);
                    LabData.count(server, "repairs", 1);
                    LabTrigger.fire(server, "repair");
                } else {
                    Fabrication.Blueprint mode = InlineFabricator.mode(taker);
                    // crafted and knapped are read before the loop below takes items from the
                    // slots.
                    ItemStack crafted =
                            Fabrication.assemble(mode, parts, InlineFabricator.slots(taker), true);
                    boolean knapped = parts.get(0).is(Items.FLINT);
                    // Each used material slot loses the blueprint's count for that part.
                    for (int i = 0; i < InlineFabricator.slots(taker); i++) {
                        if (parts.get(i).isEmpty()) continue;
                        Slot supply = menu.getSlot(i + 1);
                        supply.remove(Fabrication.ingredientCount(mode, i));
                        supply.setChanged();
                    }
                    Fabrication.recordAssembly(server, crafted, 6);
                    Ages.noteAssembly(server, crafted, 0);
                    if (knapped) LabTrigger.fire(server, "knap");
                }
                InlineFabricator.update(menu, taker);
            }
        };
        output.index = 0;
        menu.slots.set(0, output);
    }

    private static List<ItemStack> inputs(InventoryMenu menu) {
        List<ItemStack> parts = new ArrayList<>(4);
        for (int i = 1; i <= 4; i++) parts.add(menu.getSlot(i).getItem());
        return parts;
    }

    /** Server side: recomputes the result preview and pushes it. */
    public static void update(InventoryMenu menu, Player player) {
        // Only the server computes the preview. The size check skips menus without a result slot
        // and four grid slots.
        if (!(player instanceof ServerPlayer) || menu.slots.size() < 5) return;
        List<ItemStack> parts = inputs(menu);
        // An insufficient level blanks the preview.
        boolean ready = player.isCreative() || repairing(player)
                || Fabrication.level(LabData.read(player).getInt("xp"))
                >= Fabrication.requiredLevel(mode(player), parts, slots(player));
        menu.getSlot(0).set(ready ? result(player, parts) : ItemStack.EMPTY);
        // Sends the new preview to the client right away.
        menu.broadcastChanges();
    }
}
