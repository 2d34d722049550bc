/*
 * Places a torch on stone and a heavily fuelled campfire, turns on rain and runs a long stretch of
 * ticks. It then checks that the torch is unlit rather than burnt and that the campfire went out
 * with fuel to spare.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The rain branches of the burn-down mixins: rain puts flames out before their fuel or time runs out. */
class MixinRulesTest {
    @Test
    void rainPutsOutTorchesAndCampfiresEarly() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer alex = TestHost.join(server, "Alex");
        BlockPos ground = new BlockPos(6, 63, 6);
        level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.TORCH));
        alex.gameMode.useItemOn(alex, level, alex.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(6.5, 64, 6.5), Direction.UP, ground, false));
        server.logout(alex);
        BlockPos fire = new BlockPos(2, 64, 2);
        level.setBlockAndUpdate(fire, Blocks.CAMPFIRE.defaultBlockState());
        // At one unit a tick this fuel outlasts the 13,200-tick run, so a fire out with fuel left
        // shows rain did it.
        level.getBlockEntity(fire).setData(Caveman.FUEL, 36_000);
        // Arguments are clear time, rain time, raining and thundering: 24,000 ticks of rain cover
        // the whole run.
        level.setWeatherParameters(0, 24_000, true, false);
        // 22 torch checks at 1/2 and 660 burn seconds at 1/30: each stays lit with odds below 1e-6.
        for (int t = 0; t < 13_200; t++) server.tick();
        // 13,200 ticks over 22 checks is one torch check every 600 ticks.
        assertTrue(level.getBlockState(ground.above()).is(LightAge.UNLIT_TORCH.get()));
        assertFalse(level.getBlockState(fire).getValue(CampfireBlock.LIT));
        assertTrue(level.getBlockEntity(fire).getData(Caveman.FUEL) > 0);
    }
}
