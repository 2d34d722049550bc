/*
 * Calls the ages' rule functions directly on hand-built layouts rather than through play. It
 * checks how big a pen's flood fill is and when it fails, what seals a room, where a prop stops a
 * cave-in, and the tool-gate and ore-gate lookups.
 */
package dev.qualevex;

import static dev.qualevex.Fabrication.Blueprint.*;
import static dev.qualevex.Fabrication.Material.COPPER;
import static dev.qualevex.Fabrication.Material.FLINT;
import static dev.qualevex.Fabrication.Material.GOLD;
import static dev.qualevex.Fabrication.Material.IRON;
import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.properties.BedPart;
import org.junit.jupiter.api.Test;

/** The rules the ages rest on: pen and room flood fills, cave-in props, the tool-gate table, ore gating. */
class AgesRulesTest extends AgesBase {
    @Test
    void penFloodFill() {
        BlockPos in = pos(1, 64, 1), gap = pos(3, 64, 1);
        pen();
        // The fenced inside is 3x3, so the fill finds 9 blocks.
        assertEquals(9, StoneAge.pen(level, in).size());
        Cow cow = spawn(EntityType.COW, 1.5, 64, 1.5);
        assertTrue(StoneAge.penned(cow));
        fill(pos(0, 63, 0), pos(2, 63, 1), DIRT);
        set(pos(2, 63, 2), DIRT);
        // With seven of the nine floor blocks turned to dirt, the cow no longer counts as penned.
        assertFalse(StoneAge.penned(cow));

        set(gap, STONE);
        // A single stone in place of one fence post leaves no pen.
        assertTrue(StoneAge.pen(level, in).isEmpty());
        set(gap.above(), STONE);
        // A second stone on top of it closes the pen again.
        assertEquals(9, StoneAge.pen(level, in).size());
        set(gap, AIR);
        // Taking the lower stone out reopens a gap.
        assertTrue(StoneAge.pen(level, in).isEmpty());
        fill(pos(4, 63, -4), pos(12, 63, 8), GRASS_BLOCK);
        // Grassing the land outside that gap still gives no pen.
        assertTrue(StoneAge.pen(level, in).isEmpty());
    }

    @Test
    void sealedRoomFloodFill() {
        fill(pos(-1, 63, -1), pos(3, 66, 3), STONE);
        // A stone shell over -1..3 with a hollow over 0..2, two blocks high, and the roof at y 66.
        fill(pos(0, 64, 0), pos(2, 65, 2), AIR);
        BlockPos foot = pos(1, 64, 0), head = foot.offset(0, 0, 1), door = pos(1, 64, 3), roof = pos(0, 66, 0);
        level.setBlockAndUpdate(foot, LightAge.HIDE_BED.get().defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH));
        // The bed's foot faces south, with its head one block south.
        level.setBlockAndUpdate(head, at(foot).setValue(LightAge.HideBed.PART, BedPart.HEAD));
        set(door, OAK_DOOR);
        assertFalse(LightAge.sealedRoom(level, head));
        set(pos(2, 64, 2), TORCH);
        // Walls, roof and a door are not enough until a torch is placed inside.
        assertTrue(LightAge.sealedRoom(level, head));
        set(door, STONE);
        assertFalse(LightAge.sealedRoom(level, head));
        set(door, OAK_DOOR);
        set(roof, AIR);
        // Both a stone in place of the door and a hole in the roof break the seal.
        assertFalse(LightAge.sealedRoom(level, head));
        set(roof, STONE);

