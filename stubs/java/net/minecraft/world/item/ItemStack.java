// Stand-in for the host (not the real game): a count of one item with its own data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new HashMap<>());

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count);
    }

    private ItemStack(Item item, int count) {
        this(item, count, item == null ? new HashMap<>() : new HashMap<>(item.components));
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int amount) { setCount(count + amount); }

    public void shrink(int amount) { grow(-amount); }

    /** Takes up to amount off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    /** Uses up items unless the entity is a player with infinite materials (creative). */
    public void consume(int amount, LivingEntity entity) {
        if (!(entity instanceof Player player && player.getAbilities().instabuild)) shrink(amount);
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int count) {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new HashMap<>(components));
    }

    public boolean is(Item item) { return getItem() == item; }

    public boolean is(TagKey<Item> tag) { return getItem().builtInRegistryHolder().is(tag); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    /** The name, the item's own lines, then ItemTooltipEvent (its listeners add lines; the player may be null). */
    public java.util.List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // Only the name, the item's lines and the event's lines are built here; the game's method
        // also adds lines from components such as enchantments and attribute modifiers.
        java.util.List<Component> lines = new java.util.ArrayList<>(java.util.List.of(getHoverName()));
        getItem().appendHoverText(this, context, lines, flag);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    /**
     * The UNBREAKABLE component is not checked here; in the game it stops a stack from being
     * damageable.
     */
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getDamageValue() { return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage()); }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage())); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    /**
     * Wears the stack on the server: the item may change the amount (damageItem), and a stack that
     * reaches its maximum damage breaks and loses one item. Creative players take no wear.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // The slot argument is ignored here and Unbreaking never lowers the wear; the game uses
        // the slot to play the break effects on the wearer.
        if (!isDamageableItem() || entity.level().isClientSide) return;
        if (entity instanceof Player player && player.getAbilities().instabuild) return;
        amount = getItem().damageItem(this, amount, entity, broken -> {});
        if (amount <= 0) return;
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
        } else {
            setDamageValue(damage);
        }
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && Objects.equals(a.components, b.components);
    }

    /** Every item is enabled: the stand-in has no experimental features. */
    public boolean isItemEnabled(FeatureFlagSet enabledFeatures) { return true; }

    public FoodProperties getFoodProperties(LivingEntity entity) { return get(DataComponents.FOOD); }

    /** The first tool rule that decides drops for this block answers; no tool component means no. */
    public boolean isCorrectToolForDrops(BlockState state) {
        Tool tool = get(DataComponents.TOOL);
        if (tool == null) return false;
        for (Tool.Rule rule : tool.rules()) {
            boolean matches = rule.tag() != null ? state.is(rule.tag()) : rule.blocks().contains(state.getBlock());
            if (matches && rule.correctForDrops().isPresent()) return rule.correctForDrops().get();
        }
        return false;
    }

    public boolean canPerformAction(ItemAbility ability) { return getItem().canPerformAction(this, ability); }

    /** Same item, count and components. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    /** The modifiers of its component, with what ItemAttributeModifierEvent adds, that apply in the slot. */
    public void forEachModifier(EquipmentSlot slot, java.util.function.BiConsumer<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>,
            net.minecraft.world.entity.ai.attributes.AttributeModifier> action) {
        if (isEmpty()) return;
        var event = new net.neoforged.neoforge.event.ItemAttributeModifierEvent(this);
        net.minecraft.world.item.component.ItemAttributeModifiers own = get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (own != null) for (var entry : own.modifiers()) event.addModifier(entry.attribute(), entry.modifier(), entry.slot());
        for (var entry : net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(event).getModifiers())
            if (entry.slot().test(slot)) action.accept(entry.attribute(), entry.modifier());
    }

    /** How fast this stack mines the block: the first tool rule with a speed for it, else the tool's default (1 without one). */
    public float getDestroySpeed(BlockState state) {
        Tool tool = get(DataComponents.TOOL);
        if (tool == null) return 1.0F;
        for (Tool.Rule rule : tool.rules())
            if (rule.speed().isPresent() && (rule.tag() != null ? state.is(rule.tag()) : rule.blocks().contains(state.getBlock())))
                return rule.speed().get();
        return tool.defaultMiningSpeed();
    }

    /** Ticks the stack burns as furnace fuel: the item's own time, then FurnaceFuelBurnTimeEvent may change it. */
    public int getBurnTime(net.minecraft.world.item.crafting.RecipeType<?> recipeType) {
        return net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.furnace.FurnaceFuelBurnTimeEvent(
                getItem().getBurnTime(this, recipeType), recipeType)).getBurnTime();
    }

    /** Using the stack on a block: the item's useOn; a success awards the item-used stat. */
    public InteractionResult useOn(UseOnContext context) {
        Item used = getItem();
        // Here the item's useOn runs at once; the game first posts UseItemOnBlockEvent and refuses
        // a player who may not build unless the stack allows that block.
        InteractionResult result = used.useOn(context);
        if (context.getPlayer() != null && (result == InteractionResult.SUCCESS || result == InteractionResult.CONSUME))
            context.getPlayer().awardStat(Stats.ITEM_USED.get(used));
        return result;
    }

    /** A hit with the stack: whether it counts as the item's use (then the item-used stat is awarded). */
    public boolean hurtEnemy(LivingEntity target, Player attacker) {
        boolean used = getItem().hurtEnemy(this, target, attacker);
        if (used) attacker.awardStat(Stats.ITEM_USED.get(getItem()));
        return used;
    }

    public void postHurtEnemy(LivingEntity target, Player attacker) { getItem().postHurtEnemy(this, target, attacker); }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    /** The crafter's crafted statistic grows by the amount taken. */
    public void onCraftedBy(Level level, Player player, int amount) {
        // The game also calls the item's own onCraftedBy after the stat; this stub skips that
        // call.
        player.awardStat(Stats.ITEM_CRAFTED.get(getItem()), amount);
    }
}
