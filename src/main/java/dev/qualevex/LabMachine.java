/*
 * Runs one block entity for every kind of lab machine. Each server tick it first updates heat from
 * the last status and from nearby heat sinks. It then either pauses on redstone, lets a Dynamo
 * burn fuel and push energy to its neighbours, or moves the selected recipe forward from the feed
 * and reagent slots into the product and waste slots. The resulting status code indexes STATUS and
 * FIX and is copied into the block state's MODE; metric and diagnose read it. Heat, wear, burn,
 * progress and the waste meter are saved and loaded, and cool and service lower heat and wear from
 * outside.
 */
package dev.qualevex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * One class serves every LabBlocks.Kind; the kind read from the block in the constructor picks the
 * tick path, the energy direction and the face rules.
 */
public final class LabMachine extends BlockEntity implements WorldlyContainer, MenuProvider {
    /**
     * Both the energy limit and the full scale for a Dynamo's comparator signal.
     */
    public static final int CAPACITY = 24000;
    public static final int FEED_SLOT = 0;
    public static final int REAGENT_SLOT = 1;
    public static final int PRODUCT_SLOT = 2;
    public static final int WASTE_SLOT = 3;

    // Status names, indexed by status code.
    public static final String[] STATUS = {
            "WAITING FOR INPUT", "LOW POWER", "RUNNING", "OUTPUT FULL", "REDSTONE PAUSE",
            "NEEDS WATER SOURCE", "OVERHEATED", "JAMMED", "WASTE FULL"};
    // Hint for clearing each status, same indices as STATUS.
    public static final String[] FIX = {
            "Add a feedstock (top) and reagent (side) that match a recipe. JEI or the questbook lists them.",
            "Not enough FE. Touch a fuelled Dynamo, Capacitor Bank or Power Conduit.", "Running normally.",
            "Pull the product out of the bottom face with a hopper, or empty it by hand.",
            "A redstone signal is pausing it. Remove the signal to resume.", "Place a water source block beside it.",
            "Cool below 60%: wait, use Coolant Gel, or add Heat Sinks with an open face.",
            "Worn out. Use a Wrench on it to service it.", "Empty the waste slot (hoppers below take waste) and recycle it."};

    private static final int[] FEED = {FEED_SLOT};
    private static final int[] REAGENT = {REAGENT_SLOT};
    /**
     * The feed slot is listed for the bottom face so an empty bucket can leave;
     * canTakeItemThroughFace allows only buckets out of that slot.
     */
    private static final int[] OUT = {PRODUCT_SLOT, WASTE_SLOT, FEED_SLOT};
    // A Regulator only gives up its product through the bottom face.
    private static final int[] PRODUCT = {PRODUCT_SLOT};
    private static final int[] EMPTY = new int[0];

    /**
     * Four slots, addressed by the *_SLOT constants.
     */
    private final NonNullList<ItemStack> stacks = NonNullList.withSize(4, ItemStack.EMPTY);

    public final LabBlocks.Kind kind;
    private int progress;
    private int cycleLength;
    /**
     * Index into LabRecipes.ALL, or -1 for none; when process picks a different index, progress
     * restarts at 0.
     */
    private int activeRecipe = -1;
    private int burn;
    /**
     * Index into STATUS and FIX (0 to 8), so diagnose depends on it staying in that range.
     */
    private int status;
    private int heat;
    private boolean overheated;
    /**
     * Counts ticks so that heat changes once every 20 ticks.
     */
    private int thermalTicks;
    private int wear;
    /**
     * Builds up the waste chance as a percentage; every full 100 becomes one waste item.
     */
    private int wasteMeter;
    /**
     * When true, tick returns at once, so the machine never heats, burns fuel or processes.
     */
    boolean display;

    final EnergyStorage power;

