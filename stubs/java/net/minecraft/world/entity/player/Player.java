// Stand-in for the host (not the real game): a player: inventory, food, abilities, menus and messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.util.Unit;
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
        if (!level().isClientSide) foodData.tick(this);
    }

    public abstract boolean isCreative();

    public abstract boolean isSpectator();

    public Inventory getInventory() { return inventory; }

    public FoodData getFoodData() { return foodData; }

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

    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    public void sendSystemMessage(Component message) { messages.add(message); }

    public void causeFoodExhaustion(float exhaustion) {
        if (!isCreative() && !isSpectator() && !level().isClientSide) foodData.addExhaustion(exhaustion);
    }

    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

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

    public void awardStat(Stat<?> stat) {}

    public double blockInteractionRange() { return getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getValue(); }

    public boolean canHarmPlayer(Player other) { return true; }

    public void refreshDisplayName() {}

    public enum BedSleepingProblem {
        NOT_SAFE(Component.translatable("block.minecraft.bed.not_safe"));

        private final Component message;

        BedSleepingProblem(Component message) {
            this.message = message;
        }

        public Component getMessage() { return message; }
    }
}
