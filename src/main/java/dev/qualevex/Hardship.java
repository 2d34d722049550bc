/*
 * Registers three harmful effects, two treatment items and a scrap-heap block, and hooks game
 * events that apply and enforce them. Sharp hits may start bleeding and heavy falls start a
 * fracture; the heal listener cancels healing while cannotHeal holds, and a once-per-second player
 * tick stops fractured players sprinting and counts wet seconds until carried iron or copper
 * fabricated gear gains a rust stage. That rust stage then slows mining and strips armor points
 * through two more listeners. register must run with both the mod bus and the game bus for the
 * deferred registers and listeners to take effect.
 */
package dev.qualevex;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Survival hardships: bleeding, hypothermia, fractures and their treatments, rusting gear and
 * the scrap heaps left by destroyed machines.
 */
public final class Hardship {

    private Hardship() {}

    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "andrew_tate_meter");

    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("andrew_tate_meter");

    /**
     * Bleeding does its damage in its own tick method, unlike the other two effects, which only
     * mark state that listeners and modifiers act on.
     */
    public static final DeferredHolder<MobEffect, MobEffect> BLEEDING =
            EFFECTS.register("bleeding", Bleeding::new);

    public static final DeferredHolder<MobEffect, MobEffect> HYPOTHERMIA =
            EFFECTS.register("hypothermia", () -> new Plain(MobEffectCategory.HARMFUL, 0x9FD6FF));

    /**
     * ADD_MULTIPLIED_TOTAL with -0.30 scales the final movement speed by 0.7, so a base speed of
     * 0.1 drops to 0.07 while the fracture lasts.
     */
    public static final DeferredHolder<MobEffect, MobEffect> FRACTURE =
            EFFECTS.register("fracture", () -> new Plain(MobEffectCategory.HARMFUL, 0xE8E3D3)
                    .addAttributeModifier(Attributes.MOVEMENT_SPEED, QualeVex.id("effect.fracture"),
                            -0.30, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

    /**
     * A subclass with no behaviour of its own, for effects whose consequences live in listeners or
     * attribute modifiers.
     */
    private static class Plain extends MobEffect {
        Plain(MobEffectCategory category, int color) {
            super(category, color);
        }
    }

    private static final class Bleeding extends MobEffect {
        Bleeding() {
            super(MobEffectCategory.HARMFUL, 0x8E1B1B);
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            // Vanilla counts the remaining duration down each tick, so this fires on every 60th
            // tick: a one-minute bleed at the cap deals about 20 hits.
            return duration % 60 == 0; // every three seconds
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            // Damage is only dealt on the server; the damage source is looked up from the level's
            // registry by BLEED_DAMAGE, which throws if that damage type is not present in the
            // data.
            if (entity.level() instanceof ServerLevel level) {
                entity.hurt(new DamageSource(level.registryAccess()
                        .registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(BLEED_DAMAGE)), 1);
            }
            // Returning true keeps the effect active; returning false would remove it after this
            // tick.
            return true;
        }
    }

    /** Whether natural healing is blocked for this entity. */
    public static boolean cannotHeal(LivingEntity entity) {
        // Any one of the three conditions blocks healing; hypothermia counts only when the balance
        // setting says exposure blocks healing.
        return entity.hasEffect(BLEEDING)
                || (entity.hasEffect(HYPOTHERMIA) && Balance.exposureBlocksHealing())
                || Ordeal.cannotHeal(entity);
    }

    private static void heal(LivingHealEvent event) {
        // Creative players are exempt, and only players are affected, so mobs with these effects
        // still heal.
        if (event.getEntity() instanceof Player player && !player.isCreative() && cannotHeal(player)) {
            event.setCanceled(true);
        }
    }

    // --- Bleeding ------------------------------------------------------------------

    static void bleed(ServerPlayer player, int ticks) {
        MobEffectInstance held = player.getEffect(BLEEDING);
        // New time stacks onto what is left, capped at 1200 ticks (one minute): 1000 ticks held
        // plus 400 new gives min(1200, 1400) = 1200.
        int total = Math.min(20 * 60, (held == null ? 0 : held.getDuration()) + ticks);
        // Re-adding the effect at the summed duration replaces the old instance, which is how the
        // stacking takes effect.
        player.addEffect(new MobEffectInstance(BLEEDING, total, 0));
        player.displayClientMessage(Component.literal("BLEEDING  /  Use a Field Dressing")
                .withStyle(ChatFormatting.DARK_RED), true);
        LabTrigger.fire(player, "bleeding");
    }

    /** Arrows, tridents, zombies and attackers wielding a sword or axe cause cuts. */
    private static boolean sharp(DamageSource source) {
        // Projectile types are checked first because for them the direct entity is the arrow or
        // trident, not a living attacker.
        if (source.is(DamageTypes.ARROW) || source.is(DamageTypes.TRIDENT)) return true;
        if (source.getDirectEntity() instanceof Zombie) return true;
        // Only the attacker's main hand counts, so a sword held in the off hand causes no cut.
        if (source.getDirectEntity() instanceof LivingEntity attacker) {
            var wielded = attacker.getMainHandItem().getItem();
            return wielded instanceof SwordItem || wielded instanceof AxeItem;
        }
        return false;
    }

    private static void wounded(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isCreative()) return;
        // Fully absorbed hits (zero damage after reductions) never cause bleeding, since this runs
        // on the Post event with final damage.
        if (event.getNewDamage() <= 0 || !sharp(event.getSource())) return;
        if (player.getRandom().nextDouble() < Balance.bleedChance()) {
            bleed(player, Balance.bleedSeconds() * 20);
        }
    }

    // --- Fractures ------------------------------------------------------------------

    private static void falling(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isCreative()) return;
        // fractureHearts is in hearts and damage is in half-hearts, hence the doubling: a setting
        // of 3 means a fall dealing 6 or more damage breaks a bone. This checks the incoming
        // amount, before armor or other reductions.
        if (event.getSource().is(DamageTypes.FALL) && event.getAmount() >= 2 * Balance.fractureHearts()) {
            fracture(player);
        }
    }

    static void fracture(ServerPlayer player) {
        // Minutes become ticks at 60 seconds times 20 ticks, so 2 minutes gives 2400 ticks.
        player.addEffect(new MobEffectInstance(FRACTURE, Balance.fractureMinutes() * 60 * 20, 0));
        // Sprinting is cut off at once; the player tick keeps cutting it off for as long as the
        // effect remains.
        player.setSprinting(false);
        player.displayClientMessage(Component.literal("FRACTURE  /  No sprinting until you use a Splint")
                .withStyle(ChatFormatting.GOLD), true);
        LabTrigger.fire(player, "fracture");
    }

    // --- Treatment -----------------------------------------------------------------

    public static final DeferredItem<Treatment> FIELD_DRESSING = MeterItems.ITEMS.registerItem(
            "field_dressing", props -> new Treatment(props, false), new Item.Properties().stacksTo(16));

    public static final DeferredItem<Treatment> SPLINT = MeterItems.ITEMS.registerItem(
            "splint", props -> new Treatment(props, true), new Item.Properties().stacksTo(8));

    /** Field dressings stop bleeding; splints set a fracture. */
    public static final class Treatment extends Item {
        private final boolean splint;

        Treatment(Item.Properties properties, boolean splint) {
            super(properties);
            this.splint = splint;
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            // Use times in ticks: a splint takes 2 seconds, a dressing 1.2 seconds.
            return splint ? 40 : 24;
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.BOW;
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);
            // A splint without a fracture is refused on both sides, and only the server sends the
            // message, so it shows once; dressings can always be used, even with no bleeding.
            if (splint && !player.hasEffect(FRACTURE)) {
                if (!level.isClientSide) {
                    player.displayClientMessage(Component.literal("Nothing is broken"), true);
                }
                return InteractionResultHolder.fail(stack);
            }
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
            // All effects, cooldown and consumption happen on the server; the client returns the
            // stack untouched and waits for the synced result.
            if (level.isClientSide || !(entity instanceof ServerPlayer player)) return stack;
            if (splint) {
                player.removeEffect(FRACTURE);
                player.displayClientMessage(Component.literal("Splinted. You can sprint again"), true);
                LabTrigger.fire(player, "splint");
            } else {
                // removeEffect reports whether bleeding was present, which picks the message
                // shown.
                boolean wasBleeding = player.removeEffect(BLEEDING);
                // Hypothermia withholds the regeneration.
                if (!player.hasEffect(HYPOTHERMIA)) {
                    player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20 * 5, 0));
                }
                player.displayClientMessage(Component.literal(
                        wasBleeding ? "Bleeding stopped" : "Dressed"), true);
                LabTrigger.fire(player, "dressing");
            }
            level.playSound(null, player.blockPosition(), SoundEvents.ARMOR_EQUIP_LEATHER.value(),
                    SoundSource.PLAYERS, 0.8f, 1.2f);
            // The cooldown applies to the whole item type, so every dressing (or every splint) is
            // blocked for one second, not just this stack.
            player.getCooldowns().addCooldown(this, 20);
            stack.consume(1, player);
            return stack;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                TooltipFlag flag) {
            tooltip.add(Component.literal(splint
                    ? "Use to set a Fracture. You cannot sprint until you do."
                    : "Use to stop Bleeding. Gives Regeneration unless you are Hypothermic.")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    // --- Entropy: the workbench rusts ------------------------------------------------

    /** Highest rust stage; only fabricated gear with an iron or copper head rusts. */
    public static final int MAX_RUST = 3;

    public static boolean rustable(ItemStack stack) {
        // Rust needs all three: fabricated, a gear blueprint, and a head material (part 0) of iron
        // or copper.
        if (!Fabrication.fabricated(stack)) return false;
        Fabrication.Blueprint pattern = Fabrication.pattern(stack);
        if (pattern == null || !pattern.gear()) return false;
        Fabrication.Material head = Fabrication.Material.at(Fabrication.parts(stack)[0]);
        return head == Fabrication.Material.IRON || head == Fabrication.Material.COPPER;
    }

    public static int rust(ItemStack stack) {
        return Fabrication.rust(stack);
    }

    /** Raises the rust stage of every rustable stack in the inventory; returns how many changed. */
    static int corrode(ServerPlayer player) {
        int changed = 0;
        Inventory inv = player.getInventory();
        // Inventory's container size includes armor and off-hand slots, so worn rustable armor
        // corrodes too.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            // Stacks already at MAX_RUST are skipped and not counted, so a fully rusted inventory
            // returns 0 and shows no message.
            if (rustable(stack) && rust(stack) < MAX_RUST) {
                Fabrication.setRust(stack, rust(stack) + 1);
                changed++;
            }
        }
        return changed;
    }

    /**
     * Per-player count of wet seconds; weak keys let entries disappear once a player object is no
     * longer referenced.
     */
    private static final Map<ServerPlayer, Integer> WET = new WeakHashMap<>();

    private static void tick(PlayerTickEvent.Post event) {
        // The tickCount check limits the work to every 20th tick, so each increment below stands
        // for one second.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
        if (!player.isAlive() || player.isCreative() || player.isSpectator()) return;
        if (player.hasEffect(FRACTURE) && player.isSprinting()) player.setSprinting(false);
        // Seconds spent in water or rain add up; enough of them rusts the gear.
        if (!player.isInWaterOrRain()) return;
        // The count is not reset when the player dries off, so wet seconds accumulate across
        // separate soakings until corrosion fires.
        int soaked = WET.merge(player, 1, Integer::sum);
        if (soaked < Balance.rustMinutes() * 60) return;
        // The counter resets even when nothing could rust, so the next corrosion needs another
        // full rustMinutes of wet time.
        WET.put(player, 0);
        int rusted = corrode(player);
        if (rusted > 0) {
            player.displayClientMessage(Component.literal(
                    "CORROSION  /  Your iron and copper gear rusted. Scrub it with Sand in Repair mode")
                    .withStyle(ChatFormatting.GOLD), true);
            LabTrigger.fire(player, "rusted");
        }
    }

    private static void breakSpeed(PlayerEvent.BreakSpeed event) {
        int stage = rust(event.getEntity().getMainHandItem());
        // Each stage removes 10% of break speed: stage 3 gives 1 - 0.30, so 70% speed.
        if (stage > 0) event.setNewSpeed(event.getNewSpeed() * (1f - 0.10f * stage));
    }

    private static void armor(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        int stage = rust(stack);
        // Only armor pieces lose armor; rusted tools are handled by breakSpeed instead.
        if (stage <= 0 || !(stack.getItem() instanceof ArmorItem armor)) return;
        EquipmentSlot slot = armor.getEquipmentSlot();
        // Each stage removes one armor point in the piece's own slot; the modifier id includes the
        // slot name so pieces in different slots do not share one id.
        event.addModifier(Attributes.ARMOR, new AttributeModifier(
                        QualeVex.id("rust." + slot.getName()), -stage, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.bySlot(slot));
    }

    // --- Wreckage -----------------------------------------------------------------

    public static final DeferredBlock<ScrapHeap> SCRAP_HEAP = BLOCKS.register("scrap_heap",
            () -> new ScrapHeap(BlockBehaviour.Properties.of().strength(0.9f).sound(SoundType.GRAVEL)
                    .noOcclusion()));

    public static final DeferredItem<BlockItem> SCRAP_HEAP_ITEM = MeterItems.ITEMS.registerSimpleBlockItem(SCRAP_HEAP);

    /** Block left behind by a destroyed machine. */
    public static final class ScrapHeap extends Block {
        /**
         * Full width and depth, 14 of 16 pixels tall, so the heap is a little lower than a full
         * block.
         */
        private static final VoxelShape SHAPE =
                Block.box(0, 0, 0, 16, 14, 16);

        ScrapHeap(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected VoxelShape getShape(BlockState state,
                BlockGetter level, BlockPos pos,
                CollisionContext context) {
            return SHAPE;
        }
    }

    /** Places a scrap heap on the first free spot beside or above the machine; returns it, or null. */
    static BlockPos spill(ServerLevel level, BlockPos machine) {
        // Sides are tried in a fixed order, north first and up last, and the first spot that
        // qualifies wins.
        for (Direction side : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH,
                Direction.WEST, Direction.UP}) {
            BlockPos at = machine.relative(side);
            // hasChunkAt keeps the search from touching unloaded chunks; side spots also need a
            // block below with a sturdy top face, while the spot above needs only to be
            // replaceable.
            if (level.hasChunkAt(at) && level.getBlockState(at).canBeReplaced()
                    && (side == Direction.UP
                    || level.getBlockState(at.below()).isFaceSturdy(level, at.below(), Direction.UP))) {
                level.setBlockAndUpdate(at, SCRAP_HEAP.get().defaultBlockState());
                return at;
            }
        }
        // Null means all five spots were blocked, unloaded or unsupported, and nothing was placed.
        return null;
    }

    /** Damage type dealt by bleeding. */
    public static final ResourceKey<DamageType> BLEED_DAMAGE =
            ResourceKey.create(Registries.DAMAGE_TYPE, QualeVex.id("bleeding"));

    static void register(IEventBus modBus, IEventBus gameBus) {
        // Effects and blocks attach to the mod bus; the items here are registered through
        // MeterItems.ITEMS, which this method does not register.
        EFFECTS.register(modBus);
        BLOCKS.register(modBus);
        gameBus.addListener(Hardship::wounded);
        gameBus.addListener(Hardship::falling);
        gameBus.addListener(Hardship::heal);
        gameBus.addListener(Hardship::tick);
        // Low priority lets this scaling run after normal-priority listeners, so it multiplies
        // whatever speed they set.
        gameBus.addListener(EventPriority.LOW, Hardship::breakSpeed);
        gameBus.addListener(Hardship::armor);
    }
}
