/*
 * Adds four client HUD layers: a meter panel, a thirst row, a pulsing red edge when health is low,
 * and a short-lived report box beside the crosshair. Each layer reads live data every frame and
 * returns early when there is no player or the GUI is hidden. The panel prints exact percentages,
 * while its bars follow two MeterMotion animators kept in static fields across frames. shownPlayer
 * resets both animators whenever the LocalPlayer instance changes, so a new player starts at its
 * real values instead of sliding from old ones.
 */
package dev.qualevex.client;

import dev.qualevex.Ages;
import dev.qualevex.Balance;
import dev.qualevex.Chemistry;
import dev.qualevex.LabData;
import dev.qualevex.LabNetwork;
import dev.qualevex.MeterState;
import dev.qualevex.Survival;
import dev.qualevex.QualeVex;
import dev.qualevex.Thirst;

import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "andrew_tate_meter", value = Dist.CLIENT)
public final class MeterHud {
    private static final ResourceLocation PORTRAIT =
            QualeVex.id("textures/gui/portrait.png");
    private static final ResourceLocation AGE_BADGE =
            QualeVex.id("textures/gui/ages/badge.png");
    private static final MeterMotion TATE = new MeterMotion();
    private static final MeterMotion WOKE = new MeterMotion();
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD,
            EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static LocalPlayer shownPlayer;

    private MeterHud() {
    }