    LabMachine(BlockPos pos, BlockState state) {
        super(LabBlocks.MACHINE_TYPE.get(), pos, state);
        this.kind = ((LabBlocks.MachineBlock) state.getBlock()).kind;
        boolean generator = kind == LabBlocks.Kind.DYNAMO;
        // A Dynamo only outputs energy; every other machine only accepts it.
        this.power = new EnergyStorage(CAPACITY, generator ? 0 : 256, generator ? 4096 : 0) {
            // Only real transfers mark the entity changed, so simulated probes from neighbours
            // don't trigger saves.
            @Override public int receiveEnergy(int toReceive, boolean simulate) {
                int accepted = super.receiveEnergy(toReceive, simulate);
                if (accepted > 0 && !simulate) setChanged();
                return accepted;
            }

            @Override public int extractEnergy(int toExtract, boolean simulate) {
                int drawn = super.extractEnergy(toExtract, simulate);
                if (drawn > 0 && !simulate) setChanged();
                return drawn;
            }
        };
    }

    /**
     * Ids 0 to 6 select a value; id 4 and any unknown id fall through to heat.
     */
    public int metric(int id) {
        return switch (id) {
            case 0 -> power.getEnergyStored();
            case 1 -> progress;
            case 2 -> cycleLength;
            case 3 -> status;
            case 5 -> wear;
            case 6 -> burn;
            default -> heat;
        };
    }

    // Heat gained every 20 ticks while running, before the balance multiplier.
    static int heatRate(LabBlocks.Kind kind) {
        return switch (kind) {
            case CRUCIBLE -> 2;
            case REACTOR -> 3;
            case FRACTIONATOR, CULTURE -> 1;
            default -> 0;
        };
    }

    // Lowers heat; returns false when the machine is already cold.
    boolean cool(int amount) {
        if (heat == 0) return false;
        this.heat = Math.max(0, heat - amount);
        // The overheated flag is set at 100 and cleared only at 60 or below, so a machine that
        // cools to 80 stays stopped.
        if (heat <= 60) this.overheated = false;
        setChanged();
        return true;
    }

    boolean service(boolean discipline) {
        // Returns false when there is nothing to do: no wear, and no disciplined service on a hot
        // machine.
        if (wear == 0 && !(discipline && heat > 0)) return false;
        this.wear = 0;
        if (discipline) cool(40);
        // Clears JAMMED at once instead of waiting for the next tick to choose a new status.
        if (status == 7) status = 0;
        setChanged();
        return true;
    }

    // Readable summary of the machine's state and how to clear its current fault.
    public List<Component> diagnose() {
        var lines = new ArrayList<Component>();
        lines.add(Component.literal(kind.title.toUpperCase(Locale.ROOT) + "  /  " + STATUS[status])
                .withStyle(status == 2 ? ChatFormatting.GREEN : ChatFormatting.GOLD));
        lines.add(Component.literal("Power " + power.getEnergyStored() + "/" + CAPACITY + " FE  /  Draw "
                + kind.draw + " FE/t  /  Heat " + heat + "%  /  Wear " + wear + "%").withStyle(ChatFormatting.GRAY));
        if (!stacks.get(WASTE_SLOT).isEmpty()) lines.add(Component.literal("Waste " + stacks.get(WASTE_SLOT).getCount()
                + "x " + stacks.get(WASTE_SLOT).getHoverName().getString()).withStyle(ChatFormatting.GRAY));
        lines.add(Component.literal("Fix: " + FIX[status]).withStyle(ChatFormatting.WHITE));
        return lines;
    }

    int comparatorOutput() {
        if (kind == LabBlocks.Kind.DYNAMO) {
            int energy = power.getEnergyStored();
            // Multiplying before dividing keeps the integer steps: 12000 FE gives 1 + 168000/24000
            // = 8, a full buffer gives 15, and any nonzero amount gives at least 1.
            return energy == 0 ? 0 : 1 + 14 * energy / CAPACITY;
        }
        ItemStack out = stacks.get(PRODUCT_SLOT);
        // Product count is scaled the same way: 32 of a 64 stack gives 1 + 448/64 = 8.
        return out.isEmpty() ? 0 : 1 + 14 * out.getCount() / out.getMaxStackSize();
    }

