// Stand-in for the host (not the real game): a kind of item with its default components and behaviour hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

public class Item implements ItemLike {
    private final Holder.Reference<Item> builtInRegistryHolder = BuiltInRegistries.ITEM.createIntrusiveHolder(this);
    final Map<DataComponentType<?>, Object> components;
    private final Item craftingRemainingItem;

    public Item(Properties properties) {
        this.components = new HashMap<>(properties.components);
        this.components.putIfAbsent(DataComponents.MAX_STACK_SIZE, 64);
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    @Override
    public Item asItem() { return this; }

    public final Holder.Reference<Item> builtInRegistryHolder() { return builtInRegistryHolder; }

    /** What a crafting grid keeps after this item is used up (a bottle, a bucket), or null. */
    public Item getCraftingRemainingItem() { return craftingRemainingItem; }

    public Component getDescription() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return Component.translatable("item." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    public Component getName(ItemStack stack) { return getDescription(); }

    /** Food starts being eaten while the player can eat; anything else passes. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.has(DataComponents.FOOD)) return InteractionResultHolder.pass(stack);
        // The game lets food that can always be eaten be started on a full food bar; here canEat
        // always gets false.
        if (!player.canEat(false)) return InteractionResultHolder.fail(stack);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** Food is eaten: the player's food bar fills and one item is used up. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) return stack;
        // Unlike the game, eating gives no food effects and plays no eating sound here.
        if (entity instanceof Player player) player.getFoodData().eat(food);
        stack.consume(1, entity);
        return stack;
    }

    /** Ticks it takes to use the item: 32 to eat food, 0 (not usable over time) otherwise. */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // The game takes the food's own eating time; here every food takes 32 ticks.
        return stack.has(DataComponents.FOOD) ? 32 : 0;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return stack.has(DataComponents.FOOD) ? UseAnim.EAT : UseAnim.NONE;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    public boolean isFoil(ItemStack stack) { return stack.has(DataComponents.ENCHANTMENTS); }

    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }

    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }

    public boolean isRepairable(ItemStack stack) { return stack.isDamageableItem(); }

    /** How much of a hit of damage the stack really takes; the stack is told about its breaking through onBroken. */
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<Item> onBroken) {
        return amount;
    }

    /** Ticks this item burns as furnace fuel (vanilla fuels: coal and charcoal); 0 when it is no fuel. */
    public int getBurnTime(ItemStack stack, RecipeType<?> recipeType) {
        // Only coal and charcoal burn here; in the game many more items are fuel, such as planks
        // and lava buckets.
        return this == Items.COAL || this == Items.CHARCOAL ? 1600 : 0;
    }

    public boolean canPerformAction(ItemStack stack, ItemAbility ability) { return false; }

    /** A tool wears by its component's damagePerBlock on a block that takes time to break. */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        // Unlike the game, wear is applied on the client side as well.
        if (tool != null && state.getDestroySpeed(level, pos) != 0) stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        return tool != null;
    }

    /** Whether a hit with this item counts as its use (then postHurtEnemy follows). */
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new HashMap<>();
        Item craftingRemainingItem;

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        /** A damageable item stacks to one. */
        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.DAMAGE, 0);
            return component(DataComponents.MAX_STACK_SIZE, 1);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
