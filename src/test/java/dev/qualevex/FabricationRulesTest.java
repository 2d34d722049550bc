/*
 * Checks the fabricator's rules on a running test server, one refusal after another, using helpers
 * statically imported from FabricationJobsTest to open stations, press menu buttons, place and
 * take items, and read chat. Each test starts with a player whose LabData is too weak for the job.
 * It then edits fields such as xp, age or the work counters to clear one gate at a time, so each
 * assertion sees only the next rule in line. The refused helper shows that a refusal also consumes
 * none of the inputs.
 */
package dev.qualevex;

import static dev.qualevex.FabricationJobsTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.qualevex.Fabrication.Blueprint;
import dev.qualevex.Fabrication.Material;
import dev.qualevex.ModularItems.Part;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;

/** The rules and refusals the fabrication jobs rest on. */
class FabricationRulesTest {
    /** The assemble button refuses with the message and leaves the inputs where they are. */
    private static void refused(MinecraftServer server, ServerPlayer p, FabricatorMenu menu, String message) {
        // Copies are taken so that the snapshot cannot follow any change the assemble attempt
        // makes to the live stacks.
        List<ItemStack> before = menu.ingredients().stream().map(ItemStack::copy).toList();
        button(server, p, FabricatorMenu.ASSEMBLE);
        assertEquals(message, last(p));
        // Only counts are compared, slot by slot over the snapshot's size; the item types are not
        // checked.
        for (int i = 0; i < before.size(); i++) assertEquals(before.get(i).getCount(), menu.ingredients().get(i).getCount());
    }

    private static void clear(ServerPlayer p, FabricatorMenu menu) {
        // Covers slots 0 to parts - 1, the station's part slots, then empties the carried stack so
        // the next put starts with nothing on the cursor.
        for (int i = 0; i < menu.parts; i++) take(p, menu, i);
        menu.setCarried(ItemStack.EMPTY);
    }

