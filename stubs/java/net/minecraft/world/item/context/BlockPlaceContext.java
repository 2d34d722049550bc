// Stand-in for the host (not the real game): the context of placing a block item.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** The block goes into the clicked block when that can be replaced, else next to it on the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        this.replaceClicked = getLevel().getBlockState(super.getClickedPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : super.getClickedPos().relative(getClickedFace());
    }
}