    private void energy(int value) {
        // Sets the stored amount directly instead of going through receiveEnergy or extractEnergy,
        // so a Dynamo can fill its buffer and a consumer can be drained even though the other
        // direction's transfer limit is 0.
        power.deserializeNBT(level.registryAccess(), IntTag.valueOf(value));
        setChanged();
    }

    void tick() {
        // Skips client-side levels and display machines.
        if (!(level instanceof ServerLevel server) || display) return;
        // Heat is updated before the new status is chosen, so the heat gain follows whether the
        // machine was running on the previous tick.
        updateThermals(server);
        // Checks run in priority order: redstone, then the Dynamo path, then overheating, then
        // full wear, and only then processing.
        if (server.hasNeighborSignal(worldPosition)) status = 4;
        else if (kind == LabBlocks.Kind.DYNAMO) generate(server);
        else if (overheated) status = 6;
        else if (wear >= 100) status = 7;
        else process();
        // Mirror the status onto the block state so the client can render it.
        BlockState state = getBlockState();
        LabBlocks.Mode mode = LabBlocks.Mode.of(status);
        // The block is set only when the mode actually differs, which avoids a block update on
        // every tick.
        if (state.hasProperty(LabBlocks.MODE) && state.getValue(LabBlocks.MODE) != mode)
            server.setBlock(worldPosition, state.setValue(LabBlocks.MODE, mode), Block.UPDATE_ALL);
    }

    private void updateThermals(ServerLevel server) {
        if (++thermalTicks < 20) return;
        thermalTicks = 0;
        // A running machine gains heatRate times the multiplier, rounded; with a multiplier of
        // 1.5, a Reactor gains round(4.5) = 5. Any other status loses 1.
        int gain = status == 2 ? (int) Math.round(heatRate(kind) * Balance.heatMultiplier()) : -1;
        // A cold machine that is not gaining heat skips the scan for heat sinks.
        if (heat == 0 && gain <= 0) return;
        int cooling = 0;
        for (var side : Direction.values()) {
            BlockPos sink = worldPosition.relative(side);
            // Unloaded neighbours are skipped, so heat sinks in unloaded chunks never count.
            if (!server.hasChunkAt(sink) || !server.getBlockState(sink).is(LabBlocks.HEAT_SINK.get())) continue;
            // A sink dissipates only into open air, not into a block standing against it.
            for (var out : Direction.values()) {
                BlockPos vent = sink.relative(out);
                // Each heat sink adds 3 once, however many of its faces are open; six sinks remove
                // at most 18.
                if (server.hasChunkAt(vent) && server.getBlockState(vent).isAir()) { cooling += 3; break; }
            }
        }
        // Heat 50 with a gain of 2 and two vented sinks gives 50 + 2 - 6 = 46, kept within 0 to
        // 100.
        int next = Math.clamp(heat + gain - cooling, 0, 100);
        if (next == heat) return;
        heat = next;
        // Checked before the flag is set, so meltdown runs only on the tick heat first reaches
        // 100, not on later ticks at 100.
        if (heat == 100 && !overheated) meltdown(server);
        if (heat == 100) overheated = true;
        if (heat <= 60) overheated = false;
        setChanged();
    }

