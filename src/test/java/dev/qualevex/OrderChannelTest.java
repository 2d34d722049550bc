/*
 * Sends orders down the client packet path and ticks the server so LabNetwork's handler runs, then
 * reads each player's "field_mode" from LabData to see whose state moved.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** An order sent from the client reaches LabNetwork's handler on the server; dead or spectating senders are ignored. */
class OrderChannelTest {
    private static int mode(ServerPlayer player) {
        return LabData.read(player).getInt("field_mode");
    }

    private static void send(MinecraftServer server, ServerPlayer from, int kind) {
        // Points the client singleton at the sender's client player, so sendToServer goes out on
        // that player's connection; the tick after it delivers the order.
        Minecraft.getInstance().player = from.connection.client;
        PacketDistributor.sendToServer(new LabNetwork.Order(kind, 0));
        server.tick();
    }

    @Test
    void cycleOrderChangesFieldModeOnlyForALivePlayer() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        ServerPlayer sam = TestHost.join(server, "Sam");
        send(server, alex, LabNetwork.CYCLE);
        assertEquals(1, mode(alex));
        assertEquals(0, mode(sam));

        // The handler does not act on kind 9, so the mode stays 1.
        send(server, alex, 9);
        assertEquals(1, mode(alex));

        sam.setGameMode(GameType.SPECTATOR);
        send(server, sam, LabNetwork.CYCLE);
        assertEquals(0, mode(sam));

        // Zero health counts as dead, so the cycle is ignored.
        alex.setHealth(0);
        send(server, alex, LabNetwork.CYCLE);
        assertEquals(1, mode(alex));
    }
}
