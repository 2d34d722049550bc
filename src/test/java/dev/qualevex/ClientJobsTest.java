/*
 * Runs the client against a live server in the same process. A test joins a player, changes server
 * data or presses a key, then ticks the client and sometimes the server. It then renders the HUD
 * or a screen into a GuiGraphics and searches the drawn entries for strings, textures, kinds and
 * positions. MC is shared by every test, so join clears any open screen and the sprint tests
 * release the key in finally. Every frame helper also fails if the missing texture was drawn, so a
 * broken asset fails whichever check rendered it.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.qualevex.Fabrication.Blueprint;
import dev.qualevex.Fabrication.Material;
import dev.qualevex.ModularItems.Part;
import dev.qualevex.client.PartSprites;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The client's jobs, from a key press, a client tick, an opened menu or a frame. */
class ClientJobsTest {
    static final Minecraft MC = Minecraft.getInstance();
    /**
     * Drawn texture names are compared against this id, so anything the client could not resolve
     * shows up as a count above zero.
     */
    static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");

    static ServerPlayer join(MinecraftServer server) {
        ServerPlayer p = TestHost.join(server, "Alex");
        // Clearing the screen keeps a menu left open by an earlier test from taking renders or
        // clicks in this one.
        MC.setScreen(null);
        return p;
    }

    static void press(int key) {
        // click only queues a press on the mapping bound to that key, and nothing happens until
        // MC.tick consumes it.
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
    }

    /** One HUD frame; the strings, blits, fills, ... it drew, none of them the missing texture. */
    static GuiGraphics hud() {
        GuiGraphics g = new GuiGraphics();
        MC.gui.render(g, DeltaTracker.ONE);
        assertEquals(0, count(g, MISSING.toString()));
        return g;
    }

    static String draw(Screen screen, int x, int y) {
        GuiGraphics g = new GuiGraphics();
        screen.render(g, x, y, 1);
        assertEquals(0, count(g, MISSING.toString()));
        // The texts of all entries are joined into one list string, so callers can check for text
        // from any entry with a single contains.
        return g.drawn.stream().map(GuiGraphics.Drawn::text).toList().toString();
    }

    static long count(GuiGraphics g, String texture) {
        // Matching by suffix lets callers pass either a full id or a tail such as "hud/food_empty"
        // or "thirst_full.png".
        return g.drawn.stream().filter(d -> d.text().endsWith(texture)).count();
    }