    @Test
    void upgradeNeedsLevelAndFullMaterialAndOtherwiseOpensTheStation() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 39, 11);
        BlockPos pos = station(p, 1);
        p.setShiftKeyDown(true);
        // With the starting lab data the upgrade is refused even though all 12 ingots are held.
        // The ingots stay, the tier stays 1 and no menu opens.
        use(p, pos, new ItemStack(Items.IRON_INGOT, 12));
        assertEquals(1, p.level().getBlockState(pos).getValue(FabricatorBlock.TIER));
        assertEquals(12, count(p, Items.IRON_INGOT));
        assertTrue(last(p).startsWith("Upgrade requires Lab Lv.3 and 12x "));
        assertEquals(p.inventoryMenu, p.containerMenu);

        // An xp of 40 clears the level gate, so holding 11 ingots instead of 12 is the only reason
        // the next attempt fails.
        LabData.edit(p, d -> d.putInt("xp", 40));
        use(p, pos, new ItemStack(Items.IRON_INGOT, 11));
        assertEquals(1, p.level().getBlockState(pos).getValue(FabricatorBlock.TIER));
        assertEquals(11, count(p, Items.IRON_INGOT));

        // An item that is not the upgrade material opens the station instead. At tier 1 it shows 2
        // part slots, and at tier 4 below it shows 5, one more than the tier.
        use(p, pos, new ItemStack(Items.DIAMOND, 8));
        assertEquals(2, assertInstanceOf(FabricatorMenu.class, p.containerMenu).parts);
        p.closeContainer();

        // The tier is forced straight into the block state. Opening the station then records that
        // tier in the player's lab data as fabricator_tier.
        p.level().setBlock(pos, p.level().getBlockState(pos).setValue(FabricatorBlock.TIER, 4), Block.UPDATE_ALL);
        use(p, pos, new ItemStack(Items.NETHERITE_SCRAP, 4));
        assertEquals(5, assertInstanceOf(FabricatorMenu.class, p.containerMenu).parts);
        assertEquals(4, LabData.read(p).getInt("fabricator_tier"));
    }

    @Test
    void assemblyIsGatedByAgeLevelStationSlotsAndPickaxeWork() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 0, 0);
        FabricatorMenu menu = open(p, 2);
        // The part builder takes raw material in slot 0. Its refusals come in a fixed order: empty
        // slot, too few items, age lock, then level.
        button(server, p, FabricatorMenu.PART_BUILDER);
        refused(server, p, menu, "Put a material in the first slot (2 needed)");
        put(p, menu, 0, new ItemStack(Items.COPPER_INGOT));
        refused(server, p, menu, "Pickaxe Head needs 2x Copper");
        put(p, menu, 0, new ItemStack(Items.COPPER_INGOT));
        refused(server, p, menu, "Copper is locked until the Copper Age");
        // Age 11 clears the Copper Age lock, so the level requirement is the next refusal.
        LabData.edit(p, d -> d.putInt("age", 11));
        refused(server, p, menu, "Copper needs Lab Lv.2");
        clear(p, menu);

        LabData.edit(p, d -> d.putInt("age", 0));
        // Blueprint buttons are numbered by enum ordinal, so reordering Blueprint changes which
        // button picks which pattern.
        button(server, p, Blueprint.HOE.ordinal());
        refused(server, p, menu, "Hoe is locked until the Stone Age");
        LabData.edit(p, d -> d.putInt("age", 11));
        button(server, p, Blueprint.HARNESS.ordinal());
        refused(server, p, menu, "Flux Harness needs a Mk.3 Fabricator");

        button(server, p, Blueprint.HATCHET.ordinal());
        put(p, menu, 0, part(Part.HANDLE, Material.WOOD, 1));
        // Menu slots count from 0, but the message counts from 1: slot 0 is reported as "Slot 1".
        refused(server, p, menu, "Slot 1 needs a Hatchet Head. Make parts with Parts.");
        clear(p, menu);
        put(p, menu, 0, part(Part.HATCHET_HEAD, Material.IRON, 1));
        put(p, menu, 1, part(Part.HANDLE, Material.WOOD, 1));
        put(p, menu, 2, new ItemStack(Items.IRON_INGOT));
        // The third slot is optional. It may be empty or hold a Binding, and a raw ingot there is
        // refused.
        refused(server, p, menu, "Slot 3 needs a Binding or nothing. Make parts with Parts.");
        take(p, menu, 2);
        // With a correct head and handle and an empty third slot, the level gate is what refuses
        // the iron parts.
        refused(server, p, menu, "Materials require Lab Lv.4");
        clear(p, menu);

        // xp 1000 clears the level gate and hatchet_work 8 fills the logs counter, so only the
        // earth counter is short, as the "logs 8/8, earth 0/20" message shows.
        LabData.edit(p, d -> { d.putInt("xp", 1000); d.putInt("hatchet_work", 8); });
        button(server, p, Blueprint.PICKAXE.ordinal());
        put(p, menu, 0, part(Part.PICKAXE_HEAD, Material.IRON, 1));
        put(p, menu, 1, part(Part.HANDLE, Material.WOOD, 1));
        refused(server, p, menu, "Pickaxe locked: logs 8/8, earth 0/20");
        // Filling mattock_work to 20 meets the earth count, and the same press now yields one
        // pickaxe.
        LabData.edit(p, d -> d.putInt("mattock_work", 20));
        button(server, p, FabricatorMenu.ASSEMBLE);
        assertEquals(1, count(p, ModularItems.item(Blueprint.PICKAXE)));
    }

    @Test
    void repairCostRisesWithRepairsAndSalvageFollowsHealth() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 1000, 11);
        FabricatorMenu menu = open(p, 1);
        button(server, p, FabricatorMenu.SALVAGE);
        put(p, menu, 0, gear(Blueprint.HATCHET, Material.IRON, Material.WOOD));
        // Salvage is refused at this station. Closing and clearing the inventory keeps the refused
        // hatchet out of the counts that follow.
        refused(server, p, menu, "Salvage needs a Mk.2 Fabricator");
        p.closeContainer();
        p.getInventory().clearContent();

        menu = open(p, 2);
        button(server, p, FabricatorMenu.REPAIR);
        // The stack starts broken, as asserted next. After one repair it reads 4 lab_repairs, 216
        // damage and a max damage of 291, so the repair does not restore it fully.
        ItemStack tool = Fabrication.build(Blueprint.HATCHET, new int[] {Material.IRON.ordinal(), Material.WOOD.ordinal()}, 1, 400, 3);
        assertTrue(Fabrication.isBroken(tool));
        put(p, menu, 0, tool);
        // Copper is not the hatchet's core material, so even nine of it gets the general repair
        // refusal.
        put(p, menu, 1, new ItemStack(Items.COPPER_INGOT, 9));
        refused(server, p, menu, "Insert damaged gear, then its core material (or Sand to scrub rust)");
        take(p, menu, 1);
        // Two iron ingots are still refused. Only after one more is added does the repair go
        // through, and slot 1 ends empty.
        put(p, menu, 1, new ItemStack(Items.IRON_INGOT, 2));
        refused(server, p, menu, "Insert damaged gear, then its core material (or Sand to scrub rust)");
        put(p, menu, 1, new ItemStack(Items.IRON_INGOT, 1));
        button(server, p, FabricatorMenu.ASSEMBLE);
        ItemStack fixed = find(p, ModularItems.item(Blueprint.HATCHET));
        assertTrue(menu.ingredients().get(1).isEmpty());
        assertFalse(Fabrication.isBroken(fixed));
        assertEquals(4, data(fixed).getInt("lab_repairs"));
        assertEquals(216, fixed.getDamageValue());
        assertEquals(291, fixed.getMaxDamage());

        p.getInventory().clearContent();
        button(server, p, FabricatorMenu.SALVAGE);
        // Each pair is a damage value and how many parts salvage returns. At 124 it returns head
        // and handle, at 232 only the head, and at 233 only a stick, so the thresholds lie between
        // these values.
        for (int[] c : new int[][] {{124, 2}, {232, 1}, {233, 0}}) {
            ItemStack worn = gear(Blueprint.HATCHET, Material.IRON, Material.WOOD);
            worn.setDamageValue(c[0]);
            put(p, menu, 0, worn);
            button(server, p, FabricatorMenu.ASSEMBLE);
            assertEquals(c[1] >= 1 ? 1 : 0, count(p, ModularItems.part(Part.HATCHET_HEAD)));
            assertEquals(c[1] >= 2 ? 1 : 0, count(p, ModularItems.part(Part.HANDLE)));
            assertEquals(c[1] == 0 ? 1 : 0, count(p, Items.STICK));
            p.getInventory().clearContent();
        }
        // Every salvage counts, including the one that gave back only a stick.
        assertEquals(3, LabData.read(p).getInt("salvaged"));
    }

    @Test
    void patternGridGatesOnToolsAgesAndItsTimer() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 1000, 0);
        open(p, 1);
        button(server, p, FabricatorMenu.PATTERNS);
        // The patterns button replaces the open container with a PatternMenu, and the cast depends
        // on that.
        PatternMenu menu = (PatternMenu) p.containerMenu;
        put(p, menu, 1, new ItemStack(mc("oak_log")));
        assertEquals(2, menu.getSlot(0).getItem().getCount());
        // blocked() is 0 when the grid may craft. The values met here are 2 without a saw, 1
        // without a wrench, and 10 plus an age's ordinal while that age is locked. A preview can
        // show even while crafting is blocked.
        assertEquals(2, menu.blocked());
        take(p, menu, 1);

        p.getInventory().add(gear(Blueprint.SAW, Material.IRON, Material.WOOD));
        put(p, menu, 1, new ItemStack(mc("oak_log"), 2));
        assertEquals(0, menu.blocked());
        // The first shift-click yields nothing because crafting runs on a timer. After 20 ticks
        // the client's copy of the menu reads progress 100, which shows the timer is synced.
        menu.clicked(0, 0, ClickType.QUICK_MOVE, p);
        assertEquals(0, count(p, mc("oak_planks")));
        for (int t = 0; t < 20; t++) server.tick();
        assertEquals(100, ((PatternMenu) p.connection.client.containerMenu).progress());
        menu.clicked(0, 0, ClickType.QUICK_MOVE, p);
        // Two logs give four planks, cost the saw one point of durability and drop one sawdust.
        assertEquals(4, count(p, mc("oak_planks")));
        assertEquals(1, find(p, ModularItems.item(Blueprint.SAW)).getDamageValue());
        assertEquals(1, count(p, StoneAge.SAWDUST.get()));
        take(p, menu, 1);

        int[] coil = {2, 4, 6, 8};
        // Copper goes in slots 2, 4, 6 and 8 around a stick in the centre slot 5.
        for (int slot : coil) put(p, menu, slot, new ItemStack(Items.COPPER_INGOT));
        put(p, menu, 5, new ItemStack(Items.STICK));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(1, menu.blocked());
        p.getInventory().add(new ItemStack(MeterItems.WRENCH.get()));
        put(p, menu, 5, new ItemStack(Items.STICK));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(10 + Ages.Age.SMITHING.ordinal(), menu.blocked());
        LabData.edit(p, d -> d.putInt("age", 11));
        put(p, menu, 5, new ItemStack(Items.STICK));
        assertTrue(menu.getSlot(0).getItem().is(Chemistry.item("copper_coil")));
        for (int t = 0; t < 50; t++) server.tick();
        // After 50 ticks the coil can be taken, and the wrench has taken two points of damage.
        assertTrue(take(p, menu, 0).is(Chemistry.item("copper_coil")));
        assertEquals(2, find(p, MeterItems.WRENCH.get()).getDamageValue());
        take(p, menu, 5);
        put(p, menu, 2, new ItemStack(Items.COAL));
        put(p, menu, 5, new ItemStack(Items.STICK));
        // Coal over a stick gives this mod's unlit torch.
        assertTrue(menu.getSlot(0).getItem().is(LightAge.UNLIT_TORCH_ITEM.get()));
        take(p, menu, 2);
        for (int slot : new int[] {1, 2, 3, 8}) put(p, menu, slot, new ItemStack(slot == 8 ? Items.STICK : Items.COBBLESTONE));
        assertTrue(server.getRecipeManager().getRecipes().stream().anyMatch(r -> r.value().getResultItem(null).is(Items.STONE_PICKAXE)));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
    }

    @Test
    void fieldGridNeedsARockAnOpenAgeAndLevelToUpgrade() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = player(server, 39, 0);
        // In the player's own 2x2 grid, flint and stick make nothing without a rock in the
        // offhand.
        put(p, p.inventoryMenu, 1, new ItemStack(Items.FLINT));
        put(p, p.inventoryMenu, 2, new ItemStack(Items.STICK));
        assertTrue(p.inventoryMenu.getSlot(0).getItem().isEmpty());
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Caveman.ROCK.get()));
        order(server, p, LabNetwork.CYCLE);
        order(server, p, LabNetwork.CYCLE);
        // Even with the rock held and the recipe index cycled to 2, the result stays empty at age
        // 0.
        assertEquals(2, InlineFabricator.index(p));
        assertTrue(p.inventoryMenu.getSlot(0).getItem().isEmpty());

        p.getInventory().add(new ItemStack(Items.COPPER_INGOT, 8));
        order(server, p, LabNetwork.UPGRADE);
        // The field-grid upgrade is refused: all 8 copper ingots stay and the message names the
        // level needed. Slot 3 then still refuses items.
        assertEquals(8, count(p, Items.COPPER_INGOT));
        assertEquals("Third slot: Lab Lv.3 and 8 Copper Ingots", last(p));
        assertFalse(p.inventoryMenu.getSlot(3).mayPlace(new ItemStack(Items.FLINT)));

        open(p, 1);
        order(server, p, LabNetwork.CYCLE);
        // While a station menu is open, CYCLE leaves the field grid's index at 2.
        assertEquals(2, InlineFabricator.index(p));
    }
}
