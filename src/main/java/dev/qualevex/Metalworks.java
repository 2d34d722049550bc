/*
 * Builds a metal-working progression with side systems on the game event bus. A block-drops
 * listener turns gated ores into gravel or cobblestone unless the pickaxe qualifies, and turns raw
 * metal into ore chunks. A Mortar grinds the chunks into crushed ore, and a Bloomery fed crushed
 * ore and charcoal burns on scheduled ticks into an Iron Bloom that is hammered into an ingot. The
 * smelting listener turns furnace iron ingots into nuggets until the hammered-bloom count in
 * LabData reaches BLOOMERY_LESSONS. Separately, an expired bleeding effect may start an infection
 * that Antiseptic cures, a Copper Pot boils water over a lit campfire, and a bed-like bunk can
 * drain a fixed energy charge from a neighbour; register attaches the registers and listeners.
 */
package dev.qualevex;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Metal working: ore gating, ore chunks and crushing, the Copper Pot, Bellows, Bloomery and Iron Bloom,
 * the Infection with its Antiseptic, Salted Meat and the Recovery Bunk.
 */
public final class Metalworks {
    /**
     * Deferred block register; it only takes effect once register hands it the mod bus, and every
     * block field below is created through it.
     */
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("andrew_tate_meter");
    /**
     * Effect register for INFECTION, attached to the mod bus in register alongside BLOCKS.
     */
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "andrew_tate_meter");

    /**
     * The effect itself has no tick behaviour; the damage comes from the player tick listener and
     * removal from Antiseptic, and the hex value is its colour.
     */
    public static final DeferredHolder<MobEffect, MobEffect> INFECTION =
            EFFECTS.register("infection",
                    () -> new MobEffect(MobEffectCategory.HARMFUL, 0xA8B03A) {
                    });

    // ----- blocks ---------------------------------------------------------

    private static BlockBehaviour.Properties metal() {
        // Shared base for the pot and the bunk; noOcclusion keeps neighbouring faces rendered
        // around the partial shapes, and the bunk overrides the sound with METAL.
        return BlockBehaviour.Properties.of().strength(2.5f).sound(SoundType.COPPER).noOcclusion();
    }

    public static final DeferredBlock<CopperPot> COPPER_POT =
            BLOCKS.register("copper_pot", () -> new CopperPot(metal()));
    public static final DeferredItem<BlockItem> COPPER_POT_ITEM =
            MeterItems.ITEMS.registerSimpleBlockItem(COPPER_POT);

    /**
     * Plain vanilla lantern behaviour with a constant light level of 12, whatever its state.
     */
    public static final DeferredBlock<LanternBlock> COPPER_LANTERN =
            BLOCKS.register("copper_lantern", () -> new LanternBlock(
                    BlockBehaviour.Properties.of().strength(3.5f).sound(SoundType.LANTERN)
                            .lightLevel(s -> 12).noOcclusion()));
    public static final DeferredItem<BlockItem> COPPER_LANTERN_ITEM =
            MeterItems.ITEMS.registerSimpleBlockItem(COPPER_LANTERN);
    /**
     * Registered as a bare item; nothing in this class gives it behaviour.
     */
    public static final DeferredItem<Item> COPPER_TUYERE =
            MeterItems.ITEMS.registerSimpleItem("copper_tuyere");

    public static final DeferredBlock<Bellows> BELLOWS =
            BLOCKS.register("bellows", () -> new Bellows(
                    BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.WOOD)));
    public static final DeferredItem<BlockItem> BELLOWS_ITEM =
            MeterItems.ITEMS.registerSimpleBlockItem(BELLOWS);

    /**
     * The light lambda reads STAGE lazily, so the furnace glows at 9 only while burning (stage 1)
     * and is dark when idle or holding a bloom.
     */
    public static final DeferredBlock<Bloomery> BLOOMERY =
            BLOCKS.register("bloomery", () -> new Bloomery(
                    BlockBehaviour.Properties.of().strength(3.0f).sound(SoundType.STONE)
                            .requiresCorrectToolForDrops()
                            .lightLevel(s -> s.getValue(Bloomery.STAGE) == 1 ? 9 : 0)));
    public static final DeferredItem<BlockItem> BLOOMERY_ITEM =
            MeterItems.ITEMS.registerSimpleBlockItem(BLOOMERY);
    /**
     * One bloom per stack, so the strike count kept in its custom data always belongs to a single
     * bloom.
     */
    public static final DeferredItem<IronBloom> IRON_BLOOM =
            MeterItems.ITEMS.registerItem("iron_bloom", IronBloom::new,
                    new Item.Properties().stacksTo(1));

    public static final DeferredBlock<Mortar> MORTAR =
            BLOCKS.register("mortar", () -> new Mortar(
                    BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.STONE).noOcclusion()));
    public static final DeferredItem<BlockItem> MORTAR_ITEM =
            MeterItems.ITEMS.registerSimpleBlockItem(MORTAR);

    // ----- items ----------------------------------------------------------

    public static final DeferredItem<Item> SALT = MeterItems.ITEMS.registerSimpleItem("salt");
    /**
     * Nutrition 4 with saturation 0.3; the ate listener also passes -1 to Thirst.add when thirst
     * is enabled.
     */
    public static final DeferredItem<Item> SALTED_MEAT = MeterItems.ITEMS.registerItem("salted_meat",
            Item::new, new Item.Properties().food(new FoodProperties.Builder().nutrition(4).saturationModifier(0.3f).build()));
    /**
     * The glass bottle remainder is what a crafting grid hands back when Antiseptic is used as an
     * ingredient; drinking hands a bottle back separately in finishUsingItem.
     */
    public static final DeferredItem<Antiseptic> ANTISEPTIC = MeterItems.ITEMS.registerItem("antiseptic",
            Antiseptic::new, new Item.Properties().stacksTo(8).craftRemainder(Items.GLASS_BOTTLE));
    public static final DeferredBlock<RecoveryBunk> RECOVERY_BUNK =
            BLOCKS.register("recovery_bunk", () -> new RecoveryBunk(metal().sound(SoundType.METAL)));
    /**
     * Stacks to 1 like a bed.
     */
    public static final DeferredItem<BlockItem> RECOVERY_BUNK_ITEM =
            MeterItems.ITEMS.registerSimpleBlockItem(RECOVERY_BUNK,
                    new Item.Properties().stacksTo(1));

    /**
     * Declaration order sets the registration order in the static block and the iteration order of
     * the EnumMaps keyed by it.
     */
    public enum Metal { IRON, COPPER, GOLD }

    /**
     * Filled by the static block with exactly one entry per Metal; Mortar and oreDrops look chunks
     * up here and CRUSHED gives the grinding result.
     */
    public static final Map<Metal, DeferredItem<Item>> CHUNKS = new EnumMap<>(Metal.class);
    public static final Map<Metal, DeferredItem<Item>> CRUSHED = new EnumMap<>(Metal.class);

    static {
        for (Metal metal : Metal.values()) {
            // Locale.ROOT keeps lowercasing independent of the default locale, so IRON always
            // becomes iron; COPPER yields copper_ore_chunk and crushed_copper_ore.
            String name = metal.name().toLowerCase(Locale.ROOT);
            CHUNKS.put(metal, MeterItems.ITEMS.registerSimpleItem(name + "_ore_chunk"));
            CRUSHED.put(metal, MeterItems.ITEMS.registerSimpleItem("crushed_" + name + "_ore"));
        }
    }

    // ----- tuning ----------------------------------------------------------

    public static final int BUNK_CHARGE = 20_000;     // FE
    /**
     * Also the top of Bloomery.PROGRESS; at 180 ticks per step an unpumped burn takes 10 steps,
     * 1800 ticks, while steps taken under the Bellows advance by 2.
     */
    public static final int BLOOM_STEPS = 10;         // burn steps from charge to bloom
    /**
     * Compared against the bloomery_ingots count that IronBloom adds to after each finished bloom;
     * below it, smelted replaces furnace iron ingots with nuggets.
     */
    public static final int BLOOMERY_LESSONS = 8;     // blooms hammered before the furnace smelts iron

    private Metalworks() {}

    /**
     * modBus carries the deferred registers and bus carries the gameplay listeners; calling it
     * twice would attach each listener twice.
     */
    static void register(IEventBus modBus, IEventBus bus) {
        BLOCKS.register(modBus);
        EFFECTS.register(modBus);
        // LOW priority makes oreDrops run after handlers at higher priority, so it rewrites the
        // drop list they leave behind.
        bus.addListener(EventPriority.LOW, Metalworks::oreDrops);
        bus.addListener(Metalworks::crafted);
        bus.addListener(Metalworks::smelted);
        bus.addListener(Metalworks::bleedingEnded);
        bus.addListener(Metalworks::tick);
        bus.addListener(Metalworks::ate);
    }

    // ===== Ore gating ========================================================

    /** Fabrication pickaxes with a copper, gold, quartz, amethyst or tier 2+ head, or a vanilla iron, gold,
     *  diamond or netherite pickaxe. */
    static boolean copperOrBetter(ItemStack tool) {
        // Fabrication pickaxes are judged only by the material index in their first part, the
        // head.
        if (Fabrication.isBlueprint(tool, Fabrication.Blueprint.PICKAXE)) {
            int[] parts = Fabrication.parts(tool);
            // An empty part list or a negative head index means no head material, and such a
            // pickaxe never qualifies.
            if (parts.length == 0 || parts[0] < 0) return false;
            Fabrication.Material head = Fabrication.Material.at(parts[0]);
            // Any head of tier 2 or higher passes, and copper, gold, quartz and amethyst pass
            // whatever their tier.
            return head == Fabrication.Material.COPPER || head.tier >= 2
                    || head == Fabrication.Material.GOLD
                    || head == Fabrication.Material.QUARTZ
                    || head == Fabrication.Material.AMETHYST;
        }
        // Vanilla branch: every other item, wooden and stone pickaxes included, returns false.
        return tool.is(Items.IRON_PICKAXE) || tool.is(Items.GOLDEN_PICKAXE)
                || tool.is(Items.DIAMOND_PICKAXE) || tool.is(Items.NETHERITE_PICKAXE);
    }

    /** Iron, gold, redstone and lapis ores only drop for a copperOrBetter tool. */
    static final Set<Block> COPPER_GATED = Set.of(
            Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE,
            Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE,
            Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE,
            Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE);

    /**
     * Gates the listed ores and rewrites metal and coal drops, only for survival players whose
     * break produced drops.
     */
    private static void oreDrops(BlockDropsEvent event) {
        BlockState state = event.getState();
        // Looked up by Block identity, so stone and deepslate variants each need their own entry
        // in COPPER_GATED.
        boolean copperGated = COPPER_GATED.contains(state.getBlock());
        // An empty drop list returns here, so iron ore broken with a wooden pickaxe, which vanilla
        // already leaves dropless, gets no gravel either; a stone pickaxe yields raw iron, fails
        // copperOrBetter and crumbles.
        if (!(event.getBreaker() instanceof Player player) || player.isCreative()
                || event.getDrops().isEmpty()) return;
        ServerLevel level = event.getLevel();
        BlockPos pos = event.getPos();
        // Without a good enough pickaxe the ore crumbles to gravel or cobblestone.
        if (copperGated && !copperOrBetter(event.getTool())) {
            // Every drop is replaced by one gravel or one cobblestone at the block centre, each
            // with a 50 percent chance.
            event.getDrops().clear();
            event.getDrops().add(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    new ItemStack(level.getRandom().nextBoolean() ? Items.GRAVEL : Items.COBBLESTONE)));
            // The true flag shows the message on the action bar rather than in chat.
            player.displayClientMessage(Component.literal("This ore needs a copper Pickaxe or better. It crumbles."), true);
            return;
        }
        // Raw metal drops become ore chunks; coal from coal ore turns to cobblestone half the time.
        for (ItemEntity drop : event.getDrops()) {
            // stack keeps the original item even after setItem below, so the coal test still sees
            // the original drop.
            ItemStack stack = drop.getItem();
            Metal metal = stack.is(Items.RAW_IRON) ? Metal.IRON
                    : stack.is(Items.RAW_COPPER) ? Metal.COPPER
                    : stack.is(Items.RAW_GOLD) ? Metal.GOLD : null;
            // The count carries over, so two raw copper become two copper ore chunks.
            if (metal != null) drop.setItem(new ItemStack(CHUNKS.get(metal).get(), stack.getCount()));
            // Only coal from a COAL_ORES block is affected, and the replacement is a single
            // cobblestone whatever the coal count, so a drop of 3 coal becomes 1 cobblestone.
            if (stack.is(Items.COAL) && state.is(BlockTags.COAL_ORES) && level.getRandom().nextBoolean()) {
                drop.setItem(new ItemStack(Items.COBBLESTONE));
            }
        }
    }

    // ===== Telemetry =========================================================

    private static void crafted(PlayerEvent.ItemCraftedEvent event) {
        // Restricted to ServerPlayer so counts are kept on the server only; each event adds 1
        // whatever the crafted stack size.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getCrafting();
        if (stack.is(COPPER_POT_ITEM.get())) LabData.count(player, "copper_pots", 1);
        if (stack.is(COPPER_LANTERN_ITEM.get())) LabData.count(player, "copper_lanterns", 1);
    }

    /**
     * Creative players are exempt; everyone else gets nuggets for iron ingots until the lesson
     * count reaches BLOOMERY_LESSONS.
     */
    private static void smelted(PlayerEvent.ItemSmeltedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isCreative()) return;
        ItemStack out = event.getSmelting();
        // getInt yields 0 for a missing key, so a player who has never hammered a bloom starts at
        // 0.
        int learned = LabData.read(player).getInt("bloomery_ingots");
        if (out.is(Items.IRON_INGOT) && learned < BLOOMERY_LESSONS) {
            // Example: taking 3 ingots at 5 lessons empties the output stack, gives 9 nuggets and
            // shows 5/8; at 8 lessons the ingots pass through untouched.
            int count = out.getCount();
            out.setCount(0);
            ItemStack nuggets = new ItemStack(Items.IRON_NUGGET, count * 3);
            // A full inventory drops the nuggets at the player instead of losing them.
            if (!player.addItem(nuggets)) player.drop(nuggets, false);
            player.displayClientMessage(Component.literal(
                    "The furnace can't get iron hot enough yet. Learn the Bloomery (" + learned
                            + "/" + BLOOMERY_LESSONS + ")."), true);
        }
    }

    // ===== The Infection =====================================================

    private static void bleedingEnded(MobEffectEvent.Expired event) {
        // Fires when any effect runs out; only an expired bleeding effect on a server player goes
        // on.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getEffectInstance() == null) return;
        if (!event.getEffectInstance().getEffect().equals(Hardship.BLEEDING)) return;
        // 30 percent chance per expiry, so a wound that bleeds out does not always turn.
        if (player.getRandom().nextFloat() < 0.3f) {
            // 20 minutes
            player.addEffect(new MobEffectInstance(INFECTION, 24000, 0, false, true, true));
            player.displayClientMessage(Component.literal(
                    "INFECTION  /  The wound has turned. Find Antiseptic.").withStyle(ChatFormatting.DARK_GREEN), true);
            // Fired only when infection actually starts.
            LabTrigger.fire(player, "infection");
        }
    }

    /**
     * Runs every player tick but acts once every 200 ticks of the player's own tickCount, so 1
     * damage per 10 s; a full 24000-tick infection deals 120 hits.
     */
    private static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 200 != 0) return;
        if (player.hasEffect(INFECTION)) player.hurt(player.damageSources().magic(), 1f);
    }

    // ===== Salt Pork =========================================================

    private static void ate(LivingEntityUseItemEvent.Finish event) {
        // Finish fires after the meat is eaten; nothing happens when thirst is disabled in
        // Balance.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !event.getItem().is(SALTED_MEAT.get()) || !Balance.thirstEnabled()) return;
        Thirst.add(player, -1);
    }

    // ===== Blocks ============================================================

    /** Copper Pot: up to 4 Water Bottles, or one Water Bucket into an empty pot, boiled on a lit campfire.
     *  Once done, right-click it for Boiled Water bottles, or Salt if a bucket went in. */
    public static final class CopperPot extends Block {
        /**
         * Water bottles added, 0 to 4; BRINE and a nonzero BOTTLES never hold together, since
         * bottles need no brine and a bucket needs an empty pot.
         */
        public static final IntegerProperty BOTTLES = IntegerProperty.create("bottles", 0, 4);
        /**
         * Set by a water bucket; the finished pot then yields Salt instead of bottles.
         */
        public static final BooleanProperty BRINE = BooleanProperty.create("brine");
        /**
         * Set by tick once the pot has boiled; BOTTLES and BRINE stay set so collection knows what
         * to hand out.
         */
        public static final BooleanProperty DONE = BooleanProperty.create("done");
        /**
         * 12 by 12 pixels wide, centred, and 9 pixels tall.
         */
        private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 9, 14);

        CopperPot(Properties properties) {
            super(properties);
            // The empty, unboiled pot.
            registerDefaultState(stateDefinition.any().setValue(BOTTLES, 0).setValue(BRINE, false).setValue(DONE, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BOTTLES, BRINE, DONE);
        }

        @Override
        protected VoxelShape getShape(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            return SHAPE;
        }

        /**
         * Heat means a lit CampfireBlock directly below; any block subclassing CampfireBlock
         * counts.
         */
        static boolean heated(Level level, BlockPos pos) {
            BlockState below = level.getBlockState(pos.below());
            return below.getBlock() instanceof CampfireBlock
                    && below.getValue(CampfireBlock.LIT);
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            // A finished pot ignores held items, so the click falls through to useWithoutItem and
            // collects.
            if (state.getValue(DONE)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            // Only a potion item whose contents are plain water counts; a potion without the
            // component defaults to EMPTY and is rejected.
            boolean water = stack.is(Items.POTION) && stack.getOrDefault(
                    DataComponents.POTION_CONTENTS,
                    PotionContents.EMPTY)
                    .is(Potions.WATER);
            // Each bottle adds one up to 4, never into a brine pot.
            if (water && !state.getValue(BRINE) && state.getValue(BOTTLES) < 4) {
                if (!level.isClientSide) {
                    level.setBlockAndUpdate(pos, state.setValue(BOTTLES, state.getValue(BOTTLES) + 1));
                    // createFilledResult takes one water bottle from the held stack and gives a
                    // glass bottle back, as vanilla filling does.
                    player.setItemInHand(hand, ItemUtils.createFilledResult(
                            stack, player, new ItemStack(Items.GLASS_BOTTLE)));
                    // Boil timer of 600 ticks, 30 s, from the latest addition.
                    level.scheduleTick(pos, this, 600);
                    level.playSound(null, pos, SoundEvents.BOTTLE_EMPTY, SoundSource.BLOCKS, 1f, 1f);
                }
                // sidedSuccess swings the arm on the client and consumes the action on the server.
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            // A bucket only goes into a pot with no bottles and no brine; its boil takes 2400
            // ticks, 2 minutes.
            if (stack.is(Items.WATER_BUCKET) && state.getValue(BOTTLES) == 0 && !state.getValue(BRINE)) {
                if (!level.isClientSide) {
                    level.setBlockAndUpdate(pos, state.setValue(BRINE, true));
                    player.setItemInHand(hand, ItemUtils.createFilledResult(
                            stack, player, new ItemStack(Items.BUCKET)));
                    level.scheduleTick(pos, this, 2400);
                    level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1f, 1f);
                }
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        /**
         * Heat is checked only when a tick fires, so the pot need not sit on the campfire for the
         * whole boil.
         */
        @Override
        protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            if (state.getValue(DONE)) return;
            // An empty pot has nothing to boil and schedules nothing further.
            if (state.getValue(BOTTLES) == 0 && !state.getValue(BRINE)) return;
            if (!heated(level, pos)) {
                // Cold pots retry every 200 ticks; example: bottles added off the fire, the
                // 600-tick check finds it cold, and if it is set on a lit campfire before the next
                // check, the pot is done 200 ticks later.
                level.scheduleTick(pos, this, 200);
                return;
            }
            level.setBlockAndUpdate(pos, state.setValue(DONE, true));
            level.playSound(null, pos, SoundEvents.BUBBLE_COLUMN_UPWARDS_AMBIENT, SoundSource.BLOCKS, 1f, 1f);
        }

        @Override
        public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
            // No particles of its own.
        }

        /**
         * The client returns at once; all inventory and state changes happen on the server.
         */
        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                Player player, BlockHitResult hit) {
            if (level.isClientSide) return InteractionResult.SUCCESS;
            if (state.getValue(DONE)) {
                // Brine always yields one Salt; otherwise one Boiled Water per bottle, so 3
                // bottles give 3.
                ItemStack out = state.getValue(BRINE)
                        ? new ItemStack(SALT.get())
                        : new ItemStack(Thirst.BOILED_WATER.get(), state.getValue(BOTTLES));
                if (!player.addItem(out)) player.drop(out, false);
                // Resetting to the default state empties the pot for the next batch.
                level.setBlockAndUpdate(pos, defaultBlockState());
                return InteractionResult.SUCCESS;
            }
            // Heat is reported first, so a cold pot always says to use a campfire whatever it
            // holds.
            String text = !heated(level, pos) ? "Set the pot on a lit campfire."
                    : state.getValue(BRINE) ? "Boiling down to Salt."
                    : state.getValue(BOTTLES) > 0 ? "Boiling " + state.getValue(BOTTLES) + " bottles."
                    : "Add Water Bottles (up to 4) or a water bucket for Salt.";
            player.displayClientMessage(Component.literal(text), true);
            // Any pot holding water gets a fresh check 200 ticks out, so inspecting it also
            // restarts the boil check.
            if (state.getValue(BOTTLES) > 0 || state.getValue(BRINE)) level.scheduleTick(pos, this, 200);
            return InteractionResult.SUCCESS;
        }
    }

    /** Bellows: pumping it makes an adjacent Bloomery burn twice as fast for a short while, at the cost of
     *  some exhaustion. */
    private static final Map<Long, Long> PUMPED = new HashMap<>();   // bloomery pos -> game time the pump ends

    /**
     * Faces the player when placed; pumping is done by clicking it with no item and touches only
     * the first adjacent Bloomery found.
     */
    public static final class Bellows extends HorizontalDirectionalBlock {
        /**
         * simpleCodec builds the codec from the constructor, as codec() requires for directional
         * blocks.
         */
        public static final MapCodec<Bellows> CODEC = simpleCodec(Bellows::new);

        Bellows(Properties properties) {
            super(properties);
            registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
        }

        @Override
        protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
            return CODEC;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FACING);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // Faces the direction the placing player looks, on the horizontal plane.
            return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                Player player, BlockHitResult hit) {
            // Client returns early; the pump record and the effects are made on the server.
            if (level.isClientSide) return InteractionResult.SUCCESS;
            // Sides are tried north, east, south, west, and only the first Bloomery found is
            // pumped per click.
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockPos at = pos.relative(side);
                if (level.getBlockState(at).is(BLOOMERY.get())) {
                    // Each click sets the end to now plus 100 ticks rather than adding to it, so
                    // pumping again keeps the window open without stacking it.
                    PUMPED.put(at.asLong(), level.getGameTime() + 100);   // 5 s
                    // 0.3 exhaustion per pump that reaches a Bloomery; clicks with no Bloomery
                    // cost nothing.
                    player.causeFoodExhaustion(0.3f);
                    level.playSound(null, pos, SoundEvents.PHANTOM_FLAP, SoundSource.BLOCKS, 0.6f, 0.6f);
                    ((ServerLevel) level).sendParticles(ParticleTypes.FLAME, at.getX() + 0.5, at.getY() + 0.8,
                            at.getZ() + 0.5, 6, 0.2, 0.1, 0.2, 0.01);
                    return InteractionResult.SUCCESS;
                }
            }
            // With no adjacent Bloomery the click still succeeds and only shows this hint.
            player.displayClientMessage(Component.literal("Place the Bellows next to a Bloomery."), true);
            return InteractionResult.SUCCESS;
        }
    }

    /** Bloomery: 2 Crushed Iron Ore (or Raw Iron) and 4 Charcoal set it burning (light level 9). The burn
     *  advances on scheduled ticks, twice as fast while pumped by a Bellows; when it finishes, right-click
     *  it for an Iron Bloom. */
    public static final class Bloomery extends Block {
        /**
         * Ore counter 0 to 2; both ORE and FUEL return to 0 when the bloom forms.
         */
        public static final IntegerProperty ORE = IntegerProperty.create("ore", 0, 2);
        /**
         * Charcoal counter 0 to 4.
         */
        public static final IntegerProperty FUEL = IntegerProperty.create("fuel", 0, 4);
        public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 2); // 0 idle 1 burn 2 bloom
        /** PROGRESS tops out at BLOOM_STEPS, so the setValue calls in tick stay in range. */
        public static final IntegerProperty PROGRESS = IntegerProperty.create("progress", 0, BLOOM_STEPS);

        Bloomery(Properties properties) {
            super(properties);
            registerDefaultState(stateDefinition.any().setValue(ORE, 0).setValue(FUEL, 0)
                    .setValue(STAGE, 0).setValue(PROGRESS, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(ORE, FUEL, STAGE, PROGRESS);
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            // Only an idle furnace takes ore or charcoal; a burning or finished one ignores held
            // items.
            if (state.getValue(STAGE) != 0) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            // Crushed iron ore and raw iron fill the same slot.
            boolean ore = stack.is(CRUSHED.get(Metal.IRON).get()) || stack.is(Items.RAW_IRON);
            // Items go in only while their own counter has room, so a third ore or a fifth
            // charcoal falls through.
            if ((ore && state.getValue(ORE) < 2) || (stack.is(Items.CHARCOAL) && state.getValue(FUEL) < 4)) {
                if (!level.isClientSide) {
                    // Ore is checked first, and since a stack is one item, exactly one counter
                    // rises.
                    BlockState next = ore ? state.setValue(ORE, state.getValue(ORE) + 1)
                            : state.setValue(FUEL, state.getValue(FUEL) + 1);
                    // consume leaves the stack alone for players with infinite materials.
                    stack.consume(1, player);
                    // Ignition happens on whichever item completes 2 ore and 4 fuel; example: ORE
                    // 2, FUEL 3, one more charcoal lights it with PROGRESS 0.
                    if (next.getValue(ORE) == 2 && next.getValue(FUEL) == 4) {
                        next = next.setValue(STAGE, 1).setValue(PROGRESS, 0);
                        // The burn advances every 9 s.
                        level.scheduleTick(pos, this, 180);
                        level.playSound(null, pos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 1f, 0.7f);
                    }
                    // The state is written after the scheduling, in the same call, so the first
                    // tick finds stage 1.
                    level.setBlockAndUpdate(pos, next);
                }
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        @Override
        protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            if (state.getValue(STAGE) != 1) return;   // only a burning furnace advances
            // Pumping counts only if its end time is still ahead when this tick fires; a pump
            // whose 100 ticks ran out before the 180-tick step is missed.
            boolean pumped = PUMPED.getOrDefault(pos.asLong(), 0L) > level.getGameTime();
            // Example: PROGRESS 9 while pumped gives min(10, 11) = 10 and the bloom forms; an
            // all-pumped burn needs 5 steps, 900 ticks.
            int progress = Math.min(BLOOM_STEPS, state.getValue(PROGRESS) + (pumped ? 2 : 1));
            if (progress >= BLOOM_STEPS) {
                // Finishing clears ore and fuel and schedules no further tick, so the furnace
                // waits for collection.
                level.setBlockAndUpdate(pos, state.setValue(STAGE, 2).setValue(PROGRESS, BLOOM_STEPS)
                        .setValue(ORE, 0).setValue(FUEL, 0));
                level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.8f, 0.6f);
            } else {
                level.setBlockAndUpdate(pos, state.setValue(PROGRESS, progress));
                level.scheduleTick(pos, this, 180);
            }
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                Player player, BlockHitResult hit) {
            if (level.isClientSide) return InteractionResult.SUCCESS;
            // Collecting the bloom resets every property to the idle default.
            if (state.getValue(STAGE) == 2) {
                ItemStack bloom = new ItemStack(IRON_BLOOM.get());
                if (!player.addItem(bloom)) player.drop(bloom, false);
                level.setBlockAndUpdate(pos, defaultBlockState());
                return InteractionResult.SUCCESS;
            }
            // PROGRESS times 10 reads as a percentage only while BLOOM_STEPS is 10; PROGRESS 4
            // shows 40%.
            String text = state.getValue(STAGE) == 1
                    ? "Burning: " + state.getValue(PROGRESS) * 10 + "%. Pump the Bellows to speed it up."
                    : "Needs 2 Crushed Iron Ore (" + state.getValue(ORE) + "/2) and 4 Charcoal (" + state.getValue(FUEL) + "/4).";
            player.displayClientMessage(Component.literal(text), true);
            return InteractionResult.SUCCESS;
        }

        @Override
        public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
            // Client-side display tick: smoke on about one in three calls while burning.
            if (state.getValue(STAGE) == 1 && random.nextInt(3) == 0) {
                level.addParticle(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 1.05,
                        pos.getZ() + 0.5, 0, 0.05, 0);
            }
        }
    }

    /** Iron Bloom: use it on overworld stone, smooth stone or an anvil with a pickaxe in the other hand.
     *  Each strike costs the pickaxe one durability; the sixth turns the bloom into an Iron Ingot and a Slag,
     *  and counts toward the Bloomery lessons. */
    public static final class IronBloom extends Item {
        IronBloom(Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResult useOn(UseOnContext context) {
            // Without a player, such as a use not made by one, nothing happens.
            Player player = context.getPlayer();
            Level level = context.getLevel();
            if (player == null) return InteractionResult.PASS;
            // The clicked block serves as the anvil surface.
            BlockState anvil = level.getBlockState(context.getClickedPos());
            // The pickaxe must be in the hand not holding the bloom.
            ItemStack pick = player.getItemInHand(context.getHand() == InteractionHand.MAIN_HAND
                    ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
            // Any Fabrication pickaxe or any vanilla PickaxeItem works as a hammer, whatever its
            // material.
            boolean hammer = Fabrication.isBlueprint(pick, Fabrication.Blueprint.PICKAXE)
                    || pick.getItem() instanceof PickaxeItem;
            // The surface is tested first, so clicks on other blocks pass quietly without the
            // hammer hint.
            if (!anvil.is(BlockTags.BASE_STONE_OVERWORLD) && !anvil.is(BlockTags.ANVIL)
                    && !anvil.is(Blocks.SMOOTH_STONE)) return InteractionResult.PASS;
            if (!hammer) {
                if (!level.isClientSide) player.displayClientMessage(
                        Component.literal("Hold a Pickaxe in your other hand to hammer the bloom."), true);
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
            // Everything below runs on the server only.
            if (level.isClientSide) return InteractionResult.SUCCESS;
            ItemStack bloom = context.getItemInHand();
            // copyTag gives a working copy, so the stored component changes only through
            // bloom.set; a fresh bloom reads 0 hits.
            CompoundTag data = bloom.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            int hits = data.getInt("hits") + 1;
            level.playSound(null, context.getClickedPos(), SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 0.5f, 1.4f);
            ((ServerLevel) level).sendParticles(ParticleTypes.LAVA, context.getClickLocation().x,
                    context.getClickLocation().y + 0.1, context.getClickLocation().z, 3, 0.1, 0.05, 0.1, 0);
            // Every strike, the last included, costs the pickaxe 1 durability, taken from the slot
            // opposite the bloom's hand.
            pick.hurtAndBreak(1, player, context.getHand() == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND);
            // Strikes 1 to 5 are only recorded; a fresh bloom becomes an ingot on its sixth
            // strike.
            if (hits < 6) {
                data.putInt("hits", hits);
                bloom.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
                return InteractionResult.SUCCESS;
            }
            // The bloom stack, size 1, is replaced outright by one iron ingot.
            player.setItemInHand(context.getHand(), new ItemStack(Items.IRON_INGOT));
            // Slag comes from Chemistry.item, looked up by name; it is dropped if the inventory is
            // full.
            ItemStack slag = new ItemStack(Chemistry.item("slag"));
            if (!player.addItem(slag)) player.drop(slag, false);
            if (player instanceof ServerPlayer server) {
                // This count is what smelted compares with BLOOMERY_LESSONS.
                LabData.count(server, "bloomery_ingots", 1);
                LabTrigger.fire(server, "bloom");
            }
            return InteractionResult.SUCCESS;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
            // Reads the same hits value useOn writes, 0 for a fresh bloom.
            int hits = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("hits");
            lines.add(Component.literal("Strike on stone with a Pickaxe in your other hand: " + hits + "/6")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /** Mortar: grinds ore chunks into crushed ore. Every fourth use consumes a chunk, which crumbles to
     *  nothing 30% of the time. */
    public static final class Mortar extends Block {
        /**
         * Strike counter kept in the block state, shared by whoever uses this mortar and whatever
         * chunk they hold.
         */
        public static final IntegerProperty HITS = IntegerProperty.create("hits", 0, 3);
        /**
         * 10 by 10 pixels wide, centred, and 6 pixels tall.
         */
        private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 6, 13);

        Mortar(Properties properties) {
            super(properties);
            registerDefaultState(stateDefinition.any().setValue(HITS, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(HITS);
        }

        @Override
        protected VoxelShape getShape(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            return SHAPE;
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            // Finds which metal the held chunk is; any other item passes to the default
            // interaction.
            Metal metal = null;
            for (Map.Entry<Metal, DeferredItem<Item>> e : CHUNKS.entrySet()) {
                if (stack.is(e.getValue().get())) metal = e.getKey();
            }
            if (metal == null) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            // The client returns before any sound or state change.
            if (level.isClientSide) return ItemInteractionResult.SUCCESS;
            level.playSound(null, pos, SoundEvents.STONE_HIT, SoundSource.BLOCKS, 0.8f,
                    0.8f + level.getRandom().nextFloat() * 0.3f);
            int hits = state.getValue(HITS);
            // Uses at HITS 0, 1 and 2 only raise the counter; the fourth use, at 3, resets it and
            // grinds whatever chunk is held then.
            if (hits < 3) {
                level.setBlockAndUpdate(pos, state.setValue(HITS, hits + 1));
                return ItemInteractionResult.SUCCESS;
            }
            level.setBlockAndUpdate(pos, state.setValue(HITS, 0));
            // Exactly one chunk is used per grind, whatever the stack size.
            stack.consume(1, player);
            // Counted even when the chunk crumbles.
            if (player instanceof ServerPlayer server) LabData.count(server, "ore_crushed", 1);
            // 30 percent of grinds yield nothing; the rest give one crushed ore of the same metal.
            if (level.getRandom().nextFloat() < 0.3f) {
                player.displayClientMessage(Component.literal("The chunk crumbles to dust."), true);
            } else {
                ItemStack crushed = new ItemStack(CRUSHED.get(metal).get());
                if (!player.addItem(crushed)) player.drop(crushed, false);
            }
            return ItemInteractionResult.SUCCESS;
        }
    }

    /**
     * A drinkable item whose only effect is removing INFECTION.
     */
    public static final class Antiseptic extends Item {
        Antiseptic(Properties properties) {
            super(properties);
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.DRINK;
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            // Drinking takes 32 ticks, 1.6 s.
            return 32;
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            // Starts the drink at once and returns the consume result with the held stack.
            return ItemUtils.startUsingInstantly(level, player, hand);
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
            // The effect is removed on the server only.
            if (!level.isClientSide) entity.removeEffect(INFECTION);
            // Players with instabuild keep the stack unchanged.
            if (entity instanceof Player player && player.getAbilities().instabuild) return stack;
            stack.shrink(1);
            // A glass bottle comes back only when the last one is drunk; from a stack of 3 the
            // player keeps 2 and gets no bottle.
            return stack.isEmpty() ? new ItemStack(Items.GLASS_BOTTLE) : stack;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
            lines.add(Component.literal("Cures Infection.").withStyle(ChatFormatting.GRAY));
        }
    }

    // ===== The Recovery Bunk =================================================

    /** Recovery Bunk: sleeps like a bed; its charge is drawn by chargeBunk. */
    public static final class RecoveryBunk extends HorizontalDirectionalBlock {
        /**
         * Built from the constructor, as codec() requires for directional blocks.
         */
        public static final MapCodec<RecoveryBunk> CODEC = simpleCodec(RecoveryBunk::new);
        /**
         * Full block footprint, 10 pixels tall.
         */
        private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 10, 16);

        RecoveryBunk(Properties properties) {
            super(properties);
            // BedBlock.OCCUPIED is added so the state carries the occupied flag bed handling reads
            // and writes.
            registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(BedBlock.OCCUPIED, false));
        }

        @Override
        protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
            return CODEC;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FACING, BedBlock.OCCUPIED);
        }

        @Override
        protected VoxelShape getShape(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            return SHAPE;
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // Faces the placing player's horizontal direction.
            return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
        }

        @Override
        public boolean isBed(BlockState state, BlockGetter level, BlockPos pos, LivingEntity sleeper) {
            // Every state of this block counts as a bed for sleeping checks.
            return true;
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                Player player, BlockHitResult hit) {
            // The client consumes the click; sleeping is started on the server.
            if (level.isClientSide) return InteractionResult.CONSUME;
            // startSleepInBed returns either a problem or success; a problem with a message, such
            // as wrong time of day, goes to the action bar.
            player.startSleepInBed(pos).ifLeft(problem -> {
                if (problem.getMessage() != null) player.displayClientMessage(problem.getMessage(), true);
            });
            return InteractionResult.SUCCESS;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
            // Tooltip text only; nothing in this class applies the respawn effects.
            lines.add(Component.literal("Powered: respawn on it with full food and no respawn sickness (20,000 FE).")
                    .withStyle(ChatFormatting.GRAY));
            lines.add(Component.literal("Unpowered it works like a Wool Bed.").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /** Pull one bunk's charge from any side with a full 20k in it. */
    static boolean chargeBunk(ServerLevel level, BlockPos pos) {
        // Sides are tried in Direction order: down, up, north, south, west, east.
        for (Direction side : Direction.values()) {
            // Each neighbour is queried on its face toward the bunk.
            IEnergyStorage storage = level.getCapability(Capabilities.EnergyStorage.BLOCK,
                    pos.relative(side), side.getOpposite());
            // A neighbour holding less than the full charge is left untouched. The first side in
            // Direction order that holds it all is drained, over as many calls as its limit needs.
            if (storage == null || storage.getEnergyStored() < BUNK_CHARGE || storage.extractEnergy(BUNK_CHARGE, true) == 0) continue;
            for (int left = BUNK_CHARGE; left > 0; ) left -= storage.extractEnergy(left, false);
            return true;
        }
        // False when no neighbour holds a full BUNK_CHARGE; nothing is drained then.
        return false;
    }
}
