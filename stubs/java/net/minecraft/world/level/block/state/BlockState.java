// Stand-in for the host (not the real game): one state of a block (its block and property values).
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(values);
    }

    public Block getBlock() { return owner; }

    public boolean is(Block block) { return owner == block; }

    public boolean is(TagKey<Block> tag) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(owner);
        return BuiltInRegistries.BLOCK.get(id) == owner && BuiltInRegistries.BLOCK.isInTag(tag, id);
    }

    public Collection<Property<?>> getProperties() { return values.keySet(); }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        if (value.equals(values.get(property))) return this;
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return owner.getStateDefinition().state(next);
    }

    /**
     * Only the AIR block counts here; in the game cave air and void air are air too.
     */
    public boolean isAir() { return owner == Blocks.AIR; }

    public boolean canBeReplaced() { return owner.properties.replaceable; }

    /**
     * Ignores the context; the game also refuses replacement when the held item is this block's
     * own item.
     */
    public boolean canBeReplaced(BlockPlaceContext context) { return canBeReplaced(); }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return owner.getShape(this, level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return owner.getCollisionShape(this, level, pos, CollisionContext.empty());
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return Block.isShapeFullBlock(getCollisionShape(level, pos));
    }

    /** Plain: a face is sturdy when the collision shape is the full cube. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // The game instead tests the given face of the block's support shape, so a block whose
        // shape is not a full cube can still be sturdy on a full side there, while here it never
        // is.
        return isCollisionShapeFullBlock(level, pos);
    }

    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        return owner.properties.canOcclude && Block.isShapeFullBlock(getShape(level, pos));
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }

    public FluidState getFluidState() { return owner.getFluidState(this); }

    public int getLightEmission() { return owner.properties.lightEmission.applyAsInt(this); }

    public BlockState rotate(Rotation rotation) { return owner.rotate(this, rotation); }

    public boolean isRandomlyTicking() { return owner.properties.isRandomlyTicking; }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(this, level, pos, random); }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(this, level, pos, random); }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public boolean requiresCorrectToolForDrops() { return owner.properties.requiresCorrectToolForDrops; }

    /** No tool needed or the held one is right for drops; then PlayerEvent.HarvestCheck may change the answer. */
    public boolean canHarvestBlock(BlockGetter level, BlockPos pos, Player player) {
        boolean can = !requiresCorrectToolForDrops() || player.getMainHandItem().isCorrectToolForDrops(this);
        return NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(player, this, can)).canHarvest();
    }

    public float getExplosionResistance(BlockGetter level, BlockPos pos, net.minecraft.world.level.Explosion explosion) {
        return owner.properties.explosionResistance;
    }

    /** What a comparator reads from this block. */
    public int getAnalogOutputSignal(Level level, BlockPos pos) { return owner.getAnalogOutputSignal(this, level, pos); }

    /** The redstone power this block gives towards the given side. */
    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getSignal(this, level, pos, direction); }

    /** The host's call when this state leaves a position. */
    public void onRemove(Level level, BlockPos pos, BlockState next, boolean moved) {
        owner.onRemove(this, level, pos, next, moved);
    }

    /**
     * Gives the registry id followed by the value map's own text, where the game gives Block{id}
     * with the properties in square brackets.
     */
    @Override
    public String toString() { return BuiltInRegistries.BLOCK.getKey(owner) + (values.isEmpty() ? "" : values.toString()); }
}
