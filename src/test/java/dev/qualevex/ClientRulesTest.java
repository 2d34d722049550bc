/*
 * Drives the joined test client and the test server side by side to check client rules: key
 * presses do nothing while a screen is open, inspect answers with a hint when no block is
 * targeted, the signal shader stays off at zero effect scale or in spectator mode and never
 * displaces another post effect, and the HUD picks the right band, hides thirst and food icons in
 * creative and draws nothing with the GUI hidden. After each input the client ticks before the
 * server, so whatever the client sent is handled in the same step.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** The rules the client jobs rest on: keys wait for a closed screen, the signal shader's slot, the HUD's bands and hiding. */
class ClientRulesTest {
    /**
     * One client is shared by all tests, so each test puts back the screen, options and effect it
     * changes, and the next test starts from the same state.
     */
    static final Minecraft MC = Minecraft.getInstance();

    @Test
    void keysActOnlyWithNoScreenOpenAndInspectNeedsABlock() {
        MinecraftServer server = TestHost.server();
        ClientJobsTest.join(server);
        MC.setScreen(new InventoryScreen(MC.player));
        // Cleared first, so any line found later came from these presses.
        LabNetwork.report = List.of();
        ClientJobsTest.press(InputConstants.KEY_J);
        ClientJobsTest.press(InputConstants.KEY_I);
        // The client tick reads the presses and the server tick handles anything they sent; with
        // the inventory open, the screen must stay and nothing may be reported.
        MC.tick();
        server.tick();
        assertInstanceOf(InventoryScreen.class, MC.screen);
        assertTrue(LabNetwork.report.isEmpty());
        MC.setScreen(null);
        MC.tick();
        assertNull(MC.screen);
        // Now that no screen is open, the same key reaches its handler.
        ClientJobsTest.press(InputConstants.KEY_I);
        MC.tick();
        server.tick();
        // The player looks at no block, so the only report is the inspect hint.
        assertEquals(List.of("INSPECT  /  Look at a block within reach"), LabNetwork.report.stream().map(Component::getString).toList());
    }

    @Test
    void signalShaderKeepsOtherEffectsAndHonoursSpectatorAndEffectScale() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = ClientJobsTest.join(server);
        var renderer = MC.gameRenderer;
        // Opens a signal window 100 ticks past the current game time, so the ticks below run while
        // the signal is active.
        LabData.edit(p, d -> d.putLong("signal_until", p.level().getGameTime() + 100));
        // An effect scale of 0 must keep the shader off; 1.0 is put back straight after the tick
        // so the spectator step checks only the game mode.
        MC.options.screenEffectScale().set(0.0);
        MC.tick();
        MC.options.screenEffectScale().set(1.0);
        assertNull(renderer.currentEffect());
        p.setGameMode(GameType.SPECTATOR);
        MC.tick();
        assertNull(renderer.currentEffect());
        p.setGameMode(GameType.SURVIVAL);
        // An effect loaded by hand counts as one already in place; neither an active signal nor
        // its ending may replace it or shut it down.
        renderer.loadEffect(QualeVex.id("shaders/post/pirate_signal.json"));
        var other = renderer.currentEffect();
        MC.tick();
        assertEquals(other, renderer.currentEffect());
        LabData.edit(p, d -> d.putLong("signal_until", 0));
        MC.tick();
        assertEquals(other, renderer.currentEffect());
        // Removes the hand-loaded effect so no later test inherits it.
        renderer.shutdownEffect();
    }

    @Test
    void hudBandsHidingAndTooltipsWithoutAPlayer() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = ClientJobsTest.join(server);
        // Values on either side of each band edge, paired by index with band: 15 is OVERCLOCK and
        // 16 BOOST, 35 BOOST and 36 BASELINE, 64 BASELINE and 65 THROTTLED, 84 THROTTLED and 85
        // CRITICAL.
        int[] woke = {15, 16, 35, 36, 64, 65, 84, 85};
        String[] band = {"OVERCLOCK", "BOOST", "BOOST", "BASELINE", "BASELINE", "THROTTLED", "THROTTLED", "CRITICAL"};
        for (int i = 0; i < woke.length; i++) {
            p.setData(MeterState.TYPE, new MeterState(100, false, 0, 0L, woke[i]));
            // The message names the value and band, so a moved edge shows which pair broke.
            assertTrue(ClientJobsTest.hud().strings().contains("He/Him / " + band[i]), woke[i] + " " + band[i]);
        }
        // Thirst is given a value so there is something to draw, yet in creative no thirst or food
        // icon may appear while the meter title still does.
        LabData.edit(p, d -> d.putInt("thirst", 6));
        p.setGameMode(GameType.CREATIVE);
        var g = ClientJobsTest.hud();
        assertEquals(0, ClientJobsTest.count(g, "thirst_full.png") + ClientJobsTest.count(g, "hud/food_empty"));
        assertTrue(g.strings().contains("TateTech Meter"));
        // Reset in finally so a failed check cannot leave later tests drawing with the GUI hidden.
        MC.options.hideGui = true;
        try {
            assertTrue(ClientJobsTest.hud().drawn.isEmpty());
        } finally {
            MC.options.hideGui = false;
        }
        // With a null player, the flint tooltip must hold its name alone, with no added line.
        List<Component> lines = new ItemStack(Items.FLINT).getTooltipLines(Item.TooltipContext.of(MC.level), null, TooltipFlag.Default.NORMAL);
        assertEquals(List.of(new ItemStack(Items.FLINT).getHoverName()), lines);
    }
}