    static AbstractWidget widget(Screen screen, String label) {
        // Every child is cast to AbstractWidget, so a screen with any other kind of child throws
        // here. A label that matches nothing throws from orElseThrow, and among duplicate labels
        // the first in child order wins.
        return screen.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    static void click(Screen screen, String label) {
        AbstractWidget w = widget(screen, label);
        // The press lands one pixel inside the widget's top-left corner with button 0, the left
        // button.
        screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
    }

    static void use(ServerPlayer p, BlockPos pos) {
        // An empty main hand and a hit on the block's centre from above make this a plain
        // right-click on the block itself.
        p.gameMode.useItemOn(p, p.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void questbookOpensOnJWithItsSixPages() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = join(server);
        // Here xp 65 reappears as "LAB LEVEL 3 / 65 XP", hatchet_work 3 as "logs 3/8" and
        // heart_upgrades 2 as "HEARTS 4/10" on the Telemetry page.
        LabData.edit(p, d -> { d.putInt("xp", 65); d.putInt("hatchet_work", 3); d.putInt("heart_upgrades", 2); d.putInt("scars", 1); });
        press(InputConstants.KEY_J);
        // This tick consumes the J press and opens the book, and the book must not pause the game.
        MC.tick();
        Screen screen = MC.screen;
        assertEquals("LabScreen", screen.getClass().getSimpleName());
        assertFalse(screen.isPauseScreen());
        click(screen, "Telemetry");
        String shown = draw(screen, 0, 0);
        for (String line : List.of("TATE SIGNAL   100%   /   HE/HIM", "WOKENESS   45%   /   BASELINE", "LAB LEVEL 3   /   65 XP",
                "HEARTS 4/10   |   PICKAXE logs 3/8, earth 0/20"))
            assertTrue(shown.contains(line), shown);
        click(screen, "Ages");
        GuiGraphics ages = new GuiGraphics();
        screen.render(ages, 0, 0, 1);
        // The Ages page draws twelve age icons, one per age, and a fresh player sees age 1 with at
        // least one unchecked "[ ] " rite line.
        assertEquals(12, ages.drawn.stream().filter(d -> d.text().contains(":textures/gui/ages/")).count());
        assertTrue(ages.strings().containsAll(List.of("CAVEMAN AGE   /   AGE 1 OF 12", "RITE TO REACH THE STONE AGE")), ages.strings().toString());
        assertTrue(ages.strings().stream().anyMatch(s -> s.startsWith("[ ] ")), ages.strings().toString());
        click(screen, "Contracts");
        assertTrue(draw(screen, 0, 0).contains("0/" + LabProgress.QUESTS.size() + " FILED"));
        click(screen, "Research");
        assertTrue(draw(screen, 0, 0).contains("0 RP AVAILABLE"));
        click(screen, "Chemistry");
        assertTrue(draw(screen, 0, 0).contains("BATCH 1 OF " + LabRecipes.ALL.size()));
        click(screen, ">");
        assertTrue(draw(screen, 0, 0).contains("BATCH 2 OF " + LabRecipes.ALL.size()));
        click(screen, "Tools");
        assertTrue(draw(screen, 0, 0).contains("TOOL LOOKUP  /  1 OF " + ToolGates.GATES.size()));
    }

    @Test
    void inspectKeyShowsTheReportBesideTheCrosshair() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = join(server);
        // The log is placed two blocks along +z and one up, in the player's line of sight, for the
        // inspect key to pick up.
        p.level().setBlock(p.blockPosition().offset(0, 1, 2), Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_ALL);
        press(InputConstants.KEY_I);
        // Both ticks run before the frame, so the key press is handled and the server has had its
        // turn before the report is drawn.
        MC.tick();
        server.tick();
        List<String> shown = hud().strings();
        assertTrue(shown.containsAll(List.of("INSPECT  /  Oak Log", "Not with your hands")), shown.toString());
        assertTrue(shown.stream().anyMatch(s -> s.startsWith("Tool: Hatchet")), shown.toString());
        // Moving reportTime back by 7001 ages the report past its display window, and the next
        // frame leaves it out.
        LabNetwork.reportTime -= 7001;
        assertFalse(hud().strings().contains("INSPECT  /  Oak Log"));
    }

    @Test
    void noSprintWithFractureGorgedOrThirst() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = join(server);
        LocalPlayer client = p.connection.client;
        var sprint = MC.options.keySprint.getKey();
        // The sprint key is held for the whole test and released in finally even when an assertion
        // fails, since MC outlives the test.
        KeyMapping.set(sprint, true);
        try {
            MC.tick();
            assertTrue(client.isSprinting());
            // Each blocker is applied alone and cleared before the next, so every refusal is tied
            // to one cause. Thirst 0 blocks sprinting, and thirst 1 is already enough to let it
            // resume.
            p.addEffect(new MobEffectInstance(Hardship.FRACTURE, 200));
            MC.tick();
            assertFalse(client.isSprinting());
            p.removeAllEffects();
            p.addEffect(new MobEffectInstance(Ordeal.GORGED, 200));
            MC.tick();
            assertFalse(client.isSprinting());
            p.removeAllEffects();
            LabData.edit(p, d -> d.putInt("thirst", 0));
            MC.tick();
            assertFalse(client.isSprinting());
            LabData.edit(p, d -> d.putInt("thirst", 1));
            MC.tick();
            assertTrue(client.isSprinting());
        } finally {
            KeyMapping.set(sprint, false);
        }
    }

    @Test
    void menuScreensForMachineFabricatorAndPattern() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = join(server);
        LabData.edit(p, d -> { d.putInt("xp", 1000); d.putInt("age", 11); });
        BlockPos machine = p.blockPosition().offset(2, 0, 0);
        p.level().setBlock(machine, LabBlocks.MACHINES.get(LabBlocks.Kind.CRUCIBLE).get().defaultBlockState(), Block.UPDATE_ALL);
        use(p, machine);
        String shown = draw(MC.screen, 0, 0);
        for (String text : List.of("CRUCIBLE", "Feed", LabMachine.STATUS[0], "0 FE  /  " + LabBlocks.Kind.CRUCIBLE.draw + " FE/t"))
            assertTrue(shown.contains(text), shown);
        var screen = assertInstanceOf(AbstractContainerScreen.class, MC.screen);
        // Hovering at guiLeft + 20, guiTop + 100 brings up the energy readout with its 24000 FE
        // capacity.
        assertTrue(draw(screen, screen.getGuiLeft() + 20, screen.getGuiTop() + 100).contains("Energy 0 / 24000 FE"));