    private void generate(ServerLevel server) {
        ItemStack fuel = stacks.get(FEED_SLOT);
        // A new fuel item is used only after the current burn ends and while the buffer has room;
        // otherwise the fuel stays in the slot.
        if (burn == 0 && power.getEnergyStored() < CAPACITY && fuelTicks(fuel) > 0) {
            burn = fuelTicks(fuel);
            fuel.shrink(1);
            setChanged();
        }
        if (burn > 0 && power.getEnergyStored() < CAPACITY) {
            burn--;
            // Each burning tick adds dynamoOutput, capped at CAPACITY.
            energy(Math.min(CAPACITY, power.getEnergyStored() + Balance.dynamoOutput()));
        }
        // While fuel burns the status is RUNNING; otherwise it is WAITING FOR INPUT, whatever the
        // stored energy.
        status = burn > 0 ? 2 : 0;
        if (power.getEnergyStored() == 0) return;

        var targets = new ArrayList<IEnergyStorage>(6);
        for (Direction side : Direction.values()) if (server.hasChunkAt(worldPosition.relative(side))) {
            var storage = server.getCapability(Capabilities.EnergyStorage.BLOCK,
                    worldPosition.relative(side), side.getOpposite());
            // A simulated 1 FE transfer filters out neighbours that are full or refuse energy from
            // this face.
            if (storage != null && storage.canReceive() && storage.receiveEnergy(1, true) > 0) targets.add(storage);
        }
        int budget = Math.min(Balance.dynamoOutput(), power.getEnergyStored());
        for (int i = 0; i < targets.size(); i++) {
            // Splits what is left over the targets still waiting, rounded up; a budget of 100
            // across three sends 34, and if the first takes only 10, the other two are each
            // offered 45.
            int share = Math.ceilDiv(budget, targets.size() - i);
            int sent = targets.get(i).receiveEnergy(share, false);
            // Only what the target actually accepted is removed, and the remainder goes to later
            // targets.
            power.extractEnergy(sent, false);
            budget -= sent;
        }
    }

    public static int fuelTicks(ItemStack fuel) {
        if (fuel.is(Items.COAL) || fuel.is(Items.CHARCOAL)) return 400;
        if (fuel.is(Items.BLAZE_ROD)) return 850;
        if (fuel.is(Items.COAL_BLOCK)) return 4000;
        if (fuel.is(Chemistry.item("biocoal"))) return 220;
        return 0;
    }

    private void process() {
        int chosen = -1;
        // The first matching recipe in list order wins, so a later recipe with the same inputs
        // never runs on this kind.
        for (int i = 0; i < LabRecipes.ALL.size(); i++) {
            var batch = LabRecipes.ALL.get(i);
            if (batch.machine() == kind && batch.accepts(stacks.get(FEED_SLOT), stacks.get(REAGENT_SLOT))) {
                chosen = i;
                break;
            }
        }
        // A change of recipe, including a change to none, throws away progress from the old one.
        if (activeRecipe != chosen) {
            activeRecipe = chosen;
            progress = 0;
            setChanged();
        }
        if (chosen < 0) {
            status = 0;
            cycleLength = 0;
            return;
        }

        var batch = LabRecipes.ALL.get(chosen);
        cycleLength = batch.ticks();
        // The checks run in order (water, room for product, room for waste, power), and the first
        // one that fails sets the status and stops the tick.
        if (kind == LabBlocks.Kind.HYDROPONIC && !hasWaterSource()) {
            status = 5;
            return;
        }
        ItemStack result = new ItemStack(Chemistry.item(batch.product()), batch.outputCount());
        if (!fits(PRODUCT_SLOT, result)) {
            status = 3;
            return;
        }
        ItemStack byproduct = batch.waste().isEmpty() ? ItemStack.EMPTY : new ItemStack(Chemistry.item(batch.waste()));
        // Needs room for one waste item whenever the recipe has waste, even if the meter would not
        // produce one this batch.
        if (!byproduct.isEmpty() && !fits(WASTE_SLOT, byproduct)) {
            status = 8;
            return;
        }
        // The draw is taken on every working tick, so a cycle costs draw × ticks FE.
        if (power.getEnergyStored() < kind.draw) {
            status = 1;
            return;
        }
        status = 2;
        energy(power.getEnergyStored() - kind.draw);
        progress++;
        if (progress >= cycleLength) {
            // A milk bucket used as feedstock leaves an empty bucket behind.
            ItemStack feedstock = stacks.get(FEED_SLOT);
            // Read before shrinking, since shrinking can empty the stack and lose the item type.
            boolean leavesBucket = feedstock.is(Items.MILK_BUCKET);
            if (!batch.retainsFeedstock()) feedstock.shrink(batch.feedCount());
            stacks.get(REAGENT_SLOT).shrink(batch.reagentCount());
            // Put in after the shrink, so the empty bucket replaces whatever is left in the feed
            // slot.
            if (leavesBucket) stacks.set(FEED_SLOT, new ItemStack(Items.BUCKET));
            put(PRODUCT_SLOT, result);
            if (!byproduct.isEmpty()) {
                // A wasteChance of 0.25 with a multiplier of 1 adds 25, so every fourth batch
                // gives one waste item. The loop can give several items when the meter is over
                // 200, and it keeps the remainder when the waste slot is full.
                wasteMeter += (int) Math.round(batch.wasteChance() * 100 * Balance.wasteMultiplier());
                while (wasteMeter >= 100 && fits(WASTE_SLOT, byproduct)) {
                    wasteMeter -= 100;
                    put(WASTE_SLOT, byproduct.copy());
                }
            }
            // Counted only when a player within 24 blocks is a ServerPlayer.
            if (batch.recycles() && nearby() instanceof ServerPlayer player) LabData.count(player, "recycled", 1);
            addWear(Balance.wearPerBatch());
            progress = 0;
            setChanged();
        }
    }

