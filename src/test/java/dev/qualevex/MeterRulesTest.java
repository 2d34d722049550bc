/*
 * Checks the rules under the meter jobs on a server from TestHost with one joined player, using
 * the tick, meter, hold, use and item helpers from MeterJobsTest to set state. Results are read
 * three ways: the LabData "samples" counter shows whether an action was taken, the MeterState
 * record shows points, latch and stick burst, and the chat history shows notices. craftAt moves
 * game time to an absolute tick before each craft, so the throttle steps read as a timeline.
 */
package dev.qualevex;

import static dev.qualevex.MeterJobsTest.hold;
import static dev.qualevex.MeterJobsTest.item;
import static dev.qualevex.MeterJobsTest.meter;
import static dev.qualevex.MeterJobsTest.tick;
import static dev.qualevex.MeterJobsTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The rules the meter jobs rest on: action throttles, She/Her latching, the stick burst window, the chat pattern. */
class MeterRulesTest {
    private static int samples(ServerPlayer player) {
        return LabData.read(player).getInt("samples");
    }

    private static long count(ServerPlayer player, String text) {
        // Messages pile up over a test, so this counts every line so far that contains the text;
        // callers compare against an earlier count or an expected total.
        return player.messages.stream().filter(m -> m.getString().contains(text)).count();
    }

    /** Crafts the item at game time t (the server ticks up to it) and tells whether the action was taken. */
    private static boolean craftAt(MinecraftServer server, ServerPlayer player, long t, Item item) {
        // The tick count is the gap from the current game time to t, so calls must come in rising
        // t; with t equal to the current time no ticks run.
        tick(server, (int) (t - server.overworld().getGameTime()));
        int before = samples(player);
        // Calls the crafted hook straight on a fresh stack of one, so the action goes through
        // without a crafting menu; the result is whether samples rose by exactly one.
        new ItemStack(item).onCraftedBy(server.overworld(), player, 1);
        return samples(player) == before + 1;
    }

    @Test
    void actionThrottlesAndRejectedActionsLeaveNoTrace() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        // Game time reaches 10 here, so the first craftAt runs no extra ticks.
        tick(server, 10);
        assertTrue(craftAt(server, alex, 10, Items.IRON_INGOT));
        // 17 - 10 = 7 ticks since the iron craft, below the 8-tick gap.
        assertFalse(craftAt(server, alex, 17, Items.COPPER_INGOT), "8 ticks between any two actions");
        // 18 - 10 = 8 passes only because the copper try at 17 left the last-action time at 10.
        assertTrue(craftAt(server, alex, 18, Items.COPPER_INGOT), "the rejected try moved no timestamp");
        // Iron was taken at 10, so 60 - 10 = 50 is short of 100, even though the 42 ticks since
        // copper clear the 8-tick gap.
        assertFalse(craftAt(server, alex, 60, Items.IRON_INGOT), "the same action at most once per 100 ticks");
        // Flint is new and 65 - 18 = 47 since copper; had the refused iron try at 60 moved the
        // time, 65 - 60 = 5 would fail.
        assertTrue(craftAt(server, alex, 65, Items.FLINT), "the per-key rejection moved no timestamp");
        // 110 - 10 = 100 passes, so the per-key gap is inclusive.
        assertTrue(craftAt(server, alex, 110, Items.IRON_INGOT));
        alex.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
        // 20 ticks after the last action and a new item, so both throttles pass and only the
        // creative mode refuses it.
        assertFalse(craftAt(server, alex, 130, Items.STICK), "creative players earn nothing");
    }

    @Test
    void sheHerLatchesAtZeroUntilTestosterone() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        meter(alex, 100, false, 0);
        alex.connection.handleChat(new ServerboundChatPacket("women"));
        // Two different items 20 ticks apart pass both throttles and raise points while the latch
        // holds.
        assertTrue(craftAt(server, alex, 20, Items.IRON_INGOT));
        assertTrue(craftAt(server, alex, 40, Items.COPPER_INGOT));
        MeterState state = meter(alex);
        assertTrue(state.points() > 0 && state.sheHer(), state.toString());
        // A second drop while still latched; the count below allows one flatline across both
        // chats.
        alex.connection.handleChat(new ServerboundChatPacket("women"));
        assertEquals(0, meter(alex).points());
        assertEquals(1, count(alex, "TATE FLATLINE"), "the flatline shows only on the way in");

        // Using the testosterone item clears the latch, so the next drop is a fresh way in and
        // sends a second flatline.
        hold(alex, new ItemStack(item("testosterone")));
        use(alex);
        alex.connection.handleChat(new ServerboundChatPacket("women"));
        assertEquals(2, count(alex, "TATE FLATLINE"));
    }

    @Test
    void stickBurstWindow() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        hold(alex, new ItemStack(item("long_rubber_stick")));
        meter(alex, 0, true, 45);
        tick(server, 10);
        use(alex);
        // The second use lands 599 ticks after the burst start, still inside it.
        tick(server, 599);
        use(alex);
        assertEquals(2, meter(alex).stickUses(), "599 ticks after the start is the same burst");
        // This use comes 660 ticks after the first start and opens a burst; the next comes 600
        // after that one, so both reset stickUses to 1 and the last start equals the current time.
        tick(server, 61);
        use(alex);
        tick(server, 600);
        use(alex);
        assertEquals(1, meter(alex).stickUses(), "600 ticks after the start opens a new burst");
        assertEquals(server.overworld().getGameTime(), meter(alex).stickWindowStart());

        long now = server.overworld().getGameTime();
        // Two uses with a window start 1000 ticks ahead: now minus start is negative, and the test
        // requires that to count as a new burst rather than the old one.
        alex.setData(MeterState.TYPE, new MeterState(0, true, 2, now + 1_000, 45));
        tick(server, 61);
        use(alex);
        assertEquals(1, meter(alex).stickUses(), "a window start in the future opens a new burst");
    }

    @Test
    void panicPatternMatchesWholeWordsOnly() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        // Each line must add exactly one panic notice, across upper case, plurals and trailing
        // punctuation.
        String[] panic = {"PRONOUN check", "the lgbt crowd", "lgbtq", "so gay.", "two Lesbians", "minorities!"};
        // Each calm line holds a near-trigger only inside a longer word or joined to a letter, an
        // accented letter or an underscore; the test expects all of these to count as part of the
        // word.
        String[] calm = {"womanizer", "gayer", "lgbtqia", "minority", "pronounced", "éwoman", "woman_kind"};
        for (String line : panic) {
            // Read per line, so each line's effect is measured alone.
            long before = count(alex, "SIGNAL PANIC");
            alex.connection.handleChat(new ServerboundChatPacket(line));
            assertEquals(before + 1, count(alex, "SIGNAL PANIC"), line);
        }
        for (String line : calm) {
            alex.connection.handleChat(new ServerboundChatPacket(line));
            // All panic lines ran first and added one each, so the total must stay at
            // panic.length.
            assertEquals(panic.length, count(alex, "SIGNAL PANIC"), line);
        }
    }
}
