package dev.qualevex;

import com.mojang.serialization.Codec;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Food ages in the pack and goes bad unless it is kept cool. */
public final class Spoilage {
    private static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "andrew_tate_meter");

    /**
     * Game tick the stack was first stamped. It is saved and sent to clients, and because it is a
     * component, stacks with different stamps will not merge.
     */
    public static final Supplier<DataComponentType<Long>> MADE = COMPONENTS.registerComponentType(
            "made", b -> b.persistent(Codec.LONG).networkSynchronized(ByteBufCodecs.VAR_LONG));

    public static final DeferredItem<Item> SPOILED_MUSH = MeterItems.ITEMS.registerSimpleItem("spoiled_mush");

    /**
     * Ticks in one day. Raw meat at 1.5 days is 36,000 ticks before the multiplier.
     */
    static final long DAY = 24_000L;

    private Spoilage() {}

    /** Registers the components and the player tick and container listeners. */
    static void register(IEventBus modBus, IEventBus bus) {
        COMPONENTS.register(modBus);
        bus.addListener(Spoilage::tick);
        bus.addListener(Spoilage::opened);
    }

    // ---- what keeps how long, in days --------------------------------------------------------

    private static final java.util.Set<Item> RAW = java.util.Set.of(Items.BEEF, Items.PORKCHOP,
            Items.CHICKEN, Items.MUTTON, Items.RABBIT, Items.COD, Items.SALMON, Items.TROPICAL_FISH);
    private static final java.util.Set<Item> COOKED = java.util.Set.of(Items.COOKED_BEEF,
            Items.COOKED_PORKCHOP, Items.COOKED_CHICKEN, Items.COOKED_MUTTON, Items.COOKED_RABBIT,
            Items.COOKED_COD, Items.COOKED_SALMON, Items.MUSHROOM_STEW, Items.RABBIT_STEW,
            Items.BEETROOT_SOUP, Items.SUSPICIOUS_STEW, Items.BAKED_POTATO, Items.PUMPKIN_PIE,
            Items.CAKE);
    private static final java.util.Set<Item> PRODUCE = java.util.Set.of(Items.APPLE, Items.CARROT,
            Items.POTATO, Items.BEETROOT, Items.MELON_SLICE, Items.SWEET_BERRIES, Items.GLOW_BERRIES);

    /** The shelf life in ticks, or 0 for anything that does not spoil. */
    public static long shelf(ItemStack stack) {
        Item item = stack.getItem();
        // Salt cures: cured meat keeps for twenty days.
        if (item == Metalworks.SALTED_MEAT.get()) return (long) (480_000 * Balance.spoilMultiplier());
        double days = RAW.contains(item) ? 1.5 : COOKED.contains(item) ? 4
                : item == Items.BREAD ? 6
                : PRODUCE.contains(item) ? 5
                : 0;
        // Items in none of the sets get 0 and never spoil. Cooked food at multiplier 1 keeps 4 ×
        // 24,000 = 96,000 ticks.
        return (long) (days * DAY * Balance.spoilMultiplier());
    }

    /** 0 fresh, 1 rotten — or -1 when it does not spoil or has not been stamped yet. */
    public static double age(ItemStack stack, Level level) {
        long shelf = shelf(stack);
        Long made = stack.get(MADE.get());
        if (shelf <= 0 || made == null || level == null) return -1;
        // Never below 0, but not capped at 1, so a stack past its shelf life that has not been
        // replaced yet reads above 1.
        return Math.max(0, (double) (level.getGameTime() - made) / shelf);
    }

    /** Ages one slot and replaces it with rot once it has gone. Returns whether it changed. */
    static boolean check(Container container, int slot, Level level) {
        ItemStack stack = container.getItem(slot);
        long shelf = shelf(stack);
        if (shelf <= 0) return false;

        Long made = stack.get(MADE.get());
        long now = level.getGameTime();
        if (made == null) {
            // Freshly picked up or cooked: stamp it, rounded down to the start of its bucket so
            // stacks made close together still merge.
            long bucket = Math.max(1, shelf / 8);
            stack.set(MADE.get(), (now / bucket) * bucket);
            // Stamping counts as a change even though nothing has rotted.
            return true;
        }
        if (now - made < shelf) return false;

        // Raw meat and cooked dishes rot to flesh. Baked potato, pie, cake, bread, produce and
        // salted meat become mush.
        Item rot = RAW.contains(stack.getItem()) || (COOKED.contains(stack.getItem())
                && stack.getItem() != Items.BAKED_POTATO
                && stack.getItem() != Items.PUMPKIN_PIE
                && stack.getItem() != Items.CAKE)
                ? Items.ROTTEN_FLESH : SPOILED_MUSH.get();
        // The new stack keeps only the count, so the stamp and all other components are dropped.
        container.setItem(slot, new ItemStack(rot, stack.getCount()));
        return true;
    }

    private static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs every 40 ticks and never for creative players.
        if (player.isCreative() || player.tickCount % 40 != 0) return;
        Inventory inv = player.getInventory();
        boolean rotted = false;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            Item before = inv.getItem(i).getItem();
            // Only a change of item counts as rotting, because a fresh stamp also returns true.
            if (check(inv, i, player.level()) && inv.getItem(i).getItem() != before) rotted = true;
        }
        // The true flag shows the message above the hotbar instead of in chat.
        if (rotted) player.displayClientMessage(
                net.minecraft.network.chat.Component.literal("Something in your pack has gone off."), true);
    }

    // ---- cold storage ------------------------------------------------------------------------

    /** Credits the time spent cold to food in the opened containers, then ages every slot. */
    private static void opened(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        IdentityHashMap<Container, Double> cooling = new IdentityHashMap<>();
        for (net.minecraft.world.inventory.Slot s : event.getContainer().slots) {
            // Only the opened container's own slots are handled here. The player's inventory ages
            // in the tick handler.
            if (s.container == player.getInventory()) continue;
            // Call chill once per container. It re-stamps the seen time, so a second call would
            // find no time elapsed and overwrite the banked credit with 0.
            double cool = cooling.computeIfAbsent(s.container, c -> chill(c, player.level()));
            if (cool < 1) {
                ItemStack stack = s.container.getItem(s.getContainerSlot());
                Long made = stack.get(MADE.get());
                Long banked = SAVED.get(s.container);
                // Time spent cold does not count against it.
                if (made != null && banked != null && banked > 0) {
                    // Pushes the stamp forward by the banked ticks, capped at the current time.
                    stack.set(MADE.get(), Math.min(player.level().getGameTime(), made + banked));
                }
            }
            // Every slot is checked, warm or cold, so unstamped food in storage gets stamped here.
            check(s.container, s.getContainerSlot(), player.level());
        }
        // Banked credit is spent on this open only.
        SAVED.clear();
    }

    /**
     * Ticks of ageing saved per container. Filled by chill, read by opened and cleared after each
     * open. Keyed by identity.
     */
    private static final Map<Container, Long> SAVED = new IdentityHashMap<>();

    /**
     * The rate food ages at in this container, 1 for normal storage and lower when it is kept
     * cold. Banks the ticks saved since the container was last seen.
     */
    static double chill(Container container, Level level) {
        // A double chest is two block entities behind one container, so both halves are found
        // and stamped.
        java.util.ArrayList<BlockEntity> tiles = new java.util.ArrayList<>();
        if (container instanceof BlockEntity be) {
            tiles.add(be);
        } else if (container instanceof CompoundContainer) {
            // Any Container-typed field of the compound that holds a block entity counts as a
            // half. A field that cannot be read is left out.
            for (Field field : CompoundContainer.class.getDeclaredFields()) {
                if (!Container.class.isAssignableFrom(field.getType())) continue;
                try {
                    field.setAccessible(true);
                    if (field.get(container) instanceof BlockEntity be) tiles.add(be);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
        }
        // Containers without a block entity never keep food cold.
        if (tiles.isEmpty()) return 1;

        BlockEntity primary = tiles.get(0);
        // Rate and last-seen time come from the first half only.
        double rate = rate(level, primary.getBlockPos());
        long now = level.getGameTime();
        net.minecraft.nbt.CompoundTag data = primary.getPersistentData();
        // The first sighting uses the current time, so nothing is banked for time before the
        // container was seen.
        long seen = data.contains("tm_seen") ? data.getLong("tm_seen") : now;
        // Re-stamped whatever the verdict.
        for (BlockEntity be : tiles) {
            be.getPersistentData().putLong("tm_seen", now);
            be.setChanged();
        }
        // Saved ticks = elapsed × (1 − rate). For example, 8,000 ticks at 0.25 banks 6,000.
        if (rate < 1) SAVED.put(container, (long) ((now - seen) * (1 - rate)));
        return rate;
    }

    /**
     * How fast food ages at this spot: 0.25 next to ice or snow, 0.5 in a snowy biome or at least
     * three blocks below the surface, 1.0 otherwise.
     */
    public static double rate(Level level, BlockPos pos) {
        // Any of the six neighbours counts, and this takes priority over biome and depth.
        for (Direction side : Direction.values()) {
            var state = level.getBlockState(pos.relative(side));
            if (state.is(BlockTags.ICE) || state.is(net.minecraft.world.level.block.Blocks.SNOW_BLOCK)
                    || state.is(net.minecraft.world.level.block.Blocks.POWDER_SNOW)) {
                return 0.25;
            }
        }
        Holder<Biome> biome = level.getBiome(pos);
        if (biome.value().coldEnoughToSnow(pos)) return 0.5;
        int skyline = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
        // Depth is measured from the top motion-blocking block in the column, ignoring leaves, so
        // a spot under trees alone is not underground.
        return skyline - pos.getY() >= 3 ? 0.5 : 1.0;
    }
}
