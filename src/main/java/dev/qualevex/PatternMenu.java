/*
 * A timed 3x3 crafting screen opened from a Fabricator block, made of one result slot, nine grid
 * slots and the player's inventory. On each grid change the server looks up the vanilla crafting
 * recipe and then filters the result. Tools, armour and disabled items are dropped, torches become
 * unlit, missing gate tools refuse or halve the output, and locked ages are refused. A reason code
 * and a 0-100 progress value are synced to the client through data slots. Taking the result waits
 * for the timer, charges durability on the gate tool, and re-arms the timer for the next assembly.
 */
package dev.qualevex;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

/** The Fabricator's pattern mode: a timed 3x3 crafting grid. */
public final class PatternMenu extends AbstractContainerMenu {
    /**
     * Passing this menu makes every grid edit call slotsChanged, which rebuilds the result.
     */
    private final TransientCraftingContainer grid = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer output = new ResultContainer();
    private final Player operator;

    /**
     * Used both by stillValid and by the button that returns to the Fabricator screen.
     */
    private final BlockPos station;
    private final DataSlot blocked = DataSlot.standalone();
    /**
     * Both standalone slots are registered with addDataSlot, so server-side set calls reach the
     * client.
     */
    private final DataSlot progress = DataSlot.standalone();
    /**
     * Server game time at which the result becomes takeable.
     */
    private long readyAt;
    /**
     * Starts at 1 only until the first restart sets a real duration.
     */
    private int craftTicks = 1;
    /**
     * Base for age-lock reason codes: the reason is LOCKED plus the age's ordinal.
     */
    public static final int LOCKED = 10;

    PatternMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // Client-side constructor; it reads the position that open writes into the buffer.
        this(id, inventory, buf.readBlockPos());
    }

    private PatternMenu(int id, Inventory inventory, BlockPos at) {
        super(LabBlocks.PATTERN_MENU.get(), id);
        operator = inventory.player;
        station = at;

        // Slot index 0. Indices 1-9 are the grid, 10-36 the main inventory and 37-45 the hotbar,
        // and quickMoveStack relies on these ranges.
        addSlot(new ResultSlot(operator, grid, output, 0, 134, 55) {
            @Override public boolean mayPickup(Player player) { return ready(player); }
            @Override public void onTake(Player player, ItemStack stack) {
                // Gated results cost durability on the matching tool (2 for a wrench, 1 otherwise);
                // a saw also hands out sawdust.
                if (player instanceof ServerPlayer sp && !player.isCreative()) {
                    // The gate is worked out again from the taken stack, so a result halved for
                    // lacking a saw costs nothing and gives no sawdust.
                    Fabrication.Blueprint tool = toolFor(stack);
                    if (tool != null) {
                        // The tool is searched anywhere in the main inventory list, not just the
                        // hand; MAINHAND is only the slot named for the break event.
                        Optional<ItemStack> held = findTool(player, tool);
                        held.ifPresent(s -> s.hurtAndBreak(tool == Fabrication.Blueprint.WRENCH ? 2 : 1,
                                sp, EquipmentSlot.MAINHAND));
                        if (tool == Fabrication.Blueprint.SAW && held.isPresent()) {
                            ItemStack sawdust = new ItemStack(StoneAge.SAWDUST.get());
                            // Sawdust that does not fit in the inventory is dropped at the player.
                            if (!player.addItem(sawdust)) player.drop(sawdust, false);
                        }
                    }
                }
                // The superclass consumes the grid ingredients, and restarting afterwards times
                // the next craft from the remaining contents.
                super.onTake(player, stack);
                restart(); // a fresh assembly is a fresh job
            }
        });
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                addSlot(new Slot(grid, r * 3 + c, 22 + c * 18, 37 + r * 18));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                addSlot(new Slot(inventory, 9 + r * 9 + c, 12 + c * 18, 111 + r * 18));
        for (int c = 0; c < 9; c++)
            addSlot(new Slot(inventory, c, 12 + c * 18, 169));
        addDataSlot(blocked);
        addDataSlot(progress);
    }

    /** 0-100 assembly progress for the client widget. */
    public int progress() { return progress.get(); }

    /** Whether the result may be taken yet; creative players never wait. */
    boolean ready(Player player) {
        if (player.isCreative()) return true;
        // The client only knows the synced progress; the server checks the game time.
        return player.level().isClientSide ? progress.get() >= 100 : player.level().getGameTime() >= readyAt;
    }

    /** Arms a fresh timer from the grid's ingredient count. */
    public void restart() {
        int n = 0;
        // Counts occupied grid slots, not the number of items in them.
        for (int i = 0; i < grid.getContainerSize(); i++) if (!grid.getItem(i).isEmpty()) n++;
        craftTicks = 20 + Math.max(0, n - 1) * 15 / 2;
        // The multiply comes before the integer divide. For example, 9 ingredients give 20 +
        // 8*15/2 = 80 ticks, 2 give 20 + 15/2 = 27, and 0 or 1 give 20.
        readyAt = operator.level().getGameTime() + craftTicks;
        progress.set(operator.isCreative() ? 100 : 0);
    }

    @Override public void broadcastChanges() {
        if (!operator.level().isClientSide) {
            long left = readyAt - operator.level().getGameTime();
            // Share of the timer already elapsed; 100 once done or in creative.
            progress.set(operator.isCreative() || left <= 0 ? 100
                    : (int) (100 - left * 100 / Math.max(1, craftTicks)));
        }
        super.broadcastChanges();
    }

    /** Why the last resolve produced nothing or less: 0 ok, 1 no wrench, 2 no saw, 3 no knife
     *  for scraping, 4 no knife for sticks, 10 + age ordinal for a locked age. */
    public int blocked() { return blocked.get(); }

    /**
     * Writes the position that the buffer constructor reads back on the client.
     */
    static void open(ServerPlayer player, BlockPos at) {
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new PatternMenu(id, inv, at),
                Component.literal("Pattern Assembler")),
                buf -> buf.writeBlockPos(at));
    }

    /** Which blueprint tool must verify this assembly, or null if it's pure recipe work. */
    static Fabrication.Blueprint toolFor(ItemStack result) {
        ResourceLocation regId = BuiltInRegistries.ITEM.getKey(result.getItem());
        // Only items in the mod's own namespace whose path is in WRENCHED need the wrench.
        if (regId.getNamespace().equals("andrew_tate_meter") && WRENCHED.contains(regId.getPath()))
            return Fabrication.Blueprint.WRENCH;
        // The checks run in order, so a result matching the wrench list is never treated as planks
        // or sticks.
        if (result.is(ItemTags.PLANKS)) return Fabrication.Blueprint.SAW;
        if (result.is(Items.STICK)) return Fabrication.Blueprint.KNIFE;
        if (result.is(StoneAge.SCRAPED_HIDE.get())) return Fabrication.Blueprint.KNIFE;
        return null;
    }

    /**
     * Registry paths, without namespace, of results that need the wrench.
     */
    static final Set<String> WRENCHED = Set.of(
            "machine_frame", "copper_coil", "dynamo", "crucible", "fractionator",
            "reactor", "regulator", "hydroponic_bed", "culture_vat",
            "heat_sink", "capacitor_bank", "power_conduit");

    static Optional<ItemStack> findTool(Player player, Fabrication.Blueprint tool) {
        // Returns the first matching stack in the main inventory list, and empty when the player
        // has none.
        return player.getInventory().items.stream()
                .filter(s -> Fabrication.isBlueprint(s, tool)).findFirst();
    }

    /** What the tool gate will do with this result, for the Fabricator tooltip. */
    public static String requirement(Player player, ItemStack result) {
        Fabrication.Blueprint tool = toolFor(result);
        // An empty string means there is no gate to describe.
        if (tool == null) return "";
        boolean has = player.isCreative() || findTool(player, tool).isPresent();
        if (tool == Fabrication.Blueprint.WRENCH)
            return has ? "Wrench: -2 durability" : "Needs a Wrench in your inventory";
        if (tool == Fabrication.Blueprint.KNIFE && result.is(Items.STICK))
            return has ? "Knife: full stick yield" : "No Knife: half stick yield";
        if (tool == Fabrication.Blueprint.KNIFE)
            return has ? "Knife: -1 durability" : "Scraping needs a Knife in your inventory";
        // Saw is the only gate left at this point, since toolFor returns only WRENCH, SAW, KNIFE
        // or null.
        return has ? "Saw: full plank yield and Sawdust" : "No Saw: half plank yield";
    }

    /** Tools and armour, which this grid never hands out. */
    public static boolean modular(ItemStack stack) {
        // TieredItem covers pickaxes, axes, shovels, hoes and swords, and ArmorItem covers worn
        // armour.
        return stack.getItem() instanceof TieredItem
                || stack.getItem() instanceof ArmorItem;
    }

    @Override
    public void slotsChanged(Container container) {
        // Runs only on the server; the client learns the result and the reason through slot and
        // data-slot sync.
        if (operator instanceof ServerPlayer player) {
            ServerLevel level = player.serverLevel();
            Optional<RecipeHolder<CraftingRecipe>> recipe =
                    level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING,
                            grid.asCraftInput(), level);
            ItemStack result = ItemStack.EMPTY;
            int blockedWhy = 0;
            // setRecipeUsed returns false when the player is not allowed to use this recipe, which
            // leaves the result empty.
            if (recipe.isPresent() && output.setRecipeUsed(level, player, recipe.get())) {
                result = recipe.get().value().assemble(grid.asCraftInput(), level.registryAccess());
                // Tools and armour, and disabled items, are never offered here.
                if (modular(result) || !result.isItemEnabled(level.enabledFeatures()))
                    result = ItemStack.EMPTY;
                // Torches come out unlit.
                if (result.is(Items.TORCH))
                    result = new ItemStack(LightAge.UNLIT_TORCH_ITEM.get(), result.getCount());
                Fabrication.Blueprint gate = toolFor(result);
                if (gate != null && !player.isCreative() && findTool(player, gate).isEmpty()) {
                    // Without the gate tool, wrench work and scraping are refused; planks and
                    // sticks come out at half yield.
                    boolean sticks = result.is(Items.STICK);
                    // For example, a 4-plank result without a saw becomes 2, and a 1-count result
                    // stays 1 because of Math.max.
                    if (gate == Fabrication.Blueprint.WRENCH || (gate == Fabrication.Blueprint.KNIFE && !sticks))
                        result = ItemStack.EMPTY;
                    else
                        result.setCount(Math.max(1, result.getCount() / 2));
                    // The reason is recorded even when the result is only halved rather than
                    // refused, so the screen can explain the smaller yield.
                    blockedWhy = gate == Fabrication.Blueprint.WRENCH ? 1 : sticks ? 4
                            : gate == Fabrication.Blueprint.KNIFE ? 3 : 2;
                }
            }
            if (!result.isEmpty()) {
                // The age check runs after the gates, so its code replaces any tool-gate reason.
                Ages.Age need = Ages.itemAge(level, result);
                if (Ages.locked(player, need)) {
                    // The result's age isn't unlocked yet.
                    result = ItemStack.EMPTY;
                    blockedWhy = LOCKED + need.ordinal();
                }
            }
            // Same result still placed -> keep the running timer; anything else re-arms it.
            if (!ItemStack.isSameItemSameComponents(result, output.getItem(0))
                    || result.getCount() != output.getItem(0).getCount()) restart();
            output.setItem(0, result);
            blocked.set(blockedWhy);
            // Pushes the new result and the data slots at once instead of waiting for the next
            // tick.
            broadcastChanges();
        }
    }

    @Override public boolean clickMenuButton(Player player, int id) {
        // Button 0 switches the player back to the Fabricator's station screen at the same
        // position.
        if (id == 0 && player instanceof ServerPlayer sp && stillValid(player)) {
            FabricatorMenu.openStation(sp, station);
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared, measured from the block's centre.
        return player.level().getBlockState(station).is(LabBlocks.FABRICATOR.get())
                && player.distanceToSqr(station.getX() + 0.5, station.getY() + 0.5, station.getZ() + 0.5) <= 64;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // On close, grid items go back to the player, and whatever does not fit is dropped; the
        // server does this so items are not duplicated.
        if (!player.level().isClientSide) clearContainer(player, grid);
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // Double-click collecting skips the result slot, so it cannot get around the timer or the
        // tool charge in onTake.
        return slot.container != output && super.canTakeItemForPickAll(stack, slot);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot hit = slots.get(index);
        if (!hit.hasItem()) return ItemStack.EMPTY;
        ItemStack inSlot = hit.getItem();
        ItemStack original = inSlot.copy();
        if (index == 0) {
            if (!ready(player)) return ItemStack.EMPTY; // shift-click respects the timer
            // Moves into slots 10 to the end in reverse, which fills the hotbar first.
            if (!moveItemStackTo(inSlot, 10, slots.size(), true)) return ItemStack.EMPTY;
            hit.onQuickCraft(inSlot, original);
        } else if (index < 10) {
            if (!moveItemStackTo(inSlot, 10, slots.size(), false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(inSlot, 1, 10, false)) {
            return ItemStack.EMPTY;
        }
        if (inSlot.isEmpty()) hit.setByPlayer(ItemStack.EMPTY);
        else hit.setChanged();
        // Returning EMPTY when nothing moved stops the shift-click loop.
        if (inSlot.getCount() == original.getCount()) return ItemStack.EMPTY;
        // For the result slot this runs the tool charge, ingredient use and timer restart above.
        hit.onTake(player, original);
        // The ingredients are already used up, so any part of the crafted stack that did not fit
        // is dropped at the player.
        if (index == 0 && !inSlot.isEmpty()) player.drop(inSlot, false);
        return original;
    }
}