    private Player nearby() {
        // Searches from the block centre within 24 blocks.
        return level.getNearestPlayer(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5, 24, false);
    }

    private void addWear(int amount) {
        // Recorded before adding, so the jam trigger fires only on the change to 100, not each
        // time a jammed machine gains wear.
        boolean sound = wear < 100;
        this.wear = Math.min(100, wear + amount);
        if (sound && wear >= 100 && nearby() instanceof ServerPlayer player) LabTrigger.fire(player, "jam");
    }

    /**
     * Runs when heat first reaches 100%: a batch in progress loses one feed item and spills scrap
     * beside the machine, progress resets, wear is added and the nearest player is warned.
     * Dynamos are exempt.
     */
    private void meltdown(ServerLevel server) {
        if (kind == LabBlocks.Kind.DYNAMO) return;
        ItemStack burnt = stacks.get(FEED_SLOT);
        // No item is lost when no batch is under way, and a milk bucket is exempt.
        boolean spilled = progress > 0 && !burnt.isEmpty() && !burnt.is(Items.MILK_BUCKET);
        if (spilled) burnt.shrink(1);
        progress = 0;
        // The scrap_heap trigger needs both a spill and a non-null position back from spill.
        BlockPos heap = spilled ? Hardship.spill(server, worldPosition) : null;
        addWear(Balance.overheatWear());
        server.playSound(null, worldPosition, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.8F, 0.7F);
        server.sendParticles(ParticleTypes.LARGE_SMOKE, worldPosition.getX() + 0.5, worldPosition.getY() + 1.1,
                worldPosition.getZ() + 0.5, 12, 0.3, 0.1, 0.3, 0.02);
        if (nearby() instanceof ServerPlayer player) {
            player.displayClientMessage(Component.literal("MELTDOWN  /  " + kind.title
                    + " hit 100% heat and burned its batch").withStyle(ChatFormatting.RED), true);
            LabTrigger.fire(player, "overheat");
            if (heap != null) LabTrigger.fire(player, "scrap_heap");
        }
    }

    private void put(int slot, ItemStack stack) {
        // Expects fits to have been checked already; grow here does not check the stack limit.
        if (stacks.get(slot).isEmpty()) stacks.set(slot, stack);
        else stacks.get(slot).grow(stack.getCount());
    }

