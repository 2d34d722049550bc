/*
 * Runs the fabricator station's crafting screen: a server-opened menu whose synced mode number
 * chooses between assembling a blueprint, repairing, salvaging or building a part from the input
 * slots. openStation records the tier and sends the position, slot count and starting mode, which
 * the client constructor reads back in the same order. preview and problem both work from the
 * current mode and the input slots. On the server the assemble button first rejects any non-empty
 * problem, then consumes inputs and hands the results to the player. The menu owns the input slots
 * and returns their items when it closes.
 */
package dev.qualevex;

import java.util.List;

import dev.qualevex.Fabrication.Blueprint;
import dev.qualevex.ModularItems.Part;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

// Fabricator station menu. Button ids below REPAIR pick a blueprint, then come
// Repair, Salvage and one Part Builder mode per Part; ASSEMBLE builds the
// current mode's result and PATTERNS opens the pattern screen.
public final class FabricatorMenu extends AbstractContainerMenu {
    /**
     * Block position used by the reach check and to open the pattern screen.
     */
    private final BlockPos station;
    /**
     * Number of active input slots, tier plus one, so Mk.1 has 2 and Mk.4 has 5; menu slots 0 to
     * parts-1 are the inputs and the player inventory follows them.
     */
    public final int parts;
    private final Player owner;
    /**
     * Sized for the largest tier; only the first parts slots are added to the menu.
     */
    private final SimpleContainer inputs = new SimpleContainer(5);
    /**
     * Current mode id, synced to the client through addDataSlot so its preview and labels follow
     * button clicks handled on the server.
     */
    private final DataSlot mode = DataSlot.standalone();

    /**
     * These ids sit outside the mode range; clickMenuButton tests them before the range check.
     */
    public static final int ASSEMBLE = 60;
    public static final int PATTERNS = 61;
    /**
     * Blueprint modes are the ordinals before STATION, so if STATION is ordinal n, ids 0 to n-1
     * pick blueprints, n is Repair, n+1 is Salvage, and one id per Part starts at n+2.
     */
    public static final int REPAIR = Blueprint.STATION.ordinal();
    public static final int SALVAGE = REPAIR + 1;
    public static final int PART_BUILDER = SALVAGE + 1; // a build mode per Part
    public static final int MODES = PART_BUILDER + Part.values().length;

    FabricatorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client-side constructor; the read order must match the writer in openStation: position,
        // then slot count, then mode.
        this(id, inv, buf.readBlockPos(), buf.readVarInt(), buf.readVarInt());
    }

    private FabricatorMenu(int id, Inventory inv, BlockPos station, int parts, int mode) {
        super(LabBlocks.FABRICATOR_MENU.get(), id);
        this.station = station;
        this.parts = parts;
        this.owner = inv.player;
        this.mode.set(mode);

        // Input slots sit in one row, 38 pixels apart.
        for (int i = 0; i < parts; i++) addSlot(new Slot(inputs, i, 12 + i * 38, 57));
        // Main inventory indices 9 to 35 become menu slots parts to parts+26; hotbar indices 0 to
        // 8 follow as the last nine menu slots.
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 9; x++) addSlot(new Slot(inv, 9 + y * 9 + x, 12 + x * 18, 149 + y * 18));
        for (int x = 0; x < 9; x++) addSlot(new Slot(inv, x, 12 + x * 18, 207));
        addDataSlot(this.mode);
    }

    static void openStation(ServerPlayer player, BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        // Anything other than a fabricator block opens nothing.
        if (!state.is(LabBlocks.FABRICATOR.get())) return;
        int tier = state.getValue(FabricatorBlock.TIER);
        // Remember the highest fabricator tier the player has used.
        LabData.edit(player, d -> d.putInt("fabricator_tier",
                Math.max(d.getInt("fabricator_tier"), tier)));
        // Tier 1 gives 2 input slots, and the menu opens on the hatchet blueprint.
        int parts = tier + 1;
        int mode = Blueprint.HATCHET.ordinal();
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new FabricatorMenu(id, inv, pos, parts, mode),
                Component.literal("Modular Fabricator")), b -> {
            b.writeBlockPos(pos);
            b.writeVarInt(parts);
            b.writeVarInt(mode);
        });
    }

    /**
     * Display text only; any tier other than 2 to 4 gets the Mk.1 description.
     */
    public static String tierPerk(int tier) {
        return switch (tier) {
            case 2 -> "3 slots, Salvage, +5% durability, Milk Blaster";
            case 3 -> "4 slots, Blink Drive, Inertial Anchor, Flux Harness, +10% durability";
            case 4 -> "5 slots, Apex Implant, +15% durability";
            default -> "2 slots, Part Builder, hand tools, armor, Wrench, Repair";
        };
    }

    /**
     * Describes the step after the given tier; tier 4, or any value outside 1 to 3, reads as fully
     * upgraded.
     */
    public static String nextUpgrade(int tier) {
        return switch (tier) {
            case 1 -> "Mk.2: sneak-use 12 Iron Ingots (Lab Lv.3)";
            case 2 -> "Mk.3: sneak-use 8 Diamonds (Lab Lv.6)";
            case 3 -> "Mk.4: sneak-use 4 Netherite Scrap (Lab Lv.9)";
            default -> "Fully upgraded";
        };
    }

    public int tier() { return parts - 1; }

    public int mode() { return mode.get(); }

    public boolean repairing() { return mode.get() == REPAIR; }

    public boolean salvaging() { return mode.get() == SALVAGE; }

    public Part building() {
        // Offset into the Part list: mode PART_BUILDER+1 gives the second Part, while a blueprint,
        // Repair or Salvage mode gives a negative offset and null.
        int b = mode.get() - PART_BUILDER;
        return b >= 0 && b < Part.values().length ? Part.values()[b] : null;
    }

    public Blueprint blueprint() {
        int m = mode.get();
        // Null for Repair, Salvage and Part modes, so callers check those modes first, as
        // modeLabel and preview do.
        return m < REPAIR ? Blueprint.values()[m] : null;
    }

    public String modeLabel() {
        if (building() != null) return "Part: " + building().label;
        if (repairing()) return "Repair";
        if (salvaging()) return "Salvage";
        return blueprint().label;
    }

    public List<ItemStack> ingredients() {
        // A live view of the first parts input stacks, not a copy.
        return inputs.getItems().subList(0, parts);
    }

    // Whether the menu's owner has skill 16 unlocked, passed on to repairs.
    private boolean fieldRepairs() {
        return LabData.has(LabData.read(owner), "skills", LabProgress.FIELD_REPAIRS);
    }

    public ItemStack preview() {
        if (building() != null) return Fabrication.buildPart(building(), inputs.getItem(0));
        if (repairing()) return Fabrication.repair(inputs.getItem(0), inputs.getItem(1), fieldRepairs());
        if (salvaging()) {
            List<ItemStack> out = Fabrication.salvage(inputs.getItem(0),
                    LabData.has(LabData.read(owner), "skills", LabProgress.SALVAGER));
            // The preview shows only the first salvage output; assembly hands out the whole list.
            return out.isEmpty() ? ItemStack.EMPTY : out.getFirst();
        }
        return Fabrication.assemble(blueprint(), inputs.getItems(), parts, false, tier());
    }

    // Reason the current mode can't be assembled, or an empty string.
    public String problem(Player player) {
        if (building() != null) {
            Fabrication.Material mat = Fabrication.Material.find(inputs.getItem(0));
            if (mat == null) return "Put a material in the first slot (" + building().cost + " needed)";
            // The right material in too small a stack stops here, for example cost 3 with 2 in the
            // slot.
            if (inputs.getItem(0).getCount() < building().cost)
                return building().label + " needs " + building().cost + "x " + mat.name;
            Ages.Age matAge = Ages.materialAge(player.level(), mat);
            if (Ages.locked(player, matAge)) return mat.name + " is locked until the " + matAge.title();
            // Creative players skip the Lab level requirement.
            if (!player.isCreative() && Fabrication.level(LabData.read(player).getInt("xp"))
                    < Fabrication.materialLevel(mat))
                return mat.name + " needs Lab Lv." + Fabrication.materialLevel(mat);
            return "";
        }
        // Salvage can be selected at any tier but is refused below Mk.2.
        if (salvaging() && tier() < 2) return "Salvage needs a Mk.2 Fabricator";
        // For repair and salvage an empty preview means the inputs don't form a valid job, so a
        // hint is returned instead.
        if (repairing() || salvaging())
            return preview().isEmpty()
                    ? (repairing() ? "Insert damaged gear, then its core material (or Sand to scrub rust)"
                                   : "Insert fabricated gear to break down")
                    : "";
        Blueprint bp = blueprint();
        if (Ages.locked(player, Ages.blueprintAge(bp)))
            return bp.label + " is locked until the " + Ages.blueprintAge(bp).title();
        // Compares the blueprint's required station mark against this station's tier.
        if (bp.station > tier()) return bp.label + " needs a Mk." + bp.station + " Fabricator";
        if (bp.gear()) {
            for (int i = 0; i < parts; i++) {
                ItemStack s = inputs.getItem(i);
                // An empty slot fails only at indices 0 and 1, and a filled slot at any index
                // fails when it holds no valid material for that position. For example, an empty
                // third slot passes, but an empty second slot on a tool asks for a Handle.
                if (s.isEmpty() ? i < 2 : Fabrication.slotMaterial(bp, i, s) == null) {
                    String want = i == 0
                            ? (bp.armor() ? bp.plates() + "x Plating" : "a " + bp.head.label)
                            : i == 1 ? (bp.armor() ? "a Binding (straps)" : "a Handle")
                            : i == 2 && !bp.armor() ? "a Binding or nothing" : "a raw material or nothing";
                    return "Slot " + (i + 1) + " needs " + want + ". Make parts with Parts.";
                }
            }
        }
        int need = Fabrication.requiredLevel(bp, inputs.getItems(), parts);
        if (!player.isCreative() && Fabrication.level(LabData.read(player).getInt("xp")) < need)
            return "Materials require Lab Lv." + need;
        // The pickaxe stays locked until both survival work counters reach their targets, and the
        // message shows both tallies.
        if (bp == Blueprint.PICKAXE && !Survival.pickaxeUnlocked(player)) {
            CompoundTag t = LabData.read(player);
            return "Pickaxe locked: logs " + t.getInt("hatchet_work") + "/" + Survival.LOGS_NEEDED + ", earth "
                    + t.getInt("mattock_work") + "/" + Survival.EARTH_NEEDED;
        }
        // Catches the case where every named check passed but the blueprint still yields nothing.
        return preview().isEmpty() ? "Missing or invalid parts" : "";
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Mode changes and crafting run only on the server, and only while the station is still
        // there and in reach.
        if (!(player instanceof ServerPlayer sp) || !stillValid(sp)) return false;
        if (id == PATTERNS) {
            PatternMenu.open(sp, station);
            return true;
        }
        if (id == ASSEMBLE) return assemble(sp);
        if (id >= 0 && id < MODES) {
            // Setting the DataSlot is enough, because menu sync sends the new mode to the client.
            mode.set(id);
            return true;
        }
        return false;
    }

    private boolean assemble(ServerPlayer sp) {
        // Every mode's checks run before any input is consumed, so a failed request leaves the
        // slots untouched and shows its reason on the action bar.
        String problem = problem(sp);
        if (!problem.isEmpty()) {
            sp.displayClientMessage(Component.literal(problem), true);
            return false;
        }
        if (building() != null) {
            // The result and its name are taken before the material is removed, since preview
            // reads slot 0 and give then hands the stack to the inventory.
            ItemStack part = preview();
            String name = part.getHoverName().getString();
            inputs.removeItem(0, building().cost);
            give(sp, part);
            LabData.edit(sp, d -> LabData.awardDiscovery(d, "part/" + name, 2, sp.level().getGameTime()));
            sp.level().playSound(null, sp.blockPosition(), SoundEvents.SMITHING_TABLE_USE,
                    SoundSource.BLOCKS, 0.45f, 1.6f);
            return true;
        }
        if (repairing()) {
            ItemStack out = preview();
            // Output and cost are both read from the slots before either slot is reduced.
            int cost = Fabrication.repairCost(inputs.getItem(0), inputs.getItem(1));
            // One damaged item comes from the first slot, and cost units of material come from the
            // second.
            inputs.removeItem(0, 1);
            inputs.removeItem(1, cost);
            give(sp, out);
            LabData.count(sp, "repairs", 1);
            LabTrigger.fire(sp, "repair");
            return true;
        }
        if (salvaging()) {
            // Computed again with the salvage skill so that every output is handed out.
            List<ItemStack> out = Fabrication.salvage(inputs.getItem(0),
                    LabData.has(LabData.read(sp), "skills", LabProgress.SALVAGER));
            inputs.removeItem(0, 1);
            out.forEach(s -> give(sp, s));
            LabData.count(sp, "salvaged", 1);
            return true;
        }
        Blueprint bp = blueprint();
        ItemStack out = preview();
        // Empty optional slots are skipped, and each filled slot loses the blueprint's count for
        // that position.
        for (int i = 0; i < parts; i++)
            if (!inputs.getItem(i).isEmpty()) inputs.removeItem(i, Fabrication.ingredientCount(bp, i));
        // The value scales with slot count: a 3-slot station passes 12.
        Fabrication.recordAssembly(sp, out, 6 + parts * 2);
        Ages.noteAssembly(sp, out, tier());
        give(sp, out);
        return true;
    }

    private static void give(ServerPlayer sp, ItemStack stack) {
        // Whatever the inventory cannot take is dropped at the player.
        if (!sp.addItem(stack)) sp.drop(stack, false);
    }

    @Override
    public boolean stillValid(Player player) {
        // Squared distance to the block centre, so 64 means within 8 blocks.
        return player.level().getBlockState(station).is(LabBlocks.FABRICATOR.get())
                && player.distanceToSqr(station.getX() + 0.5, station.getY() + 0.5, station.getZ() + 0.5) <= 64;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the server returns the input stacks to the player, so the items go back once.
        if (!player.level().isClientSide) clearContainer(player, inputs);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Shift-clicking an input sends it to the player inventory, filling from the hotbar end;
        // shift-clicking from the inventory fills the active input slots in order.
        boolean moved = index < parts
                ? moveItemStackTo(stack, parts, slots.size(), true)
                : moveItemStackTo(stack, 0, parts, false);
        // Empty tells the caller to stop repeating the move.
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning the pre-move copy signals that something moved.
        return copy;
    }

}
