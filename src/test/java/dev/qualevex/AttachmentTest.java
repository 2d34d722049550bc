/*
 * Drives one server through a player's whole life to check the meter record and the LabData tag.
 * The test changes them, reads the copies on the player's own client and on another player's
 * client, logs out and back in, then dies and respawns. Last, it places a campfire and reads its
 * fuel attachment. The test reassigns alex after each join and respawn because each hands back a
 * fresh ServerPlayer, and the old reference would keep reading stale data.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The meter and the research tag are saved, kept through death and synced to their own client; campfire fuel starts unset. */
class AttachmentTest {
    @Test
    void meterAndResearchSurviveSaveDeathAndReachTheirClient() {
        MinecraftServer server = TestHost.server();
        ServerPlayer alex = TestHost.join(server, "Alex");
        ServerPlayer sam = TestHost.join(server, "Sam");
        assertEquals(100, alex.getData(MeterState.TYPE).points());
        assertEquals(45, alex.getData(MeterState.TYPE).woke());

        // Starting from points 100 and woke 45, adjust(-30, 20) leaves 70 and 65, and the rejoin
        // below checks the whole record against those numbers.
        alex.setData(MeterState.TYPE, alex.getData(MeterState.TYPE).adjust(-30, 20));
        LabData.count(alex, "probe", 7);
        assertEquals(7, LabData.read(alex.connection.client).getInt("probe"));
        assertEquals(70, alex.connection.client.getData(MeterState.TYPE).points());
        // Sam's client never receives Alex's tag, so the sync goes only to the owner's client.
        assertFalse(LabData.read(sam.connection.client).contains("probe"));

        server.logout(alex);
        alex = TestHost.join(server, "Alex");
        assertEquals(new MeterState(70, false, 0, 0L, 65), alex.getData(MeterState.TYPE));
        assertEquals(7, LabData.read(alex).getInt("probe"));

        alex.setHealth(0);
        assertFalse(alex.isAlive());
        // respawn returns a new player object, and the third read checks that the tag is sent to
        // the client again after it.
        alex = server.respawn(alex, false);
        assertEquals(70, alex.getData(MeterState.TYPE).points());
        assertEquals(7, LabData.read(alex).getInt("probe"));
        assertEquals(7, LabData.read(alex.connection.client).getInt("probe"));

        BlockPos pos = new BlockPos(3, 64, 3); // an unfuelled campfire reads -1
        server.overworld().setBlockAndUpdate(pos, Blocks.CAMPFIRE.defaultBlockState());
        assertEquals(-1, server.overworld().getBlockEntity(pos).getData(Caveman.FUEL));
    }
}