        level.setDayTime(13000);
        click(foot);
        assertTrue(p.isSleeping());
        assertEquals(2, LabData.read(p).getCompound("bed").getInt("tier"));
        ticks(101);
        // Sleeping in the sealed room records bed tier 2, and a full night adds one
        // hide_bed_nights.
        assertEquals(1, lab("hide_bed_nights"));
    }

    @Test
    void caveInProps() {
        BlockPos mined = pos(0, 10, 0), post = mined.offset(3, 0, 3);
        assertFalse(StoneAge.propped(level, mined));
        set(mined.offset(7, 0, 0), StoneAge.MINE_PROP.get());
        assertFalse(StoneAge.propped(level, mined));
        set(mined.offset(6, 3, -6), StoneAge.MINE_PROP.get());
        // A prop 7 blocks off along x does not hold the mined block, while one at offset (6, 3,
        // -6) does.
        assertTrue(StoneAge.propped(level, mined));
        set(mined.offset(6, 3, -6), AIR);

        set(post.below(), STONE);
        set(post, OAK_FENCE);
        set(post.above(), STONE);
        // One fence between stone below and stone above does not count as a post.
        assertFalse(StoneAge.propped(level, mined));
        set(post.above(), OAK_FENCE);
        assertFalse(StoneAge.propped(level, mined));
        set(post.above(2), STONE);
        // Two fences with stone on top do.
        assertTrue(StoneAge.propped(level, mined));
        // One block further west, the same post no longer props.
        assertFalse(StoneAge.propped(level, mined.offset(-1, 0, 0)));
    }

    @Test
    void toolGateTable() {
        String[][] table = {{"oak_log", "logs"}, {"oak_planks", "lumber"}, {"iron_ore", "ore"}, {"stone", "stone"},
                {"dirt", "earth"}, {"vine", "vines"}, {"poppy", "soft"}};
        // Looks each vanilla block up by id and checks its gate key.
        for (String[] row : table)
            assertEquals(row[1], ToolGates.gate(BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(row[0])).defaultBlockState()).key());
        assertEquals("stump", ToolGates.gate(StoneAge.STUMP.get().defaultBlockState()).key());
        assertEquals("workstation", ToolGates.gate(LabBlocks.FABRICATOR.get().defaultBlockState()).key());

        // A hatchet built with its fourth build argument at 100_000 is classed as a bare hand.
        assertEquals(ToolGates.ToolKind.HAND, ToolGates.kind(p, Fabrication.build(HATCHET, new int[] {0, 1}, 1, 100_000, 0)));
        assertEquals(ToolGates.ToolKind.KNIFE, ToolGates.kind(p, tool(SWORD, FLINT)));
        // An iron pickaxe is classed as a bare hand until the work counters are recorded, and as a
        // pickaxe after.
        assertEquals(ToolGates.ToolKind.HAND, ToolGates.kind(p, of(Items.IRON_PICKAXE)));
        unlockPickaxe();
        assertEquals(ToolGates.ToolKind.PICKAXE, ToolGates.kind(p, of(Items.IRON_PICKAXE)));
        // A bare hand does not suit the soft gate that poppy falls under.
        assertFalse(ToolGates.suits(ToolGates.gate(POPPY.defaultBlockState()), ToolGates.ToolKind.HAND));
    }

    @Test
    void oreGating() {
        // Fabricated pickaxes with copper, gold or iron heads pass the gate. A stone head does
        // not, and neither does an iron hatchet.
        for (Fabrication.Material head : new Fabrication.Material[] {COPPER, GOLD, IRON}) assertTrue(Metalworks.copperOrBetter(tool(PICKAXE, head)));
        assertFalse(Metalworks.copperOrBetter(tool(PICKAXE, Fabrication.Material.STONE)));
        assertFalse(Metalworks.copperOrBetter(tool(HATCHET, IRON)));
        assertTrue(Metalworks.copperOrBetter(of(Items.GOLDEN_PICKAXE)));
        // Vanilla pickaxes pass by kind: golden does, stone does not.
        assertFalse(Metalworks.copperOrBetter(of(Items.STONE_PICKAXE)));
        assertTrue(Metalworks.COPPER_GATED.contains(DEEPSLATE_REDSTONE_ORE));
        // Deepslate redstone ore is copper-gated, while copper ore itself is not.
        assertFalse(Metalworks.COPPER_GATED.contains(COPPER_ORE));
    }
}