    private boolean hasWaterSource() {
        // Only the four horizontal neighbours count, and only water source blocks, not flowing
        // water.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos pos = worldPosition.relative(side);
            if (!level.hasChunkAt(pos)) continue;
            FluidState fluid = level.getFluidState(pos);
            if (fluid.isSource() && fluid.is(FluidTags.WATER)) return true;
        }
        return false;
    }

    private boolean fits(int slot, ItemStack stack) {
        ItemStack existing = stacks.get(slot);
        // Needs the same item with the same components, and a combined count within the stack
        // limit.
        return existing.isEmpty() || (ItemStack.isSameItemSameComponents(existing, stack)
                && existing.getCount() + stack.getCount() <= existing.getMaxStackSize());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, stacks, registries);
        tag.putInt("Energy", power.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.putInt("Recipe", activeRecipe);
        tag.putInt("Burn", burn);
        tag.putInt("Heat", heat);
        tag.putBoolean("Overheated", overheated);
        tag.putInt("Wear", wear);
        tag.putInt("WasteMeter", wasteMeter);
        // Written only when true; a missing key loads as false.
        if (display) tag.putBoolean("Display", true);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        stacks.clear();
        ContainerHelper.loadAllItems(tag, stacks, registries);
        // Loaded values are clamped to fixed ranges, so stored data outside them cannot push
        // energy, heat or wear past their limits.
        power.deserializeNBT(registries, IntTag.valueOf(Math.clamp(tag.getInt("Energy"), 0, CAPACITY)));
        progress = Math.clamp(tag.getInt("Progress"), 0, 800);
        // The stored index is not checked here; the next process tick picks the recipe again and
        // resets progress if it differs.
        activeRecipe = tag.contains("Recipe") ? tag.getInt("Recipe") : -1;
        burn = Math.clamp(tag.getInt("Burn"), 0, 4000);
        heat = Math.clamp(tag.getInt("Heat"), 0, 100);
        // The overheated flag is restored only above 60, the same limit at which it clears during
        // play.
        overheated = heat > 60 && tag.getBoolean("Overheated");
        wear = Math.clamp(tag.getInt("Wear"), 0, 100);
        wasteMeter = Math.clamp(tag.getInt("WasteMeter"), 0, 1000);
        display = tag.getBoolean("Display");
    }

    @Override public int getContainerSize() { return stacks.size(); }
    @Override public boolean isEmpty() { return stacks.stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int slot) { return stacks.get(slot); }
    /**
     * Every direct slot write marks the entity changed so it is saved.
     */
    @Override public void setItem(int slot, ItemStack stack) { stacks.set(slot, stack); setChanged(); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(stacks, slot); }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = ContainerHelper.removeItem(stacks, slot, amount);
        if (!taken.isEmpty()) setChanged();
        return taken;
    }

    @Override public void clearContent() { stacks.clear(); setChanged(); }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared, measured to the block centre.
        return level != null && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64;
    }

    @Override public Component getDisplayName() { return Component.literal(kind.title); }

    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new MachineMenu(id, inv, this); }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Product and waste slots never accept insertion, and empty stacks are rejected.
        if (slot >= PRODUCT_SLOT || stack.isEmpty()) return false;
        if (kind == LabBlocks.Kind.DYNAMO) return slot == FEED_SLOT && fuelTicks(stack) > 0;
        // The reagent slot accepts an item only for recipes of this kind that use a reagent; the
        // feed slot accepts any feedstock of this kind.
        return LabRecipes.ALL.stream().anyMatch(batch -> batch.machine() == kind
                && ((slot == FEED_SLOT || batch.reagentCount() > 0) && stack.is(Chemistry.item(slot == FEED_SLOT ? batch.feedstock() : batch.reagent()))));
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // From below, a Dynamo exposes nothing, a Regulator exposes only its product, and other
        // machines expose product, waste and feed. On other faces, Dynamos and Regulators expose
        // feed everywhere, while other machines take feed from the top and reagent from the sides.
        if (side == Direction.DOWN) return kind == LabBlocks.Kind.DYNAMO ? EMPTY
                : kind == LabBlocks.Kind.REGULATOR ? PRODUCT : OUT;
        return kind == LabBlocks.Kind.DYNAMO || kind == LabBlocks.Kind.REGULATOR ? FEED
                : side == Direction.UP ? FEED : REAGENT;
    }

    /**
     * The bottom face is for output only, so nothing can be inserted from below.
     */
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) { return side != Direction.DOWN && canPlaceItem(slot, stack); }
    // Product and waste leave from below, as does the empty bucket a milk batch leaves in the feed slot.
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return side == Direction.DOWN && (slot == PRODUCT_SLOT || slot == WASTE_SLOT
                || (slot == FEED_SLOT && stack.is(Items.BUCKET)));
    }
}
