// Stand-in for the host (not the real game): a block that falls when unsupported.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Nothing here ever makes the block fall, unlike the game.
 */
public abstract class FallingBlock extends Block {
    protected FallingBlock(Properties properties) {
        super(properties);
    }

    /** Whether a falling block can fall into this state: air, fire, liquid or a replaceable plant. */
    public static boolean isFree(BlockState state) {
        return state.isAir() || state.getBlock() instanceof FireBlock || state.getBlock() instanceof LiquidBlock
                || state.canBeReplaced();
    }
}
