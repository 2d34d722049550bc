/*
 * Checks the client mixins by running the vanilla code they hook: sky colour, the lightmap, the
 * HUD food row, the inventory screen and the start of sprinting. join reuses ClientJobsTest.join,
 * sets the overworld time and ticks the client, so MC.level has the new time before anything is
 * sampled. Most checks compare the same call at two times or two food levels, so they read the
 * mixin's change rather than vanilla's absolute values.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The client mixins, run where the game runs their targets. */
class ClientMixinJobsTest {
    static final Minecraft MC = Minecraft.getInstance();
    /**
     * Both values are time 14000 within a day, and RED_NIGHT is that same time on day 6.
     */
    static final long NIGHT = 14000, RED_NIGHT = 6 * 24000 + 14000;

    static ServerPlayer join(MinecraftServer server, long time) {
        ServerPlayer p = ClientJobsTest.join(server);
        server.overworld().setDayTime(time);
        MC.tick();
        return p;
    }

    @Test
    void skyTurnsRedInTheMarkedHour() {
        MinecraftServer server = TestHost.server();
        join(server, NIGHT);
        Vec3 sky = MC.level.getSkyColor(Vec3.ZERO, 1);
        server.overworld().setDayTime(RED_NIGHT);
        MC.tick();
        Vec3 red = MC.level.getSkyColor(Vec3.ZERO, 1);
        // Compared with an ordinary night sky, red rises to at least 0.32, while green is cut to
        // 0.25 and blue to 0.20 of the normal value.
        assertEquals(Math.max(sky.x, 0.32), red.x, 1e-9);
        assertEquals(sky.y * 0.25, red.y, 1e-9);
        assertEquals(sky.z * 0.20, red.z, 1e-9);
    }

    @Test
    void nightsDarkenSkyLitLightmapPixels() {
        MinecraftServer server = TestHost.server();
        join(server, 1000);
        var light = MC.gameRenderer.lightTexture();
        light.updateLightTexture(1);
        assertEquals(1.0F, light.getPixel(0, 15).x, 1e-6);
        server.overworld().setDayTime(2 * 24000 + NIGHT);
        MC.tick();
        light.updateLightTexture(1);
        // On a plain night (day 2, not the red one), pixel (0, 15) drops to
        // Balance.nightBrightness() scaled by 0.3 plus 0.7 times moon brightness, so a moon
        // brightness of 0 still keeps 30 percent. Pixel (15, 0) stays at 1.0.
        float floor = (float) Balance.nightBrightness() * (0.3F + 0.7F * MC.level.getMoonBrightness());
        assertEquals(floor, light.getPixel(0, 15).z, 1e-6);
        assertEquals(1.0F, light.getPixel(15, 0).z, 1e-6);
    }

    @Test
    void foodRowHasFiveShanks() {
        MinecraftServer server = TestHost.server();
        join(server, 1000);
        assertEquals(5, ClientJobsTest.count(ClientJobsTest.hud(), "hud/food_empty"));
    }

    @Test
    void inventoryShowsTheFabricatorPanelInsteadOfTheRecipeBook() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = join(server, 1000);
        MC.setScreen(new InventoryScreen(MC.player));
        var screen = (InventoryScreen) MC.screen;
        // No ImageButton is left on the screen, and the title is not drawn either.
        assertFalse(screen.children().stream().anyMatch(ImageButton.class::isInstance));
        GuiGraphics g = new GuiGraphics();
        screen.render(g, 0, 0, 1);
        List<String> shown = g.strings();
        // The tier label is the slot count minus one, so four slots read "Mk.3".
        assertTrue(shown.containsAll(List.of(InlineFabricator.label(MC.player), ">", "Mk." + (InlineFabricator.slots(MC.player) - 1))), shown.toString());
        assertFalse(shown.contains(screen.getTitle().getString()), shown.toString());
        // The first widget with an empty label is the one clicked, and it takes a server tick for
        // field_mode to become 1.
        ClientJobsTest.click(screen, "");
        server.tick();
        assertEquals(1, LabData.read(p).getInt("field_mode"));
        MC.setScreen(null);
    }

    @Test
    void sprintStartsAboveThirtyPercentOfTheFoodCap() {
        MinecraftServer server = TestHost.server();
        ServerPlayer p = join(server, 1000);
        LocalPlayer client = p.connection.client;
        var sprint = MC.options.keySprint.getKey();
        KeyMapping.set(sprint, true);
        try {
            // Food 3 leaves sprinting off and food 4 turns it on, which brackets the threshold.
            p.getFoodData().setFoodLevel(3);
            MC.tick();
            assertFalse(client.isSprinting());
            p.getFoodData().setFoodLevel(4);
            MC.tick();
            assertTrue(client.isSprinting());
        } finally {
            KeyMapping.set(sprint, false);
        }
    }
}
