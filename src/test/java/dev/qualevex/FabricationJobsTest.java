/*
 * Runs each fabrication job end to end on the test server: opening and upgrading the fabricator
 * block, part building, gear and device assembly, repair, rust scrubbing and salvage, the timed
 * pattern assembler, the field fabricator in the inventory grid and its orders, the registered
 * modular items, and gear that stops one point short of breaking. The static helpers join a player
 * with set XP and Age, place a station beside them, use blocks, click menu slots with a carried
 * stack, and send menu buttons or network orders through the client before one server tick.
 * ContractJobsTest reuses open, button, put and take.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import dev.qualevex.Fabrication.Blueprint;
import dev.qualevex.Fabrication.Material;
import dev.qualevex.ModularItems.Part;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Each fabrication job from the game's start through the loaded mod. */
class FabricationJobsTest {
    /**
     * Joins a new player and writes xp and age into their lab data before any other step.
     */
    static ServerPlayer player(MinecraftServer server, int xp, int age) {
        ServerPlayer p = TestHost.join(server, "Alex");
        LabData.edit(p, d -> { d.putInt("xp", xp); d.putInt("age", age); });
        return p;
    }

    /**
     * Places a fabricator of the given tier one block along +x from the player, the spot that open
     * later uses.
     */
    static BlockPos station(ServerPlayer p, int tier) {
        BlockPos pos = p.blockPosition().offset(1, 0, 0);
        p.level().setBlock(pos, LabBlocks.FABRICATOR.get().defaultBlockState().setValue(FabricatorBlock.TIER, tier), Block.UPDATE_ALL);
        return pos;
    }

