/*
 * Tracks a per-player thirst value stored under the "thirst" key of LabData, defaulting to MAX
 * when absent. A server-side per-tick listener turns a per-second drain rate into whole-point
 * losses, blocks sprinting at zero and deals dry-out damage there. Drinking finished items,
 * sipping from source water and the BoiledWater item raise it through add. Plain water can roll
 * for the dysentery effect registered here. register must be called so the effect and the three
 * game-bus listeners exist.
 */
package dev.qualevex;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Thirst: a hidden stat on a 0..MAX scale (Balance.thirstEnabled). It drains
 *  over time, faster when sprinting, in heat or with dysentery. At the bottom
 *  sprinting stops and the player takes dry-out damage. */
public final class Thirst {
    private Thirst() {}

    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "andrew_tate_meter");
    /** Drinking unclean water risks the runs. */
    public static final DeferredHolder<MobEffect, MobEffect> DYSENTERY = EFFECTS.register("dysentery",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x6B5532) {});
    /** The answer to water sickness: clean to drink. */
    public static final DeferredItem<BoiledWater> BOILED_WATER =
            MeterItems.ITEMS.registerItem("boiled_water", BoiledWater::new,
                    new Item.Properties().stacksTo(16).craftRemainder(Items.GLASS_BOTTLE));
    /**
     * Upper bound for stored thirst; add clamps to 0..MAX, and level reports MAX for a player with
     * no stored value.
     */
    public static final int MAX = 10;

    /** Fractional drain owed per player, paid out one point at a time. */
    private static final Map<Player, Double> DRAIN = new WeakHashMap<>();
    /**
     * Game time of each player's last accepted sip, used by sip to space sips 15 ticks apart.
     */
    private static final Map<Player, Long> LAST_SIP = new WeakHashMap<>();

    /**
     * The effect register goes on the mod bus; tick, drank and respawn listen on the game bus.
     */
    static void register(IEventBus modBus, IEventBus bus) {
        EFFECTS.register(modBus);
        bus.addListener(Thirst::tick);
        bus.addListener(Thirst::drank);
        bus.addListener(Thirst::respawn);
    }

    /** Current thirst; full when never set. */
    public static int level(Player player) {
        CompoundTag d = LabData.read(player);
        return d.contains("thirst") ? d.getInt("thirst") : MAX;
    }

    /** True when thirst applies to this player and the bar is empty. */
    public static boolean parched(Player player) {
        return Balance.thirstEnabled() && !player.isCreative() && !player.isSpectator()
                && level(player) <= 0;
    }

    /** Shifts thirst by the given amount, clamped to 0..MAX. */
    static void add(ServerPlayer player, int amount) {
        // Out-of-range sums are clamped rather than rejected: at 9, add(+3) stores 10, and at 1,
        // add(-4) stores 0.
        int next = Math.clamp(level(player) + amount, 0, MAX);
        LabData.edit(player, d -> d.putInt("thirst", next));
    }

    private static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!Balance.thirstEnabled() || player.isCreative() || player.isSpectator()
            || !player.isAlive()) {
            return;
        }
        // No sprinting with an empty bar.
        if (player.isSprinting() && level(player) <= 0) {
            player.setSprinting(false);
        }
        // Drain is worked out once a second.
        if (player.tickCount % 20 != 0) return;
        // Baseline of one point per 120 seconds; sprinting adds three more 120ths, draining one
        // point per 30 seconds.
        double rate = 1.0 / 120;
        if (player.isSprinting()) rate += 1.0 / 40;
        // Daytime heat adds 1/80 only when the player is hot, has no heatstroke and is outside the
        // Nether; with heatstroke or in the Nether the larger 1/40 applies instead, day or night,
        // and the two never stack.
        if (Ordeal.hot(player) && !(player.hasEffect(Ordeal.HEATSTROKE)
                || player.level().dimension() == Level.NETHER) && player.level().isDay()) {
            rate += 1.0 / 80; // daytime heat
        } else if (player.hasEffect(Ordeal.HEATSTROKE) || player.level().dimension() == Level.NETHER) rate += 1.0 / 40; // heatstroke or nether sweat
        if (player.hasEffect(DYSENTERY)) rate += 1.0 / 60;
        // The fraction carries across seconds; since each rate here is well under 1, one second
        // pays at most one point.
        double owed = DRAIN.getOrDefault(player, 0.0) + rate;
        if (owed >= 1) {
            owed -= 1;
            add(player, -1);
            // The warning shows only on the drain that lands exactly on 2, so it appears once per
            // descent rather than every second.
            if (level(player) == 2) player.displayClientMessage(
                    Component.literal("Your mouth is dry. Find water."), true);
        }
        DRAIN.put(player, owed);
        // At the bottom, periodic dry-out damage.
        if (level(player) <= 0 && player.tickCount % 160 == 0) {
            player.hurt(player.damageSources().dryOut(), 1);
        }
        // Dysentery burns food faster while it lasts.
        if (player.hasEffect(DYSENTERY)) player.causeFoodExhaustion(0.1F);
    }

    /** A respawn after death resets thirst to 6; leaving the End keeps the current bar. */
    private static void respawn(net.neoforged.neoforge.event.entity.player.PlayerEvent
            .PlayerRespawnEvent event) {
        // Returning from the End keeps the stored value; any other respawn writes 6.
        if (event.getEntity() instanceof ServerPlayer player && !event.isEndConquered()) {
            LabData.edit(player, d -> d.putInt("thirst", 6));
        }
    }

    /** 0.35 baseline, doubled in a swamp. */
    static float dirtyChance(Player player) {
        Holder<Biome> biome = player.level().getBiome(player.blockPosition());
        // Mangrove swamps count as swamp for this check.
        return biome.is(Biomes.SWAMP) || biome.is(Biomes.MANGROVE_SWAMP) ? 0.70F : 0.35F;
    }

    /**
     * Rolls the dirty-water chance; a bad roll brings dysentery, hunger and weakness.
     */
    static void maybeSick(ServerPlayer player) {
        // With the 0.35 baseline, roughly one drink in three makes the player sick; in a swamp
        // about seven in ten.
        if (player.getRandom().nextFloat() < dirtyChance(player)) {
            // All three effects last 3600 ticks; hunger is at amplifier 1, the other two at 0.
            player.addEffect(new MobEffectInstance(DYSENTERY, 3600, 0));
            player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 3600, 1));
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 3600, 0));
            player.displayClientMessage(Component.literal("That water tasted wrong."), true);
            LabTrigger.fire(player, "dysentery");
        }
    }

    /** Drinking straight from the source: empty hand, crouched, looking at a
     *  water source block within reach. */
    static void sip(ServerPlayer player) {
        // Requires thirst enabled, an empty main hand and crouching; any failed check returns
        // before the cooldown is touched.
        if (!Balance.thirstEnabled() || !player.getMainHandItem().isEmpty() || !player.isShiftKeyDown()) {
            return;
        }
        long now = player.level().getGameTime();
        // The default of -100 lets a player's first sip through; after that at least 15 game ticks
        // must pass between accepted sips.
        if (now - LAST_SIP.getOrDefault(player, -100L) < 15) return; // a sip, then a moment
        Vec3 eye = player.getEyePosition();
        // The ray runs 3 blocks from the eyes along the view; SOURCE_ONLY means flowing water is
        // not hit, and the fluid test then confirms the hit block holds water.
        BlockHitResult hit = player.level().clip(new ClipContext(eye,
                eye.add(player.getViewVector(1).scale(3)), ClipContext.Block.OUTLINE,
                ClipContext.Fluid.SOURCE_ONLY, player));
        if (hit.getType() != HitResult.Type.BLOCK
                || !player.level().getFluidState(hit.getBlockPos()).is(FluidTags.WATER)) {
            return;
        }
        // The cooldown is stamped only once the sip succeeds, so looking at dry ground does not
        // start it.
        LAST_SIP.put(player, now);
        player.level().playSound(null, player.blockPosition(), SoundEvents.GENERIC_DRINK,
                SoundSource.PLAYERS, 0.6F, 1.2F);
        add(player, 1);
        maybeSick(player);
    }

    /**
     * Fires after an item use completes; only server players with thirst enabled are handled.
     */
    private static void drank(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !Balance.thirstEnabled()) return;
        ItemStack stack = event.getItem();
        if (stack.is(Items.POTION)) {
            PotionContents contents = stack.getOrDefault(
                    net.minecraft.core.component.DataComponents.POTION_CONTENTS,
                    PotionContents.EMPTY);
            // Every potion grants 3, whatever its contents; only plain water also rolls for
            // sickness.
            add(player, 3);
            // Plain water bottles carry the dirty-water risk.
            if (contents.is(net.minecraft.world.item.alchemy.Potions.WATER)) maybeSick(player);
        } else if (stack.is(Items.MILK_BUCKET)) add(player, 2);
        else if (stack.is(Items.MELON_SLICE) || stack.is(Items.SWEET_BERRIES)
                || stack.is(Items.GLOW_BERRIES)) add(player, 1);
        else if (stack.is(Items.MUSHROOM_STEW) || stack.is(Items.BEETROOT_SOUP)
                || stack.is(Items.RABBIT_STEW)) add(player, 2);
    }

    /** Clean water: drinks for +3 thirst with no sickness roll and returns the bottle. */
    public static final class BoiledWater extends Item {
        BoiledWater(Properties properties) {
            super(properties);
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
        public net.minecraft.world.InteractionResultHolder<ItemStack> use(Level level,
                Player player, net.minecraft.world.InteractionHand hand) {
            return net.minecraft.world.item.ItemUtils.startUsingInstantly(level, player, hand);
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level,
                LivingEntity entity) {
            // Thirst is added only for server players; the stack handling below runs on both
            // sides.
            if (entity instanceof ServerPlayer player) {
                add(player, 3);
                player.awardStat(net.minecraft.stats.Stats.ITEM_USED.get(this));
            }
            // Creative players keep the stack unchanged and get no bottle back.
            if (entity instanceof Player p && p.getAbilities().instabuild) {
                return stack;
            }
            stack.shrink(1);
            // A stack of one turns straight into an empty bottle returned as the new held item.
            if (stack.isEmpty()) {
                return new ItemStack(Items.GLASS_BOTTLE);
            }
            // From a larger stack the bottle goes to the inventory, or is dropped at the player
            // when the inventory refuses it.
            if (entity instanceof Player p
                    && !p.getInventory().add(new ItemStack(Items.GLASS_BOTTLE))) {
                p.drop(new ItemStack(Items.GLASS_BOTTLE), false);
            }
            return stack;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> text,
                TooltipFlag flag) {
            text.add(Component.literal("Safe to drink: +1.5 thirst").withStyle(ChatFormatting.GRAY));
        }
    }
}
