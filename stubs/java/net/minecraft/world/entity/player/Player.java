// Stand-in for the host (not the real game): a player: inventory, food, abilities, menus and messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.util.Unit;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected int sleepCounter;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** What the player was shown (action bar and chat), oldest first. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.eyeHeight = 1.62F;
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
    }

    /** Effects tick (LivingEntity), then on the server the food bar. */
    @Override
    public void tick() {
        super.tick();
        if (isSleeping() && sleepCounter < 100) sleepCounter++;
        cooldowns.tick();
        if (!level().isClientSide) foodData.tick(this);
    }

    public abstract boolean isCreative();

    public abstract boolean isSpectator();

    public Inventory getInventory() { return inventory; }

    public FoodData getFoodData() { return foodData; }

    /** Only a player on the server opens menus. */
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) { return java.util.OptionalInt.empty(); }

    /**
     * The game's also lets an invulnerable player eat when full.
     */
    public boolean canEat(boolean canAlwaysEat) { return canAlwaysEat || foodData.needsFood(); }

    public Abilities getAbilities() { return abilities; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    @Override
    public Component getName() { return Component.literal(name); }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selected >= 0 && inventory.selected < 9
                    ? inventory.items.get(inventory.selected) : ItemStack.EMPTY;
            case OFFHAND -> inventory.offhand.get(0);
            case FEET -> inventory.armor.get(0);
            case LEGS -> inventory.armor.get(1);
            case CHEST -> inventory.armor.get(2);
            case HEAD -> inventory.armor.get(3);
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET -> inventory.armor.set(0, stack);
            case LEGS -> inventory.armor.set(1, stack);
            case CHEST -> inventory.armor.set(2, stack);
            case HEAD -> inventory.armor.set(3, stack);
        }
    }

    /**
     * actionBar is ignored: both kinds of message land in one list, where the game shows them in
     * different places.
     */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    public void sendSystemMessage(Component message) { messages.add(message); }

    public void causeFoodExhaustion(float exhaustion) {
        if (!isCreative() && !isSpectator() && !level().isClientSide) foodData.addExhaustion(exhaustion);
    }

    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    /**
     * No pickup delay or throw here; the game's item flies along the look direction and waits
     * before pickup.
     */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    public Either<BedSleepingProblem, Unit> startSleepInBed(BlockPos pos) {
        startSleeping(pos);
        sleepCounter = 0;
        return Either.right(Unit.INSTANCE);
    }

    public boolean isSleepingLongEnough() { return isSleeping() && sleepCounter >= 100; }

    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }

    public void awardStat(Stat<?> stat, int amount) {}

    @Override
    public void awardKillScore(Entity killed, int score, DamageSource source) {
        // Only the per-type stat here; the game's also counts player or mob kills and scoreboard
        // criteria.
        awardStat(Stats.ENTITY_KILLED.get(killed.getType()));
    }

    /** Mining speed for the block: the held stack's, then PlayerEvent.BreakSpeed may change it (cancelled: -1, no mining). */
    public float getDigSpeed(net.minecraft.world.level.block.state.BlockState state, BlockPos pos) {
        // Haste, mining fatigue, efficiency and the water and off-ground slowdowns are not applied
        // here, unlike the game.
        var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed(
                this, state, getMainHandItem().getDestroySpeed(state)));
        return event.isCanceled() ? -1.0F : event.getNewSpeed();
    }

    /**
     * Gets out of bed: posts PlayerWakeUpEvent, then stops sleeping. The server's wake at the end of
     * the night passes false, false; leaving the bed early passes false, true.
     */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
        NeoForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevelForSleepingPlayers));
        stopSleeping();
        sleepCounter = wakeImmediately ? 0 : 100;
    }

    /** A right-click on an entity: posts EntityInteract (cancel gives its result), then the entity's own interaction. */
    public net.minecraft.world.InteractionResult interactOn(Entity entity, net.minecraft.world.InteractionHand hand) {
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity));
        if (event.isCanceled()) return event.getCancellationResult();
        // When the entity passes, the held item's own use on a living entity, such as a name tag,
        // is not tried here, unlike the game.
        return entity.interact(this, hand);
    }

    /**
     * A melee hit: posts AttackEntityEvent; unless cancelled, hurts the target by the attack damage, and a
     * living target that was hurt wears the weapon (hurtEnemy, then postHurtEnemy).
     */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this)).isCanceled()) return;
        ItemStack weapon = getMainHandItem();
        // Flat damage here: no attack charge, critical hit, sweep, knockback or food exhaustion as
        // in the game.
        if (target.hurt(damageSources().playerAttack(this), (float) getAttribute(Attributes.ATTACK_DAMAGE).getValue())
                && target instanceof LivingEntity living && weapon.hurtEnemy(living, this)) weapon.postHurtEnemy(living, this);
    }

    public double blockInteractionRange() { return getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getValue(); }

    /**
     * Always true here; the game's says false for teammates when friendly fire is off.
     */
    public boolean canHarmPlayer(Player other) { return true; }

    private Component displayname;

    /** The name as NameFormat listeners made it at the last refresh. */
    public Component getDisplayName() {
        if (displayname == null) refreshDisplayName();
        return displayname;
    }

    public void refreshDisplayName() {
        displayname = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.NameFormat(this, getName())).getDisplayname();
    }

    /**
     * Lacks the game's NOT_POSSIBLE_HERE, TOO_FAR_AWAY and OBSTRUCTED.
     */
    public enum BedSleepingProblem {
        NOT_POSSIBLE_NOW(Component.translatable("block.minecraft.bed.no_sleep")),
        NOT_SAFE(Component.translatable("block.minecraft.bed.not_safe")),
        OTHER_PROBLEM(null);

        private final Component message;

        BedSleepingProblem(Component message) {
            this.message = message;
        }

        public Component getMessage() { return message; }
    }
}