    /**
     * Puts held in the main hand, then uses the block through the centre of its top face, as a
     * right click from above would.
     */
    static InteractionResult use(ServerPlayer p, BlockPos pos, ItemStack held) {
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        return p.gameMode.useItemOn(p, p.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false));
    }

    /**
     * Opens a new station with an empty hand and returns the server menu; the cast fails the test
     * if anything else opened.
     */
    static FabricatorMenu open(ServerPlayer p, int tier) {
        use(p, station(p, tier), ItemStack.EMPTY);
        return (FabricatorMenu) p.containerMenu;
    }

    /** A menu button as the client's screen sends it; the server handles it on its tick. */
    static void button(MinecraftServer server, ServerPlayer p, int id) {
        // Pointing the client at this player's connection makes the button click go out for this
        // player.
        Minecraft.getInstance().player = p.connection.client;
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(p.containerMenu.containerId, id);
        server.tick();
    }

    static void put(ServerPlayer p, AbstractContainerMenu menu, int slot, ItemStack stack) {
        // Sets stack as the cursor, then left-clicks the slot; what the slot keeps, swaps or
        // refuses is up to the menu.
        menu.setCarried(stack);
        menu.clicked(slot, 0, ClickType.PICKUP, p);
    }

    static ItemStack take(ServerPlayer p, AbstractContainerMenu menu, int slot) {
        // Clicks with an empty cursor and returns what ended up carried: the slot's stack, or
        // empty if the slot held nothing or refused the take.
        menu.setCarried(ItemStack.EMPTY);
        menu.clicked(slot, 0, ClickType.PICKUP, p);
        return menu.getCarried();
    }

    static void order(MinecraftServer server, ServerPlayer p, int kind) {
        Minecraft.getInstance().player = p.connection.client;
        // Same path as ContractJobsTest.order, with id fixed at 0.
        PacketDistributor.sendToServer(new LabNetwork.Order(kind, 0));
        server.tick();
    }

    /**
     * Registers one listener per event on the lab trigger for this player; each listener appends
     * its event name when it fires, so the list shows which events fired and in what order.
     */
    static List<String> watch(ServerPlayer p, String... events) {
        List<String> fired = new ArrayList<>();
        for (String e : events)
            LabTrigger.LAB.get().addPlayerListener(p, new CriterionTrigger.Listener<>(new LabTrigger.Instance(Optional.empty(),
                    Optional.of(e), Optional.empty(), 1, Optional.empty(), Optional.empty(), 0, 0), () -> fired.add(e)));
        return fired;
    }

    static ItemStack part(Part part, Material material, int count) { return Fabrication.makePart(part, material, count); }

    static ItemStack gear(Blueprint bp, Material head, Material handle) {
        // Builds bp from a head of the given material, made in bp.plates() count, and one handle;
        // the trailing 2, false and 1 are passed to assemble as they stand.
        return Fabrication.assemble(bp, List.of(part(bp.head, head, bp.plates()), part(Part.HANDLE, handle, 1)), 2, false, 1);
    }

    /**
     * Reads the custom data tag, or an empty one when the stack has none; getUnsafe hands back the
     * component's own tag, so callers only read it.
     */
    static CompoundTag data(ItemStack stack) { return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe(); }

    static int count(ServerPlayer p, Item item) {
        // Sums counts over the main inventory stacks only, not armour or offhand.
        return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    static ItemStack find(ServerPlayer p, Item item) {
        // ASSEMBLE puts its result into the player's inventory, so tests fetch built items here;
        // returns EMPTY when none match.
        return p.getInventory().items.stream().filter(s -> s.is(item)).findFirst().orElse(ItemStack.EMPTY);
    }

    static Item mc(String id) { return Chemistry.item("minecraft:" + id); }

    /**
     * Text of the latest message sent to this player, used to check feedback lines.
     */
    static String last(ServerPlayer p) { return p.messages.getLast().getString(); }

    @Test
    void rightClickOpensTheStationAndSneakUseUpgradesIt() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 40, 11);
        BlockPos pos = station(p, 1);
        use(p, pos, ItemStack.EMPTY);
        FabricatorMenu menu = assertInstanceOf(FabricatorMenu.class, p.containerMenu);
        // A tier-1 station gives 2 part slots, on both the server menu and the client copy.
        assertEquals(2, menu.parts);
        assertEquals(2, assertInstanceOf(FabricatorMenu.class, p.connection.client.containerMenu).parts);
        // Opening records the station's tier in the player's data.
        assertEquals(1, LabData.read(p).getInt("fabricator_tier"));
        put(p, menu, 0, new ItemStack(Items.IRON_INGOT, 5));
        // An ingredient left in the menu goes back to the player on close: all 5 ingots return.
        p.closeContainer();
        assertEquals(5, count(p, Items.IRON_INGOT));

        // The inventory is emptied so the count after the upgrade shows exactly what was spent.
        p.getInventory().clearContent();
        p.setShiftKeyDown(true);
        // A sneak-use with 12 iron raises the station to tier 2, spends all 12, records tier 2,
        // pays 20 XP (40 to 60), announces MK.2 and opens no menu.
        use(p, pos, new ItemStack(Items.IRON_INGOT, 12));
        assertEquals(2, p.level().getBlockState(pos).getValue(FabricatorBlock.TIER));
        assertEquals(0, count(p, Items.IRON_INGOT));
        assertEquals(2, LabData.read(p).getInt("fabricator_tier"));
        assertEquals(60, LabData.read(p).getInt("xp"));
        assertTrue(last(p).startsWith("FABRICATOR MK.2"));
        assertEquals(p.inventoryMenu, p.containerMenu);

        // A Mk.3 from the creative tab places as Mk.3; a Mk.4 broken drops one that places as Mk.4 again.
        BlockPos spot = pos.offset(0, 0, 2);
        // Display item 2 of the creative tab is the Mk.3 fabricator, as the next check shows.
        use(p, spot, Showcase.TAB.get().getDisplayItems().get(2).copy());
        assertEquals(3, p.level().getBlockState(spot).getValue(FabricatorBlock.TIER));
        p.level().setBlock(spot, p.level().getBlockState(spot).setValue(FabricatorBlock.TIER, 4), Block.UPDATE_ALL);
        // Destroyed by the player's game mode so the block drops; that dropped stack is then
        // placed back on the same spot and must keep tier 4.
        p.gameMode.destroyBlock(spot);
        use(p, spot, p.level().getEntitiesOfClass(ItemEntity.class, new AABB(spot).inflate(1), e -> true).getFirst().getItem());
        assertEquals(4, p.level().getBlockState(spot).getValue(FabricatorBlock.TIER));
    }

    @Test
    void partBuilderShapesMaterialIntoAPart() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 1000, 11);
        FabricatorMenu menu = open(p, 1);
        button(server, p, FabricatorMenu.PART_BUILDER);
        // The mode change must reach the client's menu copy too.
        assertEquals(FabricatorMenu.PART_BUILDER, ((FabricatorMenu) p.connection.client.containerMenu).mode());
        put(p, menu, 0, new ItemStack(Items.COPPER_INGOT, 4));
        button(server, p, FabricatorMenu.ASSEMBLE);
        ItemStack head = find(p, ModularItems.part(Part.PICKAXE_HEAD));
        assertEquals("Copper Pickaxe Head", head.getHoverName().getString());
        // One pickaxe head takes 2 of the 4 copper, and the first build pays 2 XP (1000 to 1002).
        assertEquals(2, menu.ingredients().get(0).getCount());
        assertEquals(1002, LabData.read(p).getInt("xp"));
        // A second build of the same part uses the last 2 copper but pays nothing: XP stays at
        // 1002.
        button(server, p, FabricatorMenu.ASSEMBLE);
        assertEquals(2, count(p, ModularItems.part(Part.PICKAXE_HEAD)));
        assertTrue(menu.ingredients().get(0).isEmpty());
        assertEquals(1002, LabData.read(p).getInt("xp"));
        // After switching to the next part kind, a build pays 2 again (1004), so repeat builds of
        // one part pay nothing while a new part pays.
        button(server, p, FabricatorMenu.PART_BUILDER + 1);
        put(p, menu, 0, new ItemStack(Items.COPPER_INGOT, 4));
        button(server, p, FabricatorMenu.ASSEMBLE);
        assertEquals(1004, LabData.read(p).getInt("xp"));
    }

    @Test
    void gearAssemblyBuildsAHatchetFromParts() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 1000, 11);
        List<String> fired = watch(p, "assemble", "assemble_hatchet");
        FabricatorMenu menu = open(p, 1);
        // Slot 0 takes the head and slot 1 the handle.
        put(p, menu, 0, part(Part.HATCHET_HEAD, Material.IRON, 1));
        put(p, menu, 1, part(Part.HANDLE, Material.WOOD, 1));
        button(server, p, FabricatorMenu.ASSEMBLE);
        ItemStack hatchet = find(p, ModularItems.item(Blueprint.HATCHET));
        assertEquals("Iron Hatchet", hatchet.getHoverName().getString());
        assertEquals(List.of("Hatchet Head  /  Iron", "Handle  /  Wood"),
                hatchet.get(DataComponents.LORE).lines().stream().map(c -> c.getString()).toList());
        // Durability, tool rules, attribute modifiers and the pattern tag pin the assembled stats
        // for this head and handle pair.
        assertEquals(310, hatchet.getMaxDamage());
        assertEquals(2, hatchet.get(DataComponents.TOOL).rules().size());
        assertEquals(2, hatchet.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().size());
        assertEquals("HATCHET", data(hatchet).getString("lab_pattern"));
        assertEquals(1, LabData.read(p).getInt("forged"));
        // Both events fire, the general one before the hatchet one.
        assertEquals(List.of("assemble", "assemble_hatchet"), fired);
        assertTrue(menu.ingredients().stream().allMatch(ItemStack::isEmpty));
    }

    @Test
    void deviceAssemblyTunesFromExtras() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 1000, 11);
        FabricatorMenu menu = open(p, 3);
        // Tier 3 station; the blueprint's ordinal is sent as the button id to select the blaster.
        button(server, p, Blueprint.BLASTER.ordinal());
        put(p, menu, 0, new ItemStack(Chemistry.item("carbon_plate")));
        put(p, menu, 1, new ItemStack(Chemistry.item("whey_concentrate")));
        put(p, menu, 2, new ItemStack(Chemistry.item("copper_coil")));
        put(p, menu, 3, new ItemStack(Items.COPPER_INGOT));
        button(server, p, FabricatorMenu.ASSEMBLE);
        ItemStack blaster = find(p, Chemistry.item("sheer_milk_blaster"));
        // With these four inputs the blaster gets tuning 2, and its last lore line states it.
        assertEquals(2, data(blaster).getInt("lab_tuning"));
        assertEquals("Tuning +2  /  Faster recharge", blaster.get(DataComponents.LORE).lines().getLast().getString());
        assertTrue(menu.ingredients().stream().allMatch(ItemStack::isEmpty));
    }

    @Test
    void repairScrubAndSalvage() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 1000, 11);
        List<String> fired = watch(p, "repair");
        FabricatorMenu menu = open(p, 2);
        ItemStack worn = gear(Blueprint.HATCHET, Material.IRON, Material.WOOD);
        // A new iron and wood hatchet, worn to damage 200 before repair.
        worn.setDamageValue(200);
        button(server, p, FabricatorMenu.REPAIR);
        put(p, menu, 0, worn);
        put(p, menu, 1, new ItemStack(Items.IRON_INGOT, 5));
        button(server, p, FabricatorMenu.ASSEMBLE);
        ItemStack fixed = find(p, ModularItems.item(Blueprint.HATCHET));
        // Repair with 5 iron uses 2 of them, cuts damage from 200 to 107, lowers max damage to 291
        // and records one repair on the item and in the player's data.
        assertEquals(291, fixed.getMaxDamage());
        assertEquals(107, fixed.getDamageValue());
        assertEquals(1, data(fixed).getInt("lab_repairs"));
        assertEquals(3, menu.ingredients().get(1).getCount());
        assertEquals(1, LabData.read(p).getInt("repairs"));
        assertEquals(List.of("repair"), fired);

        // Ingredient slot 1 is emptied between jobs so leftovers do not feed the next one.
        take(p, menu, 1);
        p.getInventory().clearContent();
        ItemStack rusty = gear(Blueprint.HATCHET, Material.IRON, Material.WOOD);
        // Rust level 2 plus 2 sand scrubs one level and uses 1 sand.
        Fabrication.setRust(rusty, 2);
        put(p, menu, 0, rusty);
        put(p, menu, 1, new ItemStack(Items.SAND, 2));
        button(server, p, FabricatorMenu.ASSEMBLE);
        assertEquals(1, Fabrication.rust(find(p, ModularItems.item(Blueprint.HATCHET))));
        assertEquals(1, menu.ingredients().get(1).getCount());
        take(p, menu, 1);

        p.getInventory().clearContent();
        ItemStack half = gear(Blueprint.HATCHET, Material.IRON, Material.WOOD);
        // A hatchet at damage 155 salvages back only its iron head; no handle is returned.
        half.setDamageValue(155);
        button(server, p, FabricatorMenu.SALVAGE);
        put(p, menu, 0, half);
        button(server, p, FabricatorMenu.ASSEMBLE);
        ItemStack back = find(p, ModularItems.part(Part.HATCHET_HEAD));
        assertEquals(Material.IRON, Fabrication.partMaterial(back));
        assertEquals(0, count(p, ModularItems.part(Part.HANDLE)));
        assertEquals(1, LabData.read(p).getInt("salvaged"));
    }

    @Test
    void patternAssemblerSawsPlanksAfterItsTimer() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 1000, 11);
        open(p, 1);
        button(server, p, FabricatorMenu.PATTERNS);
        // The patterns button swaps the fabricator menu for a PatternMenu on both sides.
        PatternMenu menu = assertInstanceOf(PatternMenu.class, p.containerMenu);
        assertInstanceOf(PatternMenu.class, p.connection.client.containerMenu);
        // The saw sits in the inventory, not in the menu, and takes the wear.
        p.getInventory().add(gear(Blueprint.SAW, Material.IRON, Material.WOOD));
        put(p, menu, 1, new ItemStack(mc("oak_log"), 2));
        // With 2 logs in, the output already shows 4 planks before any time passes.
        assertEquals(4, menu.getSlot(0).getItem().getCount());
        // After 19 ticks the output still cannot be taken; the 20th tick finishes the cut.
        for (int t = 0; t < 19; t++) server.tick();
        assertTrue(take(p, menu, 0).isEmpty());
        server.tick();
        ItemStack planks = take(p, menu, 0);
        assertTrue(planks.is(mc("oak_planks")));
        assertEquals(4, planks.getCount());
        // One cut uses one log for 4 planks, wears the saw by 1 and yields 1 sawdust, while the
        // second log waits.
        assertEquals(1, find(p, ModularItems.item(Blueprint.SAW)).getDamageValue());
        assertEquals(1, count(p, StoneAge.SAWDUST.get()));
        assertEquals(1, menu.getSlot(1).getItem().getCount());
    }

    @Test
    void fieldFabricatorKnapsAHatchetInTheInventoryGrid() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 0, 0);
        List<String> fired = watch(p, "knap");
        // The rock goes into the offhand before the grid is filled.
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Caveman.ROCK.get()));
        AbstractContainerMenu grid = p.inventoryMenu;
        // Inventory menu slots 1 and 2 are grid inputs and slot 0 is the result.
        put(p, grid, 1, new ItemStack(Items.FLINT, 2));
        put(p, grid, 2, new ItemStack(Items.STICK, 3));
        assertEquals("Flint Hatchet", grid.getSlot(0).getItem().getHoverName().getString());
        // The result is synced to the client's inventory menu as well.
        assertEquals("Flint Hatchet", p.connection.client.inventoryMenu.getSlot(0).getItem().getHoverName().getString());
        ItemStack hatchet = take(p, grid, 0);
        assertTrue(hatchet.is(ModularItems.item(Blueprint.HATCHET)));
        // Knapping takes one flint and one stick: 2 to 1 and 3 to 2.
        assertEquals(1, grid.getSlot(1).getItem().getCount());
        assertEquals(2, grid.getSlot(2).getItem().getCount());
        assertEquals(1, LabData.read(p).getInt("forged"));
        assertTrue(fired.contains("knap"));

        // field_mode 4 turns the grid to the fabricator: with one more stick (3), taking the
        // result uses the last flint and two sticks.
        LabData.edit(p, d -> d.putInt("field_mode", 4));
        put(p, grid, 2, new ItemStack(Items.STICK));
        assertTrue(take(p, grid, 0).is(LabBlocks.FABRICATOR_ITEM.get()));
        assertTrue(grid.getSlot(1).getItem().isEmpty());
        assertEquals(1, grid.getSlot(2).getItem().getCount());
    }

    @Test
    void fieldOrdersCycleTheModeAndUnlockSlots() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 40, 0);
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Caveman.ROCK.get()));
        put(p, p.inventoryMenu, 1, new ItemStack(Items.FLINT));
        put(p, p.inventoryMenu, 2, new ItemStack(Items.STICK));
        // CYCLE moves field_mode from 0 to 1, which turns the same flint and stick into a Flint
        // Knife on both sides.
        order(server, p, LabNetwork.CYCLE);
        assertEquals(1, LabData.read(p).getInt("field_mode"));
        assertEquals("Flint Knife", p.inventoryMenu.getSlot(0).getItem().getHoverName().getString());
        assertEquals("Flint Knife", p.connection.client.inventoryMenu.getSlot(0).getItem().getHoverName().getString());

        p.getInventory().add(new ItemStack(Items.COPPER_INGOT, 10));
        order(server, p, LabNetwork.UPGRADE);
        // The first upgrade spends 8 of 10 copper and opens a third slot: slot 3 becomes active,
        // slot 4 stays off.
        assertEquals(2, count(p, Items.COPPER_INGOT));
        assertEquals(3, InlineFabricator.slots(p));
        assertTrue(p.inventoryMenu.getSlot(3).isActive());
        assertFalse(p.inventoryMenu.getSlot(4).isActive());

        // XP is raised to 160 before the second upgrade, which spends all 6 iron for a fourth
        // slot.
        LabData.edit(p, d -> d.putInt("xp", 160));
        p.getInventory().add(new ItemStack(Items.IRON_INGOT, 6));
        order(server, p, LabNetwork.UPGRADE);
        assertEquals(0, count(p, Items.IRON_INGOT));
        assertEquals(4, InlineFabricator.slots(p));
    }

    @Test
    void modularItemsAreRegisteredAndNamed() {
        TestHost.server();
        for (Part part : Part.values())
            assertEquals(part, ((ModularItems.PartItem) BuiltInRegistries.ITEM.get(QualeVex.id(part.id))).part);
        assertEquals("Copper Pickaxe Head", part(Part.PICKAXE_HEAD, Material.COPPER, 1).getHoverName().getString());
        // A part item with no material data is named Blank.
        assertEquals("Blank Sword Blade", new ItemStack(ModularItems.part(Part.SWORD_BLADE)).getHoverName().getString());
        assertEquals(12, ModularItems.GEAR.size());
        // Every one of the 12 gear items stacks to one.
        for (Blueprint bp : ModularItems.GEAR.keySet()) assertEquals(1, new ItemStack(ModularItems.item(bp)).getMaxStackSize());
        assertEquals(ModularItems.PLATED, ((ArmorItem) ModularItems.item(Blueprint.VEST)).getMaterial());
        ItemStack wrench = new ItemStack(MeterItems.WRENCH.get());
        // The wrench has 120 durability, and its first tool rule targets the wrench-mineable tag.
        assertEquals(120, wrench.getMaxDamage());
        assertEquals(LabBlocks.MINEABLE_WITH_WRENCH, wrench.get(DataComponents.TOOL).rules().getFirst().tag());
    }

    @Test
    void fabricatedGearStopsOneShortOfBreaking() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 0, 11);
        List<String> fired = watch(p, "tool_broken");
        ItemStack hatchet = gear(Blueprint.HATCHET, Material.IRON, Material.WOOD);
        p.setItemInHand(InteractionHand.MAIN_HAND, hatchet);
        BlockPos log = p.blockPosition().offset(1, 0, 0);
        // familiar_hatchet is set before use; one log broken plus one cow hit leave a damage of 3
        // in total.
        LabData.edit(p, d -> d.putInt("familiar_hatchet", 100));
        p.level().setBlock(log, Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_ALL);
        p.gameMode.destroyBlock(log);
        p.attack(MeterJobsTest.spawn(p.serverLevel(), EntityType.COW));
        assertEquals(3, hatchet.getDamageValue());
        // 305 and then 4 more carry it past its durability, but the stack is marked broken instead
        // of used up; a further 1000 still leave count 1 and damage at max minus one.
        hatchet.hurtAndBreak(305, p, EquipmentSlot.MAINHAND);
        hatchet.hurtAndBreak(4, p, EquipmentSlot.MAINHAND);
        assertTrue(Fabrication.isBroken(hatchet));
        hatchet.hurtAndBreak(1000, p, EquipmentSlot.MAINHAND);
        assertEquals(1, hatchet.getCount());
        assertEquals(hatchet.getMaxDamage() - 1, hatchet.getDamageValue());
        // A broken tool keeps no mining rules, and tool_broken fired once across all three hits.
        assertTrue(hatchet.get(DataComponents.TOOL).rules().isEmpty());
        assertEquals(List.of("tool_broken"), fired);

        // A broken hatchet gives no anvil result with an iron ingot or with a second hatchet of
        // the same build, while two worn vanilla iron pickaxes still combine.
        AnvilMenu anvil = new AnvilMenu(1, p.getInventory());
        put(p, anvil, 0, hatchet.copy());
        put(p, anvil, 1, new ItemStack(Items.IRON_INGOT));
        assertTrue(anvil.getSlot(2).getItem().isEmpty());
        take(p, anvil, 1);
        put(p, anvil, 1, gear(Blueprint.HATCHET, Material.IRON, Material.WOOD));
        assertTrue(anvil.getSlot(2).getItem().isEmpty());
        AnvilMenu vanilla = new AnvilMenu(2, p.getInventory());
        for (int i = 0; i < 2; i++) {
            ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
            pick.setDamageValue(200);
            put(p, vanilla, i, pick);
        }
        assertTrue(vanilla.getSlot(2).getItem().is(Items.IRON_PICKAXE));

        p.level().setBlock(log, Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_ALL);
        // Using the broken hatchet on a log fails and tells the player it is broken.
        assertEquals(InteractionResult.FAIL, use(p, log, hatchet));
        assertTrue(last(p).startsWith("Broken."));
    }
}
