// Stand-in for the host (not the real game): a bucket holding a fluid, poured out on the block looked at.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    /** A full bucket pours into the block looked at when it is replaceable, else beside the face hit, and becomes empty. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Vec3 eye = player.getEyePosition();
        BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(player.getViewVector(1).scale(player.blockInteractionRange())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // An empty bucket only passes here; in the game it picks up a fluid source.
        if (content == Fluids.EMPTY || hit.getType() != HitResult.Type.BLOCK) return InteractionResultHolder.pass(stack);
        BlockPos pos = level.getBlockState(hit.getBlockPos()).canBeReplaced() ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
        if (!emptyContents(player, level, pos, hit, stack)) return InteractionResultHolder.fail(stack);
        return InteractionResultHolder.sidedSuccess(player.getAbilities().instabuild ? stack : new ItemStack(Items.BUCKET), level.isClientSide);
    }

    /** Vanilla's form, handing on with no container. */
    public boolean emptyContents(Player player, Level level, BlockPos pos, BlockHitResult result) {
        return emptyContents(player, level, pos, result, null);
    }

    /** The fluid's source block goes where the spot is empty or replaceable. */
    public boolean emptyContents(Player player, Level level, BlockPos pos, BlockHitResult result, ItemStack container) {
        BlockState state = level.getBlockState(pos);
        if (content == Fluids.EMPTY || !state.isAir() && !state.canBeReplaced()) return false;
        // Unlike the game, water does not evaporate in ultrawarm dimensions, waterloggable blocks
        // are not filled, and no sound plays.
        return level.setBlock(pos, (content == Fluids.LAVA ? Blocks.LAVA : Blocks.WATER).defaultBlockState(), 11);
    }
}
