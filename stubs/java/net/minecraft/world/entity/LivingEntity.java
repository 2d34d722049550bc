// Stand-in for the host (not the real game): an entity with health, attributes, effects and equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Object, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Object, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private BlockPos sleepingPos;
    protected boolean dead;
    private DamageSource lastDamageSource;
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    /** Holders are keyed by their registry key, so holders of one entry made in different ways match. */
    private static Object key(Holder<?> holder) {
        return holder.unwrapKey().<Object>map(k -> k).orElse(holder);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(key(attribute), k -> new AttributeInstance(attribute));
    }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.clamp(health, 0.0F, getMaxHealth()); }

    public float getMaxHealth() { return (float) getAttribute(Attributes.MAX_HEALTH).getValue(); }

    /** LivingHealEvent is posted first: cancelled, or changed to nothing, no health comes back. */
    public void heal(float amount) {
        var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingHealEvent(this, amount));
        if (!event.isCanceled() && event.getAmount() > 0 && health > 0) setHealth(health + event.getAmount());
    }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    /**
     * Damage goes straight to health: no invulnerability time, armour, resistance or absorption
     * lowers it, and no LivingDamageEvent.Pre is posted, unlike the game.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || level().isClientSide) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = Math.max(0, incoming.getAmount());
        lastDamageSource = source;
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
        }
        setHealth(health - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount));
        if (!isAlive()) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless cancelled, the killer scores the kill. */
    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        // A fixed score of 1 is awarded here; the game passes the dying entity's death score.
        if (source.getEntity() != null) source.getEntity().awardKillScore(this, 1, source);
        dropAllDeathLoot(source);
    }

    /** Landing: LivingFallEvent is posted (cancelled: no harm); past three blocks each further block hurts by one. */
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingFallEvent(this, fallDistance));
        if (event.isCanceled()) return false;
        // Three blocks are always safe and the event's damage multiplier is ignored, unlike the
        // game, which uses the safe fall distance attribute, jump boost and that multiplier.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * multiplier);
        return damage > 0 && hurt(source, damage);
    }

    /** On the server the entity's loot goes through LivingDropsEvent and, unless cancelled, falls where it died. */
    protected void dropAllDeathLoot(DamageSource source) {
        if (level().isClientSide) return;
        List<net.minecraft.world.entity.item.ItemEntity> drops = new java.util.ArrayList<>();
        for (ItemStack stack : net.minecraft.server.ServerResources.entityDrops(EntityType.getKey(getType()), random))
            drops.add(new net.minecraft.world.entity.item.ItemEntity(level(), getX(), getY(), getZ(), stack));
        if (!NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingDropsEvent(this, source, drops)).isCanceled())
            drops.forEach(level()::addFreshEntity);
    }

    public DamageSource getLastDamageSource() { return lastDamageSource; }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public boolean isBaby() { return false; }

    /**
     * No MobEffectEvent.Applicable or Added is posted, and a weaker instance is dropped, while the
     * game keeps it hidden under the stronger one.
     */
    public boolean addEffect(MobEffectInstance instance) {
        Object key = key(instance.getEffect());
        MobEffectInstance old = activeEffects.get(key);
        if (old != null && (instance.getAmplifier() < old.getAmplifier()
                || instance.getAmplifier() == old.getAmplifier() && instance.getDuration() <= old.getDuration())) {
            return false;
        }
        if (old != null) removeEffectModifiers(old);
        activeEffects.put(key, instance);
        instance.getEffect().value().createModifiers(instance.getAmplifier(), (attribute, modifier) -> {
            AttributeInstance attributeInstance = getAttribute(attribute);
            attributeInstance.removeModifier(modifier.id());
            attributeInstance.addTransientModifier(modifier);
        });
        return true;
    }

    private void removeEffectModifiers(MobEffectInstance instance) {
        instance.getEffect().value().createModifiers(instance.getAmplifier(),
                (attribute, modifier) -> getAttribute(attribute).removeModifier(modifier.id()));
    }

    /** Effects pulse and count down on the server; one that runs out posts Expired, then goes. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        for (MobEffectInstance effect : List.copyOf(activeEffects.values())) {
            if (effect.tick(this)) continue;
            NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, effect));
            if (activeEffects.remove(key(effect.getEffect()), effect)) removeEffectModifiers(effect);
        }
        if (!useItem.isEmpty() && --useItemRemaining <= 0) completeUsingItem();
        detectEquipmentUpdates();
    }

    /** A worn or held stack that changed swaps its attribute modifiers (ItemStack.forEachModifier) on the entity. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY), now = getItemBySlot(slot);
            if (ItemStack.matches(before, now)) continue;
            before.forEachModifier(slot, (attribute, modifier) -> getAttribute(attribute).removeModifier(modifier.id()));
            now.forEachModifier(slot, (attribute, modifier) -> {
                getAttribute(attribute).removeModifier(modifier.id());
                getAttribute(attribute).addTransientModifier(modifier);
            });
            lastEquipment.put(slot, now.copy());
        }
    }

    /** The use runs out: the item finishes (food is eaten), then LivingEntityUseItemEvent.Finish is posted with the stack as it was. */
    protected void completeUsingItem() {
        ItemStack before = useItem.copy();
        ItemStack result = useItem.finishUsingItem(level(), this);
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, before));
        // The Finish event's result stack is ignored; in the game it is what ends up in the hand.
        if (result != useItem) setItemInHand(usedItemHand, result);
        useItem = ItemStack.EMPTY;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(key(effect)); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(key(effect)); }

    public boolean removeAllEffects() {
        boolean any = false;
        for (MobEffectInstance effect : List.copyOf(activeEffects.values())) any |= removeEffect(effect.getEffect());
        return any;
    }

    /**
     * No cancellable MobEffectEvent.Remove is posted first, unlike the game.
     */
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance old = activeEffects.remove(key(effect));
        if (old == null) return false;
        removeEffectModifiers(old);
        return true;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** LivingEntityUseItemEvent.Start is posted first; cancelled, the use does not start. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || !useItem.isEmpty()
                || NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(this, stack)).isCanceled()) return;
        useItem = stack;
        // The Start event's duration is ignored, and no Tick event is posted while the use counts
        // down, unlike the game.
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
        usedItemHand = hand;
    }

    public InteractionHand getUsedItemHand() { return usedItemHand; }

    /** A jump: LivingJumpEvent is posted, then the entity rises. */
    public void jumpFromGround() {
        // The jump strength is added to the vertical speed; the game sets that speed to the larger
        // of the jump power and the current speed.
        setDeltaMovement(getDeltaMovement().add(0, getAttribute(Attributes.JUMP_STRENGTH).getValue(), 0));
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingEvent.LivingJumpEvent(this));
    }

    /**
     * Always false here, even with a raised shield, unlike the game.
     */
    public boolean isBlocking() { return false; }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        return to.subtract(from).lengthSqr() <= 128.0 * 128.0 && level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    /**
     * No LivingKnockBackEvent is posted, knockback resistance is not applied, and the upward push
     * comes even in the air, unlike the game.
     */
    public void knockback(double strength, double x, double z) {
        if (strength <= 0) return;
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(new Vec3(motion.x / 2.0 - push.x, Math.min(0.4, motion.y / 2.0 + strength),
                motion.z / 2.0 - push.z));
    }

    /** Lies down (or gets up): a bed block there is told through setBedOccupied. */
    public void startSleeping(BlockPos pos) {
        sleepingPos = pos;
        occupyBed(true);
    }

    public void stopSleeping() {
        occupyBed(false);
        sleepingPos = null;
    }

    private void occupyBed(boolean occupied) {
        if (sleepingPos == null) return;
        net.minecraft.world.level.block.state.BlockState state = level().getBlockState(sleepingPos);
        if (state.getBlock().isBed(state, level(), sleepingPos, this))
            state.getBlock().setBedOccupied(state, level(), sleepingPos, this, occupied);
    }

    public Optional<BlockPos> getSleepingPos() { return Optional.ofNullable(sleepingPos); }

    public boolean isSleeping() { return sleepingPos != null; }
}
