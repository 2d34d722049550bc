package dev.qualevex;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * <b>The Wilds</b>: the world turns against the player.
 *
 * <h2>One scar at a time</h2>
 * Every death costs a heart for the rest of the run. With no hearts left, the player becomes a
 * spectator.
 *
 * <h2>Animals</h2>
 * Half the naturally spawned adult animals never appear. Farm animals charge whoever hurt them
 * ({@link Charge}), wild ones flee a player who looks dangerous, and wolves hunt weak players at night.
 *
 * <h2>The top-G-hour</h2>
 * Every {@link Balance#bloodMoonInterval()}-th night, monsters spawn faster, stronger and doubled, and
 * nobody sleeps.
 *
 * <h2>Buildings</h2>
 * Zombies open and break doors, knock down torches, and dig through soft blocks toward their target
 * ({@link Vandal}). Loose blocks without support fall ({@link #settle}). Water sources no longer
 * multiply, and crops grow slowly.
 */
public final class Wilds {
    private Wilds() {}

    static void register(IEventBus bus) {
        bus.addListener(Wilds::died);
        bus.addListener(Wilds::respawned);
        bus.addListener(Wilds::joined);
        bus.addListener(Wilds::finalizeSpawn);
        bus.addListener(Wilds::canSleep);
        bus.addListener(Wilds::levelTick);
        bus.addListener(Wilds::crop);
        bus.addListener(Wilds::bonemeal);
        bus.addListener(Wilds::levelLoad);
        bus.addListener(Wilds::brokeBlock);
        bus.addListener(Wilds::placedBlock);
    }

    // ---------------------------------------------------------------------------------------------
    //  Hearts
    // ---------------------------------------------------------------------------------------------

    /** Hearts gone for good: one per death. */
    public static int scars(Player player) {
        return LabData.read(player).getInt("scars");
    }

    /** No hearts left: the run is over. */
    public static boolean runOver(Player player) {
        // Hearts are capped at ten however many upgrades there are. With, say, 3 starting hearts
        // and no upgrades, the third scar leaves 0 and ends the run. respawned repeats this
        // formula, so keep the two in step.
        int hearts = Math.min(10, Balance.startingHearts() + LabData.heartUpgrades(player));
        return hearts - scars(player) <= 0;
    }

    private static void died(LivingDeathEvent event) {
        var entity = event.getEntity();
        // Deaths in creative or spectator mode leave no scar.
        if (!(entity instanceof ServerPlayer player) || player.isCreative() || player.isSpectator()) return;
        LabData.count(player, "scars", 1);
    }

    /**
     * Tells the player how many hearts are left, or turns them into a spectator when none are.
     */
    private static void respawned(PlayerEvent.PlayerRespawnEvent event) {
        // Leaving the End is not a death respawn, so it skips both the heart count and the
        // run-over check.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.isEndConquered()) return;
        if (player.isCreative()) return;

        if (runOver(player)) {
            player.setGameMode(GameType.SPECTATOR);
            player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 100, 30));
            player.connection.send(new ClientboundSetTitleTextPacket(
                    Component.literal("RUN OVER").withStyle(ChatFormatting.DARK_RED)));
            player.connection.send(new ClientboundSetSubtitleTextPacket(
                    Component.literal("Three strikes. You can only watch now.")));
            player.sendSystemMessage(Component.literal(
                    "Your last heart is gone. Your run is over: you are a spectator in this world."));
            LabTrigger.fire(player, "run_over");
            return;
        }

        int hearts = Math.min(10, Balance.startingHearts() + LabData.heartUpgrades(player));
        // runOver was false just above, so this is at least 1.
        int left = hearts - scars(player);
        player.sendSystemMessage(Component.literal("A heart is gone for good. "
                + left + (left == 1 ? " heart left." : " hearts left.")).withStyle(ChatFormatting.DARK_RED));
    }

    // ---------------------------------------------------------------------------------------------
    //  The top-G-hour
    // ---------------------------------------------------------------------------------------------

    /** Is it the top-G-hour: every {@link Balance#bloodMoonInterval()}-th night, from 13000 to 23000. */
    public static boolean topGHour(Level level) {
        if (level.dimension() != Level.OVERWORLD) return false;
        long time = level.getDayTime();
        long day = time / Spoilage.DAY;
        long clock = time % Spoilage.DAY;
        // The interval is floored at 2 so that not every night is the hour, and so the modulo
        // never runs with 0 or 1. With 3, the hour falls on days 2, 5, 8 and so on (0-based),
        // which are the third, sixth and ninth nights.
        int interval = Math.max(2, Balance.bloodMoonInterval());
        // Night falls at 13000; the hour comes on the last day of each interval.
        return (day + 1) % interval == 0 && clock >= 13000L && clock < 23000L;
    }

    /**
     * Half the naturally spawned adult animals never appear. Monsters spawned during the top-G-hour get
     * speed and strength, and natural ones a twin.
     */
    private static void finalizeSpawn(net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent event) {
        var mob = event.getEntity();
        MobSpawnType reason = event.getSpawnType();
        // Spawner, command and egg spawns are untouched. Chunk-generation monsters get the effects
        // but no twin.
        boolean natural = reason == MobSpawnType.NATURAL || reason == MobSpawnType.CHUNK_GENERATION;
        if (!natural || !(mob.level() instanceof ServerLevel level)) return;

        // Babies always spawn; adults have an even chance of being cancelled.
        if (mob instanceof Animal && !mob.isBaby() && level.getRandom().nextBoolean()) {
            event.setSpawnCancelled(true);
            return;
        }

        if (mob instanceof Monster && topGHour(level)) {
            // Faster, harder hits. The twin spawns later on the server thread; the flag keeps it from
            // being doubled in turn.
            mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 12000, 0));
            mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 12000, 0));
            // The twin's spawn runs through this handler again as NATURAL. doubling is true during
            // that call, so the twin never gets a twin of its own. It still gets the effects.
            if (!doubling && reason == MobSpawnType.NATURAL) {
                var type = mob.getType();
                var at = mob.blockPosition();
                level.getServer().execute(() -> {
                    doubling = true;
                    try {
                        type.spawn(level, at, MobSpawnType.NATURAL);
                    } finally {
                        doubling = false;
                    }
                });
            }
        }
    }

    /**
     * Read and written only on the server thread, from this handler and the task it queues.
     */
    private static boolean doubling;

    private static void canSleep(net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent event) {
        if (!topGHour(event.getLevel())) return;
        event.setProblem(Player.BedSleepingProblem.OTHER_PROBLEM);
        event.getEntity().displayClientMessage(
                Component.literal("Not tonight. The sky is red."), true);
    }

    private static void levelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD) return;
        long clock = level.getDayTime() % Spoilage.DAY;
        // This fires only on the tick where the clock reads exactly 23000. If the time jumps past
        // it, nobody is credited that night.
        if (clock != 23000L) return;
        long day = level.getDayTime() / Spoilage.DAY;
        // This must match the day test in topGHour so that the trigger follows the same nights.
        if ((day + 1) % Math.max(2, Balance.bloodMoonInterval()) != 0) return;

        // Dawn ends the hour: every player still in the game lived through it.
        for (ServerPlayer player : level.players()) {
            if (player.isAlive() && !player.isSpectator()) LabTrigger.fire(player, "top_g_hour");
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Crops
    // ---------------------------------------------------------------------------------------------

    private static void crop(CropGrowEvent.Pre event) {
        if (!(event.getLevel() instanceof Level level)) return;
        BlockPos pos = event.getPos();
        BlockState below = level.getBlockState(pos.below());

        // Dry farmland sometimes turns back to dirt, and the crop on it stops growing.
        if (below.getBlock() instanceof FarmBlock && below.getValue(FarmBlock.MOISTURE) == 0
                && level.getRandom().nextInt(4) == 0) {
            FarmBlock.turnToDirt(null, below, level, pos.below());
            event.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
            return;
        }

        // Growth needs daytime and open sky, and even then only one attempt in three goes through.
        boolean light = level.isDay() && level.canSeeSky(pos);
        if (!light || level.getRandom().nextInt(3) != 0) {
            event.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
        }
    }

    /** Three bonemeals out of four are used up for nothing. */
    private static void bonemeal(BonemealEvent event) {
        if (event.getLevel().isClientSide) return;
        var player = event.getPlayer();
        // A null player is not exempt, so null-player bonemeal gets the same odds.
        if (player != null && player.isCreative()) return;
        if (event.getLevel().getRandom().nextInt(4) != 0) {
            // The cancelled use still costs one item.
            event.setCanceled(true);
            event.getStack().shrink(1);
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Animals with a job
    // ---------------------------------------------------------------------------------------------

    private static void joined(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide) return;
        var entity = event.getEntity();

        // Farm animals hit back; the chicken only pecks.
        if (entity instanceof Cow || entity instanceof Pig || entity instanceof Goat || entity instanceof Llama) {
            // Priority 0 puts the charge ahead of the animal's other goals. Chicken hits are fixed
            // at 1, the others 2 to 4.
            PathfinderMob mob = (PathfinderMob) entity;
            mob.goalSelector.addGoal(0, new Charge(mob, 2, 4));
        } else if (entity instanceof Chicken chicken) {
            chicken.goalSelector.addGoal(0, new Charge(chicken, 1, 1));
        }

        // Untamed animals flee a player who looks dangerous.
        if (entity instanceof Animal animal && !(entity instanceof Wolf)
                && !(entity instanceof net.minecraft.world.entity.TamableAnimal t && t.isTame())) {
            animal.goalSelector.addGoal(1, new AvoidEntityGoal<>(animal, Player.class, 12f, 1.2, 1.5,
                    target -> spooky((Player) target)));
        }

        // Untamed wolves hunt weak players at night.
        if (entity instanceof Wolf wolf) {
            // Unlike the flee goal, this predicate checks tameness on every search, so taming a
            // wolf stops the hunt at once. Health below 10 means fewer than five hearts.
            wolf.targetSelector.addGoal(4, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(
                    wolf, Player.class, 10, true, false,
                    player -> !wolf.isTame() && wolf.level().isNight() && player.getHealth() < 10.0f));
        }

        // Zombies open and break doors, and vandalize.
        if (entity instanceof Zombie zombie) {
            if (zombie.getNavigation() instanceof GroundPathNavigation ground) ground.setCanOpenDoors(true);
            // The always-true predicate lets doors break on every difficulty. 120 is the break
            // time in ticks.
            zombie.goalSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.BreakDoorGoal(
                    zombie, 120, difficulty -> true));
            zombie.goalSelector.addGoal(2, new Vandal(zombie));
        }
    }

    /** A player looks dangerous when sprinting or holding a weapon. */
    static boolean spooky(Player player) {
        if (player.isCreative() || player.isSpectator()) return false;
        ItemStack held = player.getMainHandItem();
        return player.isSprinting()
                || held.getItem() instanceof net.minecraft.world.item.SwordItem
                || held.getItem() instanceof net.minecraft.world.item.BowItem
                || Fabrication.isBlueprint(held, Fabrication.Blueprint.SWORD)
                || Fabrication.isBlueprint(held, Fabrication.Blueprint.HATCHET)
                || Fabrication.isBlueprint(held, Fabrication.Blueprint.KNIFE);
    }

    /**
     * The mob fights back: it charges the player who attacked it, for a while, and hits for
     * {@code min} to {@code max} damage.
     */
    static final class Charge extends net.minecraft.world.entity.ai.goal.Goal {
        private final PathfinderMob mob;
        private final int min;
        private final int max;
        private net.minecraft.world.entity.LivingEntity target;
        private int cooldown;

        Charge(PathfinderMob mob, int min, int max) {
            this.mob = mob;
            this.min = min;
            this.max = max;
            // With MOVE and LOOK claimed, the charge displaces other goals that steer or turn the
            // mob while it runs.
            setFlags(java.util.EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean canUse() {
            // Only a player's hit starts a charge, and only within 200 ticks (10 seconds) of it
            // and 16 blocks of the mob.
            if (!(mob.getLastHurtByMob() instanceof Player player)) return false;
            if (player.isCreative() || player.isSpectator() || mob.isBaby()) return false;
            if (mob.tickCount - mob.getLastHurtByMobTimestamp() > 200) return false;
            if (mob.distanceToSqr(player) > 16.0 * 16.0) return false;
            target = player;
            return true;
        }

        @Override public boolean canContinueToUse() {
            // The 20-block limit is wider than the 16 needed to start, so a target near the edge
            // does not toggle the goal.
            return target != null && target.isAlive() && mob.tickCount - mob.getLastHurtByMobTimestamp() < 200
                    && mob.distanceToSqr(target) < 20.0 * 20.0;
        }

        @Override public void start() {
            mob.getNavigation().moveTo(target, 1.6);
        }

        @Override public void stop() {
            target = null;
        }

        // Ticked every tick, so the repath and cooldown counts below are in ticks.
        @Override public boolean requiresUpdateEveryTick() { return true; }

        @Override public void tick() {
            if (target == null) return;
            mob.getLookControl().setLookAt(target, 30f, 30f);
            // Repathing every 10 ticks follows a moving target without searching for a path each
            // tick.
            if (mob.tickCount % 10 == 0) mob.getNavigation().moveTo(target, 1.6);
            if (cooldown > 0) cooldown--;
            // 2.6 is a squared distance, about 1.6 blocks. Damage is min + nextInt(max - min + 1):
            // for 2 and 4 that is 2, 3 or 4. max below min would make nextInt throw.
            if (cooldown == 0 && mob.distanceToSqr(target) < 2.6) {
                float damage = min + mob.getRandom().nextInt(max - min + 1);
                target.hurt(mob.damageSources().mobAttack(mob), damage);
                // Knock the target away from the mob.
                double dx = target.getX() - mob.getX();
                double dz = target.getZ() - mob.getZ();
                target.knockback(0.6, -dx, -dz);
                // 30 ticks is 1.5 seconds between hits.
                cooldown = 30;
            }
        }
    }

    /**
     * Zombies knock down nearby torches, and dig through soft blocks in front of them when a player
     * target is on the other side.
     */
    static final class Vandal extends net.minecraft.world.entity.ai.goal.Goal {
        private final Zombie zombie;

        Vandal(Zombie zombie) {
            this.zombie = zombie;
            // It claims no flags, so it runs alongside movement and attack goals without
            // interrupting them.
            setFlags(java.util.EnumSet.noneOf(Flag.class));
        }

        @Override public boolean canUse() {
            // With canContinueToUse false, start does its whole work once per check, at most once
            // a second. Goals are checked every other tick, so either of a second's first two
            // ticks passes.
            return zombie.tickCount % 20 < 2;
        }

        @Override public boolean canContinueToUse() {
            return false;
        }

        @Override public void start() {
            Level level = zombie.level();
            // This respects mob griefing, so nothing is broken when it is off.
            if (!net.neoforged.neoforge.event.EventHooks.canEntityGrief(level, zombie)) return;
            BlockPos at = zombie.blockPosition();

            // Torches.
            for (BlockPos pos : BlockPos.betweenClosed(at.offset(-2, -1, -2), at.offset(2, 2, 2))) {
                BlockState state = level.getBlockState(pos);
                if (state.is(net.minecraft.world.level.block.Blocks.TORCH)
                        || state.is(net.minecraft.world.level.block.Blocks.WALL_TORCH)
                        || state.is(net.minecraft.world.level.block.Blocks.SOUL_TORCH)
                        || state.is(net.minecraft.world.level.block.Blocks.SOUL_WALL_TORCH)) {
                    level.destroyBlock(pos, true, zombie);
                    return;
                }
            }

            // Digging toward a player, through shovel-mineable blocks only.
            if (zombie.getTarget() instanceof Player && zombie.horizontalCollision) {
                net.minecraft.core.Direction facing = zombie.getDirection();
                // The block at foot height is tried before the one at head height, and only one of
                // them is broken per run.
                for (BlockPos wall : new BlockPos[] {at.relative(facing), at.relative(facing).above()}) {
                    BlockState state = level.getBlockState(wall);
                    if (state.is(net.minecraft.tags.BlockTags.MINEABLE_WITH_SHOVEL)
                            && state.getDestroySpeed(level, wall) >= 0f) {
                        level.destroyBlock(wall, true, zombie);
                        return;
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Gravity, and water that stays where it was put
    // ---------------------------------------------------------------------------------------------

    /** Water sources no longer multiply in the overworld. */
    private static void levelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD) return;
        // This is set again on every overworld load, so a change made by command lasts only until
        // the next load.
        level.getGameRules().getRule(GameRules.RULE_WATER_SOURCE_CONVERSION).set(false, level.getServer());
    }

    /** Water poured from a bucket in the overworld by a non-creative player becomes flowing water, not a source. */
    public static void bucketPoured(Level level, BlockPos pos, Player player) {
        if (level.isClientSide || level.dimension() != Level.OVERWORLD) return;
        if (player == null || player.isCreative()) return;
        BlockState state = level.getBlockState(pos);
        if (state.is(net.minecraft.world.level.block.Blocks.WATER) && state.getFluidState().isSource()) {
            // Level 1 is flowing water, not a source. UPDATE_ALL updates neighbours and sends the
            // change to clients.
            level.setBlock(pos, net.minecraft.world.level.block.Blocks.WATER.defaultBlockState()
                    .setValue(net.minecraft.world.level.block.LiquidBlock.LEVEL, 1),
                    net.minecraft.world.level.block.Block.UPDATE_ALL);
        }
    }

    /** Blocks that fall when nothing holds them up: dirt and its kin, and cobblestone. */
    static boolean loose(BlockState state) {
        return state.is(net.minecraft.world.level.block.Blocks.DIRT)
                || state.is(net.minecraft.world.level.block.Blocks.COARSE_DIRT)
                || state.is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK)
                || state.is(net.minecraft.world.level.block.Blocks.COBBLESTONE)
                || state.is(net.minecraft.world.level.block.Blocks.ROOTED_DIRT)
                || state.is(net.minecraft.world.level.block.Blocks.PODZOL)
                || state.is(net.minecraft.world.level.block.Blocks.MYCELIUM);
    }

    /** Drops the loose column from here upward, up to 32 blocks, while there is no floor under it. */
    static void settle(ServerLevel level, BlockPos pos) {
        BlockPos at = pos;
        for (int i = 0; i < 32; i++) {
            BlockState state = level.getBlockState(at);
            // The drop stops at the first block that is not loose, at the first block with a floor
            // under it, or at the bottom of the world. The 32-step cap bounds the work on a tall
            // column.
            if (!loose(state) || !net.minecraft.world.level.block.FallingBlock.isFree(level.getBlockState(at.below()))
                    || at.getY() <= level.getMinBuildHeight()) {
                return;
            }
            // Turf falls as the earth it was.
            net.minecraft.world.entity.item.FallingBlockEntity.fall(level, at,
                    state.is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK)
                            || state.is(net.minecraft.world.level.block.Blocks.MYCELIUM)
                            || state.is(net.minecraft.world.level.block.Blocks.PODZOL)
                            ? net.minecraft.world.level.block.Blocks.DIRT.defaultBlockState() : state);
            at = at.above();
        }
    }

    private static void brokeBlock(net.neoforged.neoforge.event.level.BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            BlockPos above = event.getPos().above();
            // This is deferred so that it runs after the break has finished and the emptied spot
            // can count as free.
            level.getServer().execute(() -> settle(level, above));
        }
    }

    private static void placedBlock(net.neoforged.neoforge.event.level.BlockEvent.EntityPlaceEvent event) {
        // Only placements by a player can make a block fall.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof Player)) return;
        BlockPos pos = event.getPos();
        // This is deferred so that it runs once the placed block is actually in the world.
        level.getServer().execute(() -> settle(level, pos));
    }
}