    @SubscribeEvent
    public static void register(RegisterGuiLayersEvent event) {
        // Each layer is stacked directly above the named vanilla layer.
        event.registerAbove(VanillaGuiLayers.HOTBAR,
                QualeVex.id("meter"), MeterHud::draw);
        event.registerAbove(VanillaGuiLayers.CROSSHAIR,
                QualeVex.id("inspect"), MeterHud::inspect);
        event.registerAbove(VanillaGuiLayers.FOOD_LEVEL,
                QualeVex.id("thirst"), MeterHud::thirst);
        event.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS,
                QualeVex.id("wounded"), MeterHud::wounded);
    }

    /**
     * The thresholds line up with band: RED covers THROTTLED and CRITICAL, and LIME covers BOOST
     * and OVERCLOCK.
     */
    static int wokeColor(int value) {
        return value >= 65 ? LabStyle.RED : value <= 35 ? LabStyle.LIME : LabStyle.LILAC;
    }

    /**
     * The ranges do not overlap, so 10 gives OVERCLOCK, 30 BOOST, 50 BASELINE, 70 THROTTLED and 90
     * CRITICAL.
     */
    static String band(int value) {
        if (value <= 15) return "OVERCLOCK";
        if (value <= 35) return "BOOST";
        if (value >= 85) return "CRITICAL";
        if (value >= 65) return "THROTTLED";
        return "BASELINE";
    }

    private static float load(Player player) {
        return Survival.load(player);
    }

    /** Thirst drop textures, indexed by fill: empty, half, full. */
    private static final ResourceLocation[] DROPS = {
            QualeVex.id("textures/gui/thirst_empty.png"),
            QualeVex.id("textures/gui/thirst_half.png"),
            QualeVex.id("textures/gui/thirst_full.png")};

    private static void thirst(GuiGraphics g, DeltaTracker delta) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.options.hideGui
                || client.gameMode == null || !client.gameMode.canHurtPlayer()
                || !Balance.thirstEnabled()) return;
        int level = Thirst.level(client.player);
        int right = g.guiWidth() / 2 + 91;
        // rightHeight is the running height of the right-hand status rows, so the drops land on
        // the next free row.
        int top = g.guiHeight() - client.gui.rightHeight;
        for (int i = 0; i < 5; i++) {
            int x = right - i * 8 - 9;
            // Each drop holds two points, drawn right to left from the hotbar's right edge. Level
            // 7 gives drops 0–2 full, drop 3 half (7 = 2 × 3 + 1) and drop 4 empty.
            int fill = level >= i * 2 + 2 ? 2 : level == i * 2 + 1 ? 1 : 0;
            // Drops jitter when thirst is low
            int y = top + (level <= 2
                    && client.player.tickCount % 10 < 5 ? 1 : 0);
            g.blit(DROPS[fill], x, y, 0, 0, 9, 9, 9, 9);
        }
        // Raising the shared offset makes right-side layers drawn later stack above this row.
        client.gui.rightHeight += 10;
    }

    private static void wounded(GuiGraphics g, DeltaTracker delta) {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        if (player == null || client.options.hideGui
                || client.gameMode == null
                || !client.gameMode.canHurtPlayer()
                || !player.isAlive()
                || player.getHealth() >= 6F) return;
        // danger rises from 0 at 6 health to 1 at 0 health and speeds up the pulse as well as
        // raising its peak. At 3 health, danger is 0.5, the phase advances 0.25 per tick, and
        // alpha peaks at 255 × 0.285 ≈ 72.
        float danger = 1F - player.getHealth() / 6F;
        float time = (player.tickCount + delta.getGameTimeDeltaPartialTick(false))
                * (0.15F + danger * 0.2F);
        float pulse = 0.5F + 0.5F * Mth.sin(time);
        int alpha = (int) (255F * (0.12F + 0.33F * danger) * pulse);
        if (alpha <= 2) return;
        int w = g.guiWidth();
        int h = g.guiHeight();
        // Edge depth is a fifth of the smaller screen side, never under 24 pixels.
        int band = Math.max(24, Math.min(w, h) / 5);
        int red = alpha << 24 | 0x9A0000;
        g.fillGradient(0, 0, w, band, red, 0x009A0000);
        g.fillGradient(0, h - band, w, h, 0x009A0000, red);
        // The sides are 2-pixel columns whose alpha falls linearly with distance from the edge;
        // with band 48, the column at i = 24 gets half the alpha.
        for (int i = 0; i < band; i += 2) {
            int a = (int) (alpha * (1F - (float) i / band));
            int color = a << 24 | 0x9A0000;
            g.fill(i, 0, i + 2, h, color);
            g.fill(w - i - 2, 0, w - i, h, color);
        }
    }

    private static void draw(GuiGraphics g, DeltaTracker delta) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.player.isSpectator()
                || client.options.hideGui
                || client.getDebugOverlay().showDebugScreen()) return;
        MeterState meter = client.player.getExistingData(MeterState.TYPE)
                .orElse(MeterState.FULL);
        long now = Util.getMillis();
        // Comparing by identity catches any new LocalPlayer and snaps both animators to the
        // current values, so no slide or change pulse is shown.
        if (shownPlayer != client.player) {
            shownPlayer = client.player;
            TATE.reset(meter.points(), now);
            WOKE.reset(meter.woke(), now);
        }
        TATE.update(meter.points(), now);
        WOKE.update(meter.woke(), now);

        LabStyle.frame(g, 7, 7, 187, 66,
                meter.sheHer() ? LabStyle.LILAC : LabStyle.CYAN);
        g.drawString(client.font, "TateTech Meter", 17, 15, LabStyle.TEXT, false);
        g.drawString(client.font, "[J]", 171, 15, LabStyle.CYAN, false);
        LabStyle.slot(g, 16, 33);
        g.renderOutline(15, 32, 33, 33, LabStyle.LINE);
        // Scales the whole 300×300 portrait texture into the 31×31 slot interior.
        g.blit(PORTRAIT, 16, 33, 31, 31, 0F, 0F, 300, 300, 300, 300);

        g.drawString(client.font,
                "Tate  " + meter.points() + "%", 54, 33, LabStyle.TEXT, false);
        // The bar draws the eased value while the label shows the exact points; the sweep
        // highlight turns on at 80 or more.
        LabStyle.meter(g, 124, 33, 60, 8, TATE.value / 100D,
                0xFFA56F31, meter.points() >= 80);
        TATE.glow(g, client, 124, 33, now);
        int color = wokeColor(meter.woke());
        g.drawString(client.font,
                "Woke  " + meter.woke() + "%", 54, 46, color, false);
        LabStyle.meter(g, 124, 46, 60, 8, WOKE.value / 100D, color,
                meter.woke() >= 85);
        WOKE.glow(g, client, 124, 46, now);

        float load = load(client.player);
        String status = (meter.sheHer() ? "She/Her" : "He/Him")
                + " / " + band(meter.woke());
        g.drawString(client.font, status, 54, 58, LabStyle.DIM, false);
        if (load > 0F) {
            // Load is drawn right-aligned to end at x = 165, left of the [J] label, and turns
            // AMBER above Balance.freeLoad.
            boolean heavy = load > Balance.freeLoad();
            String text = String.format(Locale.ROOT, "Load %.1f", load);
            g.drawString(client.font, text, 165 - client.font.width(text), 15,
                    heavy ? LabStyle.AMBER : LabStyle.DIM, false);
        }

        // below is where the comedown line goes: under the panel, or under the age badge when ages
        // are enabled.
        int below = 76;
        if (Balance.agesEnabled()) {
            Ages.Age age = Ages.age(client.player);
            g.blit(AGE_BADGE, 7, 76, 0, 0, 24, 24, 24, 24);
            g.blit(QualeVex.id("textures/gui/ages/" + age.key() + ".png"),
                    11, 80, 0, 0, 16, 16, 16, 16);
            String label = age.title().toUpperCase(Locale.ROOT);
            g.fill(31, 79, 39 + client.font.width(label), 95, 0xC0141416);
            g.drawString(client.font, label, 35, 83, LabStyle.AMBER, false);
            below = 104;
        }
        // comedown_until holds a game tick; the countdown appears only while that tick is still
        // ahead and no protocol is active.
        long comedown = LabData.read(client.player).getLong("comedown_until");
        if (client.level != null && comedown > client.level.getGameTime()
                && Chemistry.protocol(client.player).isEmpty()) {
            // Ticks become seconds at 20 per second and print as m:ss, so 1530 ticks left gives 76
            // s, shown as 1:16.
            int seconds = (int) ((comedown - client.level.getGameTime()) / 20L);
            g.drawString(client.font,
                    "COMEDOWN " + seconds / 60 + ":"
                            + String.format(Locale.ROOT, "%02d", seconds % 60),
                    17, below, LabStyle.RED, true);
        }
    }

    /**
     * Eases a shown meter value toward its target and tracks a short change pulse; update must run
     * each frame before glow, which reads the pulse end and the summed change that update sets.
     */
    private static final class MeterMotion {
        private double value;
        private int target;
        private long lastFrame;
        /**
         * Wall-clock millisecond when the change pulse ends; 0 or any past time means no pulse.
         */
        private long pulse;
        private int change;

        void reset(int target, long now) {
            this.target = target;
            this.value = target;
            this.lastFrame = now;
            this.pulse = 0L;
        }

        void update(int target, long now) {
            if (this.target != target) {
                // Changes within a running pulse add up
                change = target - this.target + (pulse > now ? change : 0);
                // Going from 40 to 45 and then to 48 within 1.4 s shows +8, and each change
                // restarts the 1400 ms pulse.
                pulse = now + 1400L;
            }
            this.target = target;
            // Clamping to 0–100 ms means a stall moves the value by at most 1 − e^(−100/86) ≈ 69%
            // of the gap, and a clock step back moves it not at all.
            long elapsed = Math.clamp(now - lastFrame, 0L, 100L);
            // Exponential easing toward the target
            value += (target - value) * (1D - Math.exp(-elapsed / 86D));
            lastFrame = now;
        }

        void glow(GuiGraphics g, Minecraft client, int x, int y, long now) {
            if (pulse <= now) return;
            long time = pulse - now;
            // Alpha stays at 255 for the first 700 ms of the pulse, then falls linearly to 0 as
            // the remaining time runs out.
            int alpha = (int) Math.min(255L, time * 255L / 700L);
            // The outline, capped at alpha 110, wraps the 60×8 meter bar one pixel on each side.
            g.renderOutline(x - 1, y - 1, 62, 10, Math.min(110, alpha) << 24 | 0xFFF4BF);
            String text = (change > 0 ? "+" : "") + change;
            // The label rises one pixel per 140 ms, up to 9 pixels, and is drawn only while alpha
            // exceeds 8. Positive changes get a plus sign and one color; zero or negative changes
            // get the other color.
            int rise = (int) ((1400L - time) / 140L);
            if (alpha > 8) {
                g.drawString(client.font, text, x + 62 - client.font.width(text),
                        y - 1 - rise, alpha << 24 | (change > 0 ? 0x7CFC7C : 0xFF7070), true);
            }
        }
    }

    private static void inspect(GuiGraphics g, DeltaTracker delta) {
        Minecraft client = Minecraft.getInstance();
        // LabNetwork holds the latest report lines and the wall-clock millisecond they arrived; a
        // report stays up for 7 seconds.
        List<Component> lines = LabNetwork.report;
        long age = System.currentTimeMillis() - LabNetwork.reportTime;
        if (client.player == null || client.options.hideGui
                || lines.isEmpty() || age > 7000) return;
        int width = 0;
        for (Component line : lines) width = Math.max(width, client.font.width(line));
        // Width fits the widest line but is kept within half the screen minus 20 pixels; longer
        // lines are trimmed in the loop below.
        width = Math.min(width, g.guiWidth() / 2 - 20);
        int x = g.guiWidth() / 2 + 14;
        // y centres the 10-pixel lines vertically about the crosshair.
        int y = g.guiHeight() / 2 - 4 - lines.size() * 5;
        // Fade out during the last second
        int alpha = age > 6000 ? (int) (255 - (age - 6000) * 255 / 1000) : 255;
        if (alpha < 8) return;
        // The backdrop uses three quarters of the text alpha, while the strip at its left edge
        // uses the full alpha.
        g.fill(x - 4, y - 4, x + width + 4, y + lines.size() * 10 + 2, alpha * 3 / 4 << 24 | 0x15130F);
        g.fill(x - 4, y - 4, x - 2, y + lines.size() * 10 + 2, alpha << 24 | 0x5FB3A1);
        for (Component line : lines) {
            FormattedText shown = client.font.substrByWidth(line, width);
            // getVisualOrder puts the trimmed text into display order, which matters for
            // right-to-left scripts.
            g.drawString(client.font, Language.getInstance().getVisualOrder(shown),
                    x, y, alpha << 24 | 0xFFFFFF, true);
            y += 10;
        }
    }
}
