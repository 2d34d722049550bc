// Stand-in for the host (not the real game): a block item with a standing and a wall-mounted form.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class StandingAndWallBlockItem extends BlockItem {
    private final Block wallBlock;

    public StandingAndWallBlockItem(Block block, Block wallBlock, Item.Properties properties, Direction attachmentDirection) {
        super(block, properties);
        this.wallBlock = wallBlock;
    }

    /** Clicked on a block's side it hangs on the wall; on a top or bottom it stands. */
    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // The attachment direction is ignored; the game tries each looking direction and takes the
        // first state that can survive.
        return face == Direction.UP || face == Direction.DOWN ? super.getPlacementState(context) : wallBlock.getStateForPlacement(context);
    }
}
