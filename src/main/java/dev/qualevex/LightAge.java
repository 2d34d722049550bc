package dev.qualevex;

import com.mojang.serialization.MapCodec;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.furnace.FurnaceFuelBurnTimeEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Early-age survival rules: torches that burn out, food that chars in furnaces, firedamp
 * pockets below y 0, canaries, beds that need a sealed room, and waterskins.
 */
public final class LightAge {
	private LightAge() { }

	private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("andrew_tate_meter");

	/** Shared properties of the dead torch blocks. */
	private static BlockBehaviour.Properties torch() {
		return BlockBehaviour.Properties.of().noCollission().instabreak()
				.sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY);
	}

	/** Torches that were put out and can be lit again. */
	public static final DeferredBlock<DeadTorch> UNLIT_TORCH = BLOCKS.register("unlit_torch",
			() -> new DeadTorch(torch()));
	public static final DeferredBlock<DeadWallTorch> UNLIT_WALL_TORCH = BLOCKS.register("unlit_wall_torch",
			() -> new DeadWallTorch(torch()));

	/** Torches that burned down. */
	public static final DeferredBlock<DeadTorch> BURNT_TORCH = BLOCKS.register("burnt_torch",
			() -> new DeadTorch(torch()));
	public static final DeferredBlock<DeadWallTorch> BURNT_WALL_TORCH = BLOCKS.register("burnt_wall_torch",
			() -> new DeadWallTorch(torch()));
	/** Item forms of the dead torches. */
	public static final DeferredItem<Item> UNLIT_TORCH_ITEM = MeterItems.ITEMS.registerItem("unlit_torch",
			p -> new StandingAndWallBlockItem(UNLIT_TORCH.get(), UNLIT_WALL_TORCH.get(),
					p, Direction.DOWN), new Item.Properties());
	public static final DeferredItem<Item> BURNT_TORCH_ITEM = MeterItems.ITEMS.registerItem("burnt_torch",
			p -> new StandingAndWallBlockItem(BURNT_TORCH.get(), BURNT_WALL_TORCH.get(),
					p, Direction.DOWN), new Item.Properties());

	/** Food burnt in a furnace: one point of hunger, no saturation. */
	public static final DeferredItem<Item> CHARRED_FOOD = MeterItems.ITEMS.registerItem("charred_food",
			Item::new, new Item.Properties().food(new FoodProperties.Builder().nutrition(1).saturationModifier(0.0F).build()));

	/** A caged canary: goes quiet in firedamp and dies if the player stays in it. */
	public static final DeferredItem<CanaryCage> CANARY_CAGE = MeterItems.ITEMS.registerItem("canary_cage",
			CanaryCage::new, new Item.Properties().stacksTo(1));
	/** What she is, afterwards. */
	public static final DeferredItem<Item> DEAD_CANARY_CAGE = MeterItems.ITEMS.registerSimpleItem("dead_canary_cage",
			new Item.Properties().stacksTo(1));

	/** A simple two-block bed. */
	public static final DeferredBlock<HideBed> HIDE_BED = BLOCKS.register("hide_bed",
			() -> new HideBed(BlockBehaviour.Properties.of().strength(0.4F)
					.sound(SoundType.WOOD).noOcclusion().pushReaction(PushReaction.DESTROY)));
	public static final DeferredItem<BlockItem> HIDE_BED_ITEM = MeterItems.ITEMS.registerSimpleBlockItem(HIDE_BED,
			new Item.Properties().stacksTo(1));

	/** A waterskin holding three drinks; each point of damage is one drink taken. */
	public static final DeferredItem<Waterskin> WATERSKIN = MeterItems.ITEMS.registerItem("waterskin",
			Waterskin::new, new Item.Properties().durability(3));

	/** Torch burn time and the interval between burnout checks, in ticks. */
	public static final int TORCH_TICKS = 48000;
	public static final int TORCH_CHECK = 600;
	/** Seconds each player has spent in firedamp. */
	private static final Map<Player, Integer> GAS = new WeakHashMap<>();

	static void register(IEventBus modBus, IEventBus bus) {
		// Blocks are registered on the mod bus. The event listeners go on the other bus.
		BLOCKS.register(modBus);
		bus.addListener(LightAge::placed);
		bus.addListener(LightAge::useOnBlock);
		bus.addListener(LightAge::smelted);
		bus.addListener(LightAge::fuel);
		bus.addListener(LightAge::tick);
		bus.addListener(LightAge::canSleep);
		bus.addListener(LightAge::fall);
	}

	/** A standing torch that shows no flame or smoke. */
	public static class DeadTorch extends net.minecraft.world.level.block.TorchBlock {
		DeadTorch(BlockBehaviour.Properties properties) {
			// The superclass requires a particle type. animateTick is overridden below, so none is
			// ever shown.
			super(net.minecraft.core.particles.ParticleTypes.SMOKE, properties);
		}

		@Override
		public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
			// no particles
		}
	}

	public static class DeadWallTorch extends net.minecraft.world.level.block.WallTorchBlock {
		DeadWallTorch(BlockBehaviour.Properties properties) {
			super(net.minecraft.core.particles.ParticleTypes.SMOKE, properties);
		}

		@Override
		public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
		}
	}

	/** Whether this state is one of the things we let run down a timer. */
	static boolean litTorch(BlockState state) {
		return state.is(Blocks.TORCH) || state.is(Blocks.WALL_TORCH);
	}

	/** Swap across orientation, wall torches keep which way they were leaning. */
	static BlockState swap(BlockState from, Block standing, Block wall) {
		// Only wall torch states carry FACING. Everything else maps to the standing block's
		// default state.
		if (from.getBlock() instanceof net.minecraft.world.level.block.WallTorchBlock) {
			return wall.defaultBlockState().setValue(
					net.minecraft.world.level.block.WallTorchBlock.FACING,
					from.getValue(net.minecraft.world.level.block.WallTorchBlock.FACING));
		}
		return standing.defaultBlockState();
	}

	/** Burnout time of each lit torch in a level, keyed by packed position. */
	static final class Torches extends SavedData {
		final Map<Long, Long> until = new HashMap<>();

		static Torches of(ServerLevel level) {
			return level.getDataStorage().computeIfAbsent(
					new Factory<>(Torches::new, Torches::load, null), "andrew_tate_meter_torches");
		}

		static Torches load(CompoundTag tag, HolderLookup.Provider registries) {
			Torches torches = new Torches();
			ListTag list = tag.getList("t", Tag.TAG_LONG); // long tags: pos, time, repeating
			// Entries alternate position and time. A trailing unpaired entry is ignored.
			for (int i = 0; i + 1 < list.size(); i += 2) {
				torches.until.put(((net.minecraft.nbt.LongTag) list.get(i)).getAsLong(),
						((net.minecraft.nbt.LongTag) list.get(i + 1)).getAsLong());
			}
			return torches;
		}

		@Override
		public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
			ListTag list = new ListTag();
			until.forEach((pos, time) -> {
				list.add(net.minecraft.nbt.LongTag.valueOf(pos));
				list.add(net.minecraft.nbt.LongTag.valueOf(time));
			});
			tag.put("t", list);
			return tag;
		}
	}

	/** Starts a torch's burn timer and schedules its first check. */
	static void ignite(ServerLevel level, BlockPos pos) {
		Torches torches = Torches.of(level);
		// For example, 40 minutes gives 40 * 1200 = 48000 ticks from now. Lighting the same
		// position again replaces its old time.
		torches.until.put(pos.asLong(), level.getGameTime()
				+ (long) (Balance.torchMinutes() * 1200.0)); // 1200 ticks per minute
		torches.setDirty();
		// This reads the block now at pos, so callers must set the lit torch first. useOnBlock
		// swaps the block before calling for this reason.
		level.scheduleTick(pos, level.getBlockState(pos).getBlock(), TORCH_CHECK);
	}

	/**
	 * A scheduled check: the torch burns out when its time is up, may go out in rain,
	 * and otherwise is checked again later.
	 */
	public static void torchTick(BlockState state, ServerLevel level, BlockPos pos) {
		if (!litTorch(state)) {
			return; 
		}
		Torches torches = Torches.of(level);
		Long until = torches.until.get(pos.asLong());
		// An untracked torch is not rescheduled, so it is never checked again.
		if (until == null) {
			return; // not a tracked torch
		}
		// Burnout is checked before rain, so a torch past its time becomes burnt, not unlit.
		if (level.getGameTime() >= until) {
			torches.until.remove(pos.asLong());
			torches.setDirty();
			level.setBlockAndUpdate(pos, swap(state, BURNT_TORCH.get(), BURNT_WALL_TORCH.get()));
			level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.3F, 1.6F);
			return;
		}
		// This runs every TORCH_CHECK ticks (600, or 30 seconds), so a torch in rain has an even
		// chance of going out at each check.
		if (level.isRainingAt(pos) && level.getRandom().nextInt(2) == 0) {
			torches.until.remove(pos.asLong());
			torches.setDirty();
			level.setBlockAndUpdate(pos, swap(state, UNLIT_TORCH.get(), UNLIT_WALL_TORCH.get()));
			level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.4F, 1.2F);
			return;
		}
		level.scheduleTick(pos, state.getBlock(), TORCH_CHECK);
	}

	/** Starts the timer of a placed torch, and ignites firedamp when a flame is placed in it. */
	private static void placed(BlockEvent.EntityPlaceEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level)) {
			return;
		}
		BlockState state = event.getPlacedBlock();
		if (litTorch(state)) {
			ignite(level, event.getPos());
		}

		// An open flame placed inside a gas pocket sets it off.
		if (event.getEntity() instanceof Player player
				&& ((state.is(Blocks.TORCH) || state.is(Blocks.WALL_TORCH)
					|| (state.getBlock()
						instanceof CampfireBlock
						&& state.getValue(CampfireBlock.LIT)))
				&& inGas(level, event.getPos()))) {
			// The explosion is centred on the placed flame, so the spent cube surrounds that
			// block.
			firedamp(level, event.getPos(), player);
		}
	}

	/** Whether the block can light an unlit torch held against it. */
	static boolean flame(BlockState state, Level level, BlockPos pos) {
		// && binds before ||, so a campfire counts only when lit.
		return litTorch(state) || state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE) || state.is(Blocks.LAVA)
				|| state.getBlock() instanceof CampfireBlock && state.getValue(CampfireBlock.LIT)
				|| level.getFluidState(pos).is(FluidTags.LAVA) || state.is(Blocks.LANTERN);
	}

	/**
	 * Relights unlit torches: held ones against a flame, placed ones with a torch,
	 * flint and steel or a fire charge.
	 */
	private static void useOnBlock(PlayerInteractEvent.RightClickBlock event) {
		Level level = event.getLevel();
		BlockPos pos = event.getPos();
		BlockState state = level.getBlockState(pos);
		ItemStack held = event.getItemStack();
		Player player = event.getEntity();
		if (held.is(UNLIT_TORCH_ITEM.get()) && flame(state, level, pos)) {
			event.setCanceled(true);
			// The client reports success too, so the hand swings, while only the server changes
			// anything.
			event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide));
			if (!level.isClientSide) {
				// The whole held stack becomes lit torches of the same count. These are only timed
				// once placed.
				player.setItemInHand(event.getHand(), new ItemStack(Items.TORCH, held.getCount()));
				level.playSound(null, pos, SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.5F, 1.6F);
			}
			return;
		}
		// Lighting a placed unlit torch restarts a full burn timer through ignite.
		boolean coldTorch = state.is(UNLIT_TORCH.get()) || state.is(UNLIT_WALL_TORCH.get());
		if (coldTorch && (held.is(Items.TORCH) || held.is(Items.FLINT_AND_STEEL) || held.is(Items.FIRE_CHARGE))) {
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide));
			if (level instanceof ServerLevel server) {
				server.setBlockAndUpdate(pos, swap(state, Blocks.TORCH, Blocks.WALL_TORCH));
				ignite(server, pos);
				if (held.is(Items.FLINT_AND_STEEL)) {
					held.hurtAndBreak(1, player,
							event.getHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND
									: EquipmentSlot.OFFHAND);
				}
				if (held.is(Items.FIRE_CHARGE)) {
					held.consume(1, player);
				}
				level.playSound(null, pos, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 0.6F, 1.3F);
			}
		}
	}

	/** Food taken from a furnace has a one in four chance per item of coming out charred. */
	private static void smelted(net.neoforged.neoforge.event.entity.player.PlayerEvent.ItemSmeltedEvent event) {
		// Only FurnaceMenu counts. A smoker has its own menu and a campfire has none, so neither
		// chars food.
		if (!(event.getEntity() instanceof ServerPlayer player)
				|| !(player.containerMenu instanceof net.minecraft.world.inventory.FurnaceMenu)) {
			return;
		}
		ItemStack out = event.getSmelting();
		if (out.getFoodProperties(player) == null) {
			return;
		}
		int charred = 0;
		// Each item rolls on its own, so a stack of 8 chars 2 on average and may char none or all.
		for (int i = 0; i < out.getCount(); i++) {
			if (player.getRandom().nextFloat() < 0.25F) {
				charred++;
			}
		}
		if (charred == 0) {
			return;
		}
		// This shrinks the stack being taken out, so the charred items replace cooked ones rather
		// than adding to them.
		out.shrink(charred);
		ItemStack black = new ItemStack(CHARRED_FOOD.get(), charred);
		if (!player.addItem(black)) {
			player.drop(black, false);
		}
		player.displayClientMessage(
				Component.literal(charred + " came out burnt. A Smoker or campfire won't char food."), true);
	}

	/** Halves the burn time of fuel used for a recipe, keeping at least one tick. */
	private static void fuel(FurnaceFuelBurnTimeEvent event) {
		if (event.getRecipeType() != null && event.getBurnTime() > 0) {
			// For example, 1600 becomes 800. A burn time of 1 would halve to 0, so it is kept at
			// 1.
			event.setBurnTime(Math.max(1, event.getBurnTime() / 2));
		}
	}

	/**
	 * Warms a furnace by one point per lit tick and cools it by two per unlit tick, up to 600.
	 * The block entity is marked changed only every 20 points or when fully warm. Returns
	 * whether the furnace is fully warm.
	 */
	public static boolean warm(net.minecraft.world.level.block.entity.BlockEntity furnace, boolean lit) {
		CompoundTag tag = furnace.getPersistentData();
		int before = tag.getInt("tm_warmth");
		int warmth = lit ? Math.min(600, before + 1)
				: Math.max(0, before - 2);
		if (warmth != before) {
			tag.putInt("tm_warmth", warmth);
			// Warmth moves by 1 or 2, so it passes multiples of 20 often. An odd value cooling by
			// 2 skips them until it clamps at 0. From cold, 600 lit ticks make it fully warm, and
			// 300 unlit ticks cool it back to 0.
			if (warmth % 20 == 0 || warmth == 600) {
				furnace.setChanged();
			}
		}
		return warmth >= 600;
	}

	/** Positions around ignited pockets, so a pocket only goes off once. */
	static final class Spent extends SavedData {
		final Set<Long> pockets = new HashSet<>();

		static Spent of(ServerLevel level) {
			return level.getDataStorage().computeIfAbsent(
					new Factory<>(Spent::new, Spent::load, null), "andrew_tate_meter_firedamp");
		}

		static Spent load(CompoundTag tag, HolderLookup.Provider registries) {
			Spent spent = new Spent();
			for (long pos : tag.getLongArray("p")) {
				spent.pockets.add(pos);
			}
			return spent;
		}

		@Override
		public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
			tag.putLongArray("p", pockets.stream().mapToLong(Long::longValue).toArray());
			return tag;
		}
	}

	/**
	 * Whether a position below y 0 in the overworld lies within four blocks of an unspent
	 * gas pocket. Pockets are derived from the world seed, not placed.
	 */
	static boolean inGas(Level level, BlockPos pos) {
		// The level is cast to ServerLevel below, so this must only be called with a server level.
		if (level.dimension() != Level.OVERWORLD || pos.getY() >= 0) {
			return false;
		}
		// At most one pocket per chunk, in one of four chunks; the surrounding 3x3 chunks are checked.
		int cx = pos.getX() >> 4;
		int cz = pos.getZ() >> 4;
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				// The chunk products are added before the XOR, since + binds tighter than ^, so
				// the seed is worldSeed ^ (cx * 341873128712 + cz * 132897987541). Changing the
				// multipliers or the order of the nextInt draws below moves every pocket in
				// existing worlds.
				long seed = ((ServerLevel) level).getSeed()
						^ ((cx + dx) * 341873128712L) + ((cz + dz) * 132897987541L);
				RandomSource random = RandomSource.create(seed);
				if (random.nextInt(4) != 0) {
					continue;
				}
				BlockPos centre = new BlockPos(
						((cx + dx) << 4) + random.nextInt(16), -56 + random.nextInt(52),
						((cz + dz) << 4) + random.nextInt(16)); // between y -56 and -5
				if (centre.distSqr(pos) <= 4.0 * 4.0
						&& !Spent.of((ServerLevel) level).pockets.contains(centre.asLong())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Ignites the pocket: marks the area around it as spent and sets off a small fiery explosion. */
	static void firedamp(ServerLevel level, BlockPos pos, Player player) {
		Spent spent = Spent.of(level);
		// inGas needs distSqr <= 16, which keeps each axis of a matching pocket centre within four
		// of pos. So this 9x9x9 cube (729 positions) always contains that centre, and inGas skips
		// the pocket from then on.
		BlockPos.betweenClosedStream(pos.offset(-4, -4, -4), pos.offset(4, 4, 4))
				.forEach(at -> spent.pockets.add(at.asLong()));
		spent.setDirty();
		level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
				2.0F, true, Level.ExplosionInteraction.TNT);
		if (player instanceof ServerPlayer server) {
			server.displayClientMessage(Component.literal(
					"FIREDAMP  /  The gas caught your flame.").withStyle(ChatFormatting.RED), true);
			LabTrigger.fire(server, "firedamp");
		}
	}

	/** Whether the player holds a torch or lantern in either hand. */
	static boolean holdingFlame(Player player) {
		return player.getMainHandItem().is(Items.TORCH) || player.getOffhandItem().is(Items.TORCH)
				|| player.getMainHandItem().is(Items.LANTERN) || player.getOffhandItem().is(Items.LANTERN);
	}

	/**
	 * Once a second: a held flame in gas ignites it, and the first canary cage carried reacts
	 * to the time spent in gas.
	 */
	private static void tick(PlayerTickEvent.Post event) {
		// Spectators are skipped entirely. Everyone else is handled once every 20 ticks.
		if (!(event.getEntity() instanceof ServerPlayer player) || player.isSpectator()
				|| player.tickCount % 20 != 0) {
			return;
		}
		ServerLevel level = player.serverLevel();
		boolean gas = inGas(level, player.blockPosition());
		// Creative players never ignite gas but still count time in it, so their canaries still
		// react.
		if (gas && holdingFlame(player) && !player.isCreative()) {
			firedamp(level, player.blockPosition(), player);
			// The count is cleared, so the canary starts over after the blast.
			GAS.remove(player);
			return;
		}
		// There is one check per 20 ticks, so this counts seconds in gas. Leaving gas resets it to
		// 0.
		int seconds = gas ? GAS.merge(player, 1, Integer::sum) : 0;
		if (!gas) {
			GAS.remove(player);
		}
		Inventory inventory = player.getInventory();
		for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
			if (!inventory.getItem(slot).is(CANARY_CAGE.get())) {
				continue;
			}
			if (seconds == 1) {
				player.displayClientMessage(Component.literal("The canary has gone quiet.")
						.withStyle(ChatFormatting.YELLOW), true);
			}
			// Only the first live cage is handled per check. On later checks in gas the count is
			// still 10 or more, so the next live cage dies too.
			if (seconds >= 10) {
				inventory.setItem(slot, new ItemStack(DEAD_CANARY_CAGE.get()));
				player.displayClientMessage(Component.literal("The canary is dead. Get out. No flames.")
						.withStyle(ChatFormatting.RED), true);
			} else if (!gas && player.getRandom().nextInt(12) == 0) {
				level.playSound(null, player.blockPosition(), SoundEvents.PARROT_AMBIENT, SoundSource.PLAYERS,
						0.4F, 1.8F);
			}
			break;
		}
	}

	public static final class CanaryCage extends Item {
		CanaryCage(Properties properties) { super(properties); }

		@Override
		public void appendHoverText(ItemStack stack, TooltipContext context,
				List<Component> lines, TooltipFlag flag) {
			lines.add(Component.literal("Sings in clean air. Falls silent in firedamp, then dies.")
					.withStyle(ChatFormatting.GRAY));
		}
	}

	/**
	 * Whether the bed stands in a lit, enclosed room with a door. Flood-fills the air from the
	 * block above the bed; the sky, more than 256 blocks, or air more than 12 blocks away fail it.
	 */
	static boolean sealedRoom(Level level, BlockPos bed) {
		BlockPos start = bed.above();
		// Only block light counts, read at the cell above the bed, so sunlight through a window
		// does not light a room.
		if (level.getBrightness(LightLayer.BLOCK, start) < 8) {
			return false;
		}
		Set<BlockPos> seen = new HashSet<>();
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		queue.add(start);
		boolean door = false;
		while (!queue.isEmpty()) {
			BlockPos at = queue.poll();
			// A position can be queued more than once before it is visited. This drops the
			// repeats, so each cell counts once toward the 256 limit.
			if (!seen.add(at)) {
				continue;
			}
			if (seen.size() > 256 || level.canSeeSky(at)) {
				return false; // too big to be a room, or open to the sky
			}
			for (Direction side : Direction.values()) {
				BlockPos next = at.relative(side);
				if (seen.contains(next)) {
					continue;
				}
				BlockState state = level.getBlockState(next);
				if (state.getBlock() instanceof DoorBlock) {
					door = true; // doors count but are not walked through
				} else if (state.isCollisionShapeFullBlock(level, next) || state.getBlock() instanceof BedBlock
						|| state.is(HIDE_BED.get()) || state.is(Metalworks.RECOVERY_BUNK.get())) {
					// walls and beds bound the room
				} else if (next.distManhattan(start) > 12) {
					return false; // air reaching this far is not a closed room
				} else {
					queue.add(next);
				}
			}
		}
		// An enclosed room with no door beside its air still fails.
		return door;
	}

	private static void canSleep(CanPlayerSleepEvent event) {
		BlockState state = event.getLevel().getBlockState(event.getPos());
		// Vanilla beds are held to the sealed-room rule too.
		boolean bed = state.getBlock() instanceof BedBlock || state.is(HIDE_BED.get())
				|| state.is(Metalworks.RECOVERY_BUNK.get());
		// A problem is only added when none is set, so vanilla reasons still show. Creative
		// players are exempt.
		if (bed && event.getProblem() == null && !event.getEntity().isCreative()
				&& !sealedRoom(event.getLevel(), event.getPos())) {
			event.setProblem(Player.BedSleepingProblem.OTHER_PROBLEM);
			event.getEntity().displayClientMessage(Component.literal(
					"A bed needs a sealed room: walls, a roof, a door and light."), true);
		}
	}

	/** A two-block bed, nine pixels high, with its head in the direction the placer faces. */
	public static final class HideBed extends HorizontalDirectionalBlock {
		public static final MapCodec<HideBed> CODEC = simpleCodec(HideBed::new);
		public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;
		private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 9, 16);

		HideBed(BlockBehaviour.Properties properties) {
			super(properties);
			registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
					.setValue(PART, BedPart.FOOT).setValue(BedBlock.OCCUPIED, false));
		}

		@Override
		protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
			return CODEC;
		}

		@Override
		protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
			builder.add(FACING, PART, BedBlock.OCCUPIED);
		}

		@Override
		protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
			return SHAPE;
		}

		@Override
		public boolean isBed(BlockState state, BlockGetter level, BlockPos pos, LivingEntity sleeper) {
			return true;
		}

		@Override
		public BlockState getStateForPlacement(BlockPlaceContext context) {
			Direction facing = context.getHorizontalDirection();
			BlockPos head = context.getClickedPos().relative(facing);
			// Returning null stops the placement when the head cell is blocked or outside the
			// world border.
			return context.getLevel().getBlockState(head).canBeReplaced(context)
					&& context.getLevel().getWorldBorder().isWithinBounds(head)
							? defaultBlockState().setValue(FACING, facing) : null;
		}

		@Override
		public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
			super.setPlacedBy(level, pos, state, placer, stack);
			if (!level.isClientSide) {
				// Only the server places the head. Flag 3 sends a block update and syncs the
				// change to clients.
				level.setBlock(pos.relative(state.getValue(FACING)), state.setValue(PART, BedPart.HEAD), 3);
			}
		}

		private static Direction toOther(BedPart part, Direction facing) {
			// The head lies in the facing direction from the foot, so the foot looks forward and
			// the head looks back.
			return part == BedPart.FOOT ? facing : facing.getOpposite();
		}

		@Override
		protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
				LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
			// Each half checks the cell where its partner should be. If the partner is gone or is
			// the same part, this half turns to air, so breaking either half removes both.
			if (direction == toOther(state.getValue(PART), state.getValue(FACING))) {
				return neighbor.is(this) && neighbor.getValue(PART) != state.getValue(PART)
						? state : Blocks.AIR.defaultBlockState();
			}
			return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
		}

		@Override
		protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
				Player player, BlockHitResult hit) {
			if (level.isClientSide) {
				return InteractionResult.CONSUME;
			}
			// Sleeping always starts at the head block, whichever half was clicked.
			BlockPos head = state.getValue(PART) == BedPart.HEAD ? pos
					: pos.relative(state.getValue(FACING));
			// No sleeping in dimensions that are not natural.
			if (!level.dimensionType().natural()) {
				player.displayClientMessage(Component.literal("You can't settle down here."), true);
				return InteractionResult.SUCCESS;
			}
			player.startSleepInBed(head).ifLeft(problem -> {
				if (problem.getMessage() != null) {
					player.displayClientMessage(problem.getMessage(), true);
				}
			});
			return InteractionResult.SUCCESS;
		}

		@Override
		public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
			lines.add(Component.literal("Needs a sealed room. Respawn: 48-96 blocks from it").withStyle(ChatFormatting.GRAY));
		}
	}

	/**
	 * A waterskin of three drinks. It refills from a water source, and refilled water is raw
	 * and may make the drinker sick.
	 */
	public static final class Waterskin extends Item {
		Waterskin(Properties properties) {
			super(properties);
		}

		/** Drinks left: the maximum damage minus the damage taken. */
		static int drinks(ItemStack stack) {
			return stack.getMaxDamage() - stack.getDamageValue();
		}

		@Override
		public UseAnim getUseAnimation(ItemStack stack) {
			return UseAnim.DRINK;
		}

		@Override
		public int getUseDuration(ItemStack stack, LivingEntity entity) {
			return 32;
		}

		@Override
		public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
			ItemStack stack = player.getItemInHand(hand);
			// Refill when looking at a water source within four blocks.
			Vec3 eye = player.getEyePosition();
			BlockHitResult hit = level.clip(new ClipContext(eye,
					eye.add(player.getViewVector(1.0F).scale(4.0)),
					ClipContext.Block.OUTLINE, ClipContext.Fluid.SOURCE_ONLY, player));
			// SOURCE_ONLY with a four-block ray means flowing water does not refill. A full skin
			// (damage 0) is not refilled here and goes on to drinking.
			if (hit.getType() == HitResult.Type.BLOCK
					&& level.getFluidState(hit.getBlockPos()).is(FluidTags.WATER)
					&& stack.getDamageValue() > 0) {
				stack.setDamageValue(0);
				// This replaces all custom data with the raw flag. A skin that was never refilled
				// has no flag, so it never makes the drinker sick.
				stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tagged(true)));
				level.playSound(player, player.blockPosition(), SoundEvents.BOTTLE_FILL,
						SoundSource.PLAYERS, 1.0F, 0.8F);
				return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
			}
			// An empty skin can still be refilled above, but it cannot be drunk from.
			if (drinks(stack) <= 0) {
				return InteractionResultHolder.fail(stack);
			}
			player.startUsingItem(hand);
			return InteractionResultHolder.consume(stack);
		}

		private static CompoundTag tagged(boolean raw) {
			CompoundTag tag = new CompoundTag();
			tag.putBoolean("tm_raw", raw);
			return tag;
		}

		@Override
		public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
			// Drinks are checked again here because the skin can lose a drink while it is in use,
			// for example from a fall.
			if (entity instanceof ServerPlayer player && drinks(stack) > 0) {
				Thirst.add(player, 3);
				// The drinks check stops damage at 3, so the skin ends up empty, not broken.
				stack.setDamageValue(stack.getDamageValue() + 1); 
				CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
				if (data.copyTag().getBoolean("tm_raw")) {
					Thirst.maybeSick(player);
				}
			}
			return stack;
		}

		@Override
		public boolean isBarVisible(ItemStack stack) {
			return true; // the bar shows the drinks left
		}

		@Override
		public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines,
				TooltipFlag flag) {
			lines.add(Component.literal(drinks(stack) + "/3 drinks. Use on water to refill (raw water can make you sick).")
					.withStyle(ChatFormatting.GRAY));
		}
	}

	/** A fall of more than four blocks spills one drink from every waterskin in the main inventory. */
	private static void fall(net.neoforged.neoforge.event.entity.living.LivingFallEvent event) {
		// A fall of exactly four blocks spills nothing.
		if (!(event.getEntity() instanceof ServerPlayer player) || event.getDistance() <= 4.0F) {
			return;
		}
		// items holds the main inventory and hotbar. The offhand and armour slots are not touched.
		for (ItemStack stack : player.getInventory().items) {
			if (stack.is(WATERSKIN.get()) && Waterskin.drinks(stack) > 0) {
				stack.setDamageValue(stack.getDamageValue() + 1);
			}
		}
	}

}
