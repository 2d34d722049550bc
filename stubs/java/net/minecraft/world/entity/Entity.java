// Stand-in for the host (not the real game): a thing in a level, with position, motion and data.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder {
    private static final Direction[] HORIZONTAL_BY_YAW = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
    private static int nextId;

    private final EntityType<?> type;
    private final int id = ++nextId;
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean removed;
    private int airSupply = 300;
    private int remainingFireTicks;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private Entity vehicle;
    private CompoundTag persistentData;
    protected final RandomSource random = RandomSource.create();
    protected float eyeHeight;
    public int tickCount;
    public boolean horizontalCollision;
    public float fallDistance;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.eyeHeight = type.height * 0.85F;
    }

    public Level level() { return level; }

    protected void setLevel(Level level) { this.level = level; }

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public RandomSource getRandom() { return random; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(position()); }

    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public Vec3 getEyePosition() { return new Vec3(x, y + eyeHeight, z); }

    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored in favour of the current rotation, while the game interpolates
        // from last tick's rotation unless it is 1.
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    public Direction getDirection() {
        return HORIZONTAL_BY_YAW[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    public AABB getBoundingBox() {
        double half = type.width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition();
        Vec3 end = eye.add(getViewVector(partialTick).scale(distance));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    /**
     * Only counts ticks, whereas the game's Entity.tick runs baseTick, which also handles fire,
     * fluids and air.
     */
    public void tick() { tickCount++; }

    public void discard() { removed = true; }

    public void unsetRemoved() { removed = false; }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public void awardKillScore(Entity killed, int score, DamageSource source) {}

    public DamageSources damageSources() { return level.damageSources(); }

    public boolean isInWater() {
        // Looks up the feet block directly, while the game returns a flag that its per-tick fluid
        // checks set.
        return level.getFluidState(blockPosition()).is(FluidTags.WATER);
    }

    public boolean isUnderWater() {
        return level.getFluidState(BlockPos.containing(getEyePosition())).is(FluidTags.WATER);
    }

    public boolean isInWaterOrRain() {
        return isInWater() || level.isRainingAt(blockPosition());
    }

    public int getAirSupply() { return airSupply; }

    public void setAirSupply(int airSupply) { this.airSupply = airSupply; }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20.0F));
    }

    public void resetFallDistance() { fallDistance = 0; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public boolean isPassenger() { return vehicle != null; }

    /**
     * Always false here, while the game compares scoreboard teams.
     */
    public boolean isAlliedTo(Entity other) { return false; }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) return null;
        // No pickup delay is set, unlike the game's spawnAtLocation, which applies the default
        // delay.
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    /** Saves NeoForge's part of the entity: its persistent data and its serializable attachments. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position, motion, rotation, air and fire are neither saved nor loaded, unlike the game's
        // entity.
        tag.put("NeoForgeData", getPersistentData().copy());
        tag.put("neoforge:attachments", serializeAttachments());
        return tag;
    }

    public void load(CompoundTag tag) {
        persistentData = tag.getCompound("NeoForgeData").copy();
        deserializeAttachments(tag.getCompound("neoforge:attachments"));
    }

    /** A player's right-click on this entity; most entities do nothing. */
    public InteractionResult interact(net.minecraft.world.entity.player.Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public Component getName() {
        ResourceLocation key = EntityType.getKey(type);
        // A custom name is never returned, while the game prefers one when set.
        return Component.translatable("entity." + key.getNamespace() + "." + key.getPath());
    }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
}
