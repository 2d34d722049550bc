/*
 * Routes scheduled ticks of torch blocks to LightAge.torchTick, passing the state, level and
 * position.
 */
package dev.qualevex.mixin;

import dev.qualevex.LightAge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Gives torches a scheduled tick that is handed to LightAge.torchTick().
 */
@Mixin(TorchBlock.class)
abstract class TorchBurnMixin {

    /**
     * This method has no injection annotation, so Mixin merges it into TorchBlock as its tick
     * method.
     */
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The random source is not passed on.
        LightAge.torchTick(state, level, pos);
    }
}