        BlockPos station = p.blockPosition().offset(-2, 0, 0);
        // TIER 1 on the block state shows as "Mk.1" in the screen header.
        p.level().setBlock(station, LabBlocks.FABRICATOR.get().defaultBlockState().setValue(FabricatorBlock.TIER, 1), Block.UPDATE_ALL);
        use(p, station);
        Screen forge = MC.screen;
        shown = draw(forge, 0, 0);
        assertTrue(shown.contains("MODULAR FABRICATOR") && shown.contains("Mk.1  /  ") && shown.contains("Lab Lv.11  /  1000 XP"), shown);
        // widget throws if a chip is missing, so this loop alone proves all five exist.
        for (String chip : List.of("<", ">", "Patterns", "Assemble", "Parts")) widget(forge, chip);
        int mode = ((FabricatorMenu) p.containerMenu).mode();
        click(forge, ">");
        // The click reaches the server menu only after a server tick, so the mode is read again
        // afterwards and must be one higher.
        server.tick();
        assertEquals(mode + 1, ((FabricatorMenu) p.containerMenu).mode());
        click(forge, "Patterns");
        server.tick();
        assertInstanceOf(PatternMenu.class, p.containerMenu);
        assertEquals("Pattern", MC.screen.getClass().getSimpleName());
        assertTrue(draw(MC.screen, 0, 0).contains("Modular"));
        // "Modular" on the pattern screen leads back to the fabricator menu, again only after a
        // server tick.
        click(MC.screen, "Modular");
        server.tick();
        assertInstanceOf(FabricatorMenu.class, p.containerMenu);
    }

    @Test
    void meterPanelWithLoadAgeAndComedown() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = join(server);
        // Twenty stacks of 64 cobblestone give the load reading "Load 5.0", drawn at x 165 - 48 =
        // 117 and y 15.
        for (int i = 0; i < 20; i++) p.getInventory().add(new ItemStack(Items.COBBLESTONE, 64));
        // The comedown ends 2450 ticks ahead. The pattern below accepts 2:01 or 2:02, so the check
        // holds whichever way the remaining time rounds after the ticks.
        LabData.edit(p, d -> d.putLong("comedown_until", p.level().getGameTime() + 2450));
        server.tick();
        MC.tick();
        GuiGraphics g = hud();
        assertTrue(g.strings().containsAll(List.of("TateTech Meter", "Tate  100%", "Woke  45%", "He/Him / BASELINE", "CAVEMAN AGE")), g.strings().toString());
        assertTrue(g.drawn.contains(new GuiGraphics.Drawn("text", "Load 5.0", 165 - 48, 15, 0xFF7B4C24)), g.drawn.toString());
        assertTrue(g.strings().stream().anyMatch(t -> t.matches("COMEDOWN 2:0[12]")), g.strings().toString());
        assertEquals(1, count(g, ":textures/gui/ages/caveman.png"));
        // Setting the second field to true and woke to 20 switches the line from "He/Him /
        // BASELINE" to "She/Her / BOOST".
        p.setData(MeterState.TYPE, new MeterState(100, true, 0, 0L, 20));
        assertTrue(hud().strings().contains("She/Her / BOOST"));
        p.setGameMode(net.minecraft.world.level.GameType.SPECTATOR);
        assertFalse(hud().strings().contains("TateTech Meter"));
    }

    @Test
    void thirstRowAboveFoodAndWoundedEdges() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = join(server);
        LabData.edit(p, d -> d.putInt("thirst", 6));
        GuiGraphics g = hud();
        // Thirst 6 is drawn as three full and two empty icons, and thirst 5 as one half icon among
        // them, so each icon stands for two points.
        assertEquals(3, count(g, "thirst_full.png"));
        assertEquals(2, count(g, "thirst_empty.png"));
        LabData.edit(p, d -> d.putInt("thirst", 5));
        assertEquals(1, count(hud(), "thirst_half.png"));
        // foodTop comes from the full-health frame. The thirst row sits 10 pixels above it there,
        // but at health 3 it is drawn 9 above that same value, alongside two gradient edges that
        // were absent at full health.
        int foodTop = g.drawn.stream().filter(d -> d.text().endsWith("hud/food_empty")).findFirst().orElseThrow().y();
        assertEquals(foodTop - 10, g.drawn.stream().filter(d -> d.text().endsWith("thirst_full.png")).findFirst().orElseThrow().y());
        assertEquals(0, g.drawn.stream().filter(d -> d.kind().equals("gradient")).count());
        LabData.edit(p, d -> d.putInt("thirst", 2));
        p.setHealth(3);
        g = hud();
        assertEquals(foodTop - 9, g.drawn.stream().filter(d -> d.text().endsWith("thirst_full.png")).findFirst().orElseThrow().y());
        assertEquals(2, g.drawn.stream().filter(d -> d.kind().equals("gradient")).count());
    }

    @Test
    void concussionHidesHealthAndFoodAndTheRedHourTintsFog() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = join(server);
        assertTrue(count(hud(), "hud/heart/full") > 0);
        p.addEffect(new MobEffectInstance(Ordeal.CONCUSSION, 200));
        GuiGraphics g = hud();
        assertEquals(0, count(g, "hud/heart/full") + count(g, "hud/food_empty"));
        server.overworld().setDayTime(14000);
        MC.tick();
        // Fog colour is sampled at the same time of day on day 0 and on day 6. The day-6 colour
        // has red raised to at least 0.35, green at 0.3 times and blue at 0.25 times the day-0
        // values.
        FogRenderer.setupColor(1, MC.level);
        float r = FogRenderer.fogRed, gr = FogRenderer.fogGreen, b = FogRenderer.fogBlue;
        server.overworld().setDayTime(6 * 24000 + 14000);
        MC.tick();
        FogRenderer.setupColor(1, MC.level);
        assertEquals(Math.max(r, 0.35F), FogRenderer.fogRed, 1e-6);
        assertEquals(gr * 0.3F, FogRenderer.fogGreen, 1e-6);
        assertEquals(b * 0.25F, FogRenderer.fogBlue, 1e-6);
    }

    /** Hovers the stack in the first hotbar slot of the inventory screen and reads its tooltip. */
    static List<String> hover(ItemStack stack) {
        // The stack is put straight into the client player's slot 0, and the screen is closed
        // again afterwards so later hovers and tests start with none open.
        MC.player.getInventory().setItem(0, stack);
        MC.setScreen(new InventoryScreen(MC.player));
        var screen = (AbstractContainerScreen<?>) MC.screen;
        GuiGraphics g = new GuiGraphics();
        screen.render(g, screen.getGuiLeft() + 9, screen.getGuiTop() + 143, 1);
        MC.setScreen(null);
        // Only tooltip entries are returned, in drawn order, so get(1) below is the second tooltip
        // line.
        return g.drawn.stream().filter(d -> d.kind().equals("tooltip")).map(GuiGraphics.Drawn::text).toList();
    }

    static ItemStack gear(Material head, String flag) {
        // A flint or iron head and a wood handle are assembled into a hatchet, and the optional
        // flag, such as lab_broken or lab_rust, is set to 1 in the stack's custom data.
        ItemStack gear = Fabrication.assemble(Blueprint.HATCHET, List.of(Fabrication.makePart(Part.HATCHET_HEAD, head, 1),
                Fabrication.makePart(Part.HANDLE, Material.WOOD, 1)), 2, false, 1);
        if (flag != null) CustomData.update(DataComponents.CUSTOM_DATA, gear, d -> d.putInt(flag, 1));
        return gear;
    }

    @Test
    void tooltipsForFoodFlintLockedGearPartsAndBlocks() {
        MinecraftServer server = TestHost.server();
        join(server);
        // The tick gives the client a level, and the spoilage stamps below are taken from its game
        // time.
        MC.tick();
        ItemStack bread = new ItemStack(Items.BREAD);
        bread.set(Spoilage.MADE.get(), MC.level.getGameTime());
        assertTrue(hover(bread).contains("Fresh"));
        // Backdating MADE by the bread's full shelf life turns "Fresh" into "Spoiling".
        bread.set(Spoilage.MADE.get(), MC.level.getGameTime() - Spoilage.shelf(bread));
        assertTrue(hover(bread).contains("Spoiling"));
        assertTrue(hover(new ItemStack(Items.FLINT)).contains("Knapping needs a Rock in your off hand"));
        assertTrue(hover(new ItemStack(Items.IRON_INGOT)).contains("Locked until the Iron Age"));
        List<String> gear = hover(gear(Material.FLINT, null));
        assertTrue(gear.get(1).startsWith("Speed ") && gear.stream().anyMatch(t -> t.startsWith("Weight ")), gear.toString());
        assertTrue(hover(gear(Material.FLINT, "lab_broken")).contains("BROKEN  /  Repair at a Fabricator with Flint"));
        // lab_rust 1 on an iron-headed hatchet reads "Rusted (1/3)".
        assertTrue(hover(gear(Material.IRON, "lab_rust")).stream().anyMatch(t -> t.startsWith("Rusted (1/3)")));
        List<String> part = hover(Fabrication.makePart(Part.HANDLE, Material.WOOD, 1));
        assertTrue(part.stream().anyMatch(t -> t.startsWith("Wood: durability")) && part.getLast().startsWith("Part Builder cost: "), part.toString());
        assertTrue(hover(new ItemStack(Items.COBBLESTONE)).stream().anyMatch(t -> t.startsWith("Tool: ")));
    }

    @Test
    void rockSpriteChestLayerSignalShaderAndGearSprites() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = join(server);
        var dispatcher = MC.getEntityRenderDispatcher();
        Caveman.ThrownRock rock = Caveman.THROWN_ROCK.get().create(MC.level);
        assertInstanceOf(ThrownItemRenderer.class, dispatcher.getRenderer(rock));
        assertTrue(rock.getItem().is(Caveman.ROCK.get()));

        List<RenderType> drawn = new ArrayList<>();
        // The buffer source records each requested RenderType and returns null. With the default
        // meter no render type is requested at all. With the second field set, exactly one cutout
        // layer using the player's own skin is requested.
        dispatcher.render(MC.player, 0, 0, 0, 0, 1, new PoseStack(), type -> { drawn.add(type); return null; }, 15);
        assertTrue(drawn.isEmpty());
        p.setData(MeterState.TYPE, new MeterState(100, true, 0, 0L, 45));
        dispatcher.render(MC.player, 0, 0, 0, 0, 1, new PoseStack(), type -> { drawn.add(type); return null; }, 15);
        assertEquals(List.of(RenderType.entityCutoutNoCull(MC.player.getSkin().texture())), drawn);

        // Setting signal_until 40 ticks ahead turns on the pirate_signal post effect at the next
        // client tick, and after 40 server ticks and one more client tick it is cleared.
        LabData.edit(p, d -> d.putLong("signal_until", p.level().getGameTime() + 40));
        MC.tick();
        assertEquals(QualeVex.id("shaders/post/pirate_signal.json").toString(), MC.gameRenderer.currentEffect().getName());
        for (int i = 0; i < 40; i++) server.tick();
        MC.tick();
        assertNull(MC.gameRenderer.currentEffect());

        var model = MC.getItemRenderer().getModel(gear(Material.FLINT, null), MC.level, null, 0);
        // The hatchet's baked model has one quad per part sprite, the handle first, then the head.
        assertEquals(List.of(PartSprites.sprite("hatchet_knapped_handle", Material.WOOD), PartSprites.sprite("hatchet_knapped_head", Material.FLINT)),
                model.getQuads(null, null, null).stream().map(BakedQuad::getSprite).map(s -> s.contents().name()).toList());
        var atlas = MC.getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
        int flint = atlas.getSprite(PartSprites.sprite("hatchet_knapped_head", Material.FLINT)).contents().originalImage.getPixelRGBA(0, 0);
        int iron = atlas.getSprite(PartSprites.sprite("hatchet_knapped_head", Material.IRON)).contents().originalImage.getPixelRGBA(0, 0);
        // Reading the first pixel of both head sprites checks that the flint and iron variants are
        // coloured differently.
        assertTrue(flint != iron && flint != 0xFFA0A0A0, Integer.toHexString(flint));

        // Every gear and part item has its model, and no layer of it (knapped or forged, bind, gem, rust, broken) is missing.
        List<ItemStack> stacks = new ArrayList<>();
        for (Material m : List.of(Material.FLINT, Material.IRON)) {
            for (Blueprint b : Blueprint.values()) if (b.gear()) {
                // The int array gives each part slot a material ordinal, with -1 in the last slot.
                // Every gear blueprint is then flagged broken and given lab_rust 3, so those
                // layers are baked as well.
                ItemStack stack = Fabrication.build(b, new int[]{m.ordinal(), Material.WOOD.ordinal(), m.ordinal(), m.ordinal(), -1}, 2, 0, 0);
                CustomData.update(DataComponents.CUSTOM_DATA, stack, d -> { d.putInt("lab_broken", 1); d.putInt("lab_rust", 3); });
                stacks.add(stack);
            }
            for (Part part : Part.values()) stacks.add(Fabrication.makePart(part, m, 1));
        }
        for (ItemStack stack : stacks) {
            var layers = assertInstanceOf(BakedModel.class, MC.getItemRenderer().getModel(stack, MC.level, null, 0), stack.getHoverName().getString());
            assertFalse(layers.getQuads(null, null, null).stream().anyMatch(q -> q.getSprite().contents().name().equals(MISSING)), stack.getHoverName().getString());
        }
    }
}
