/*
 * Gives each ages test a server from TestHost, its overworld and a newly joined player, and wraps
 * the player's game-mode calls so tests read as play. The use helpers put the stack into the main
 * hand and then pass that same object to the game, so a test can keep its reference and later
 * check how the game shrank or wore it. dropped tallies and removes nearby drops, and watch counts
 * firings of one lab trigger event.
 */
package dev.qualevex;

import java.util.Optional;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;

/** The ages tests: a fresh server and player, and the moves of the player and the game. */
abstract class AgesBase {
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND, OFF = InteractionHand.OFF_HAND;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer p;

    /**
     * JUnit runs this before every test, so the fields are fetched anew each time. Tests that join
     * another player or respawn reassign p themselves.
     */
    @BeforeEach
    void start() {
        server = TestHost.server();
        level = server.overworld();
        p = TestHost.join(server, "Alex");
    }

    InteractionResult use(ItemStack held, BlockPos pos) { return use(held, pos, Direction.UP); }

    /**
     * Builds a hit at the block's centre on the given face, not flagged as inside, and sends it
     * through useItemOn with the main hand. The two-argument form picks the top face.
     */
    InteractionResult use(ItemStack held, BlockPos pos, Direction face) {
        hold(held);
        return p.gameMode.useItemOn(p, level, held, MAIN, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    InteractionResult click(BlockPos pos) { return use(ItemStack.EMPTY, pos); }

    static Item chunk(Metalworks.Metal metal) { return Metalworks.CHUNKS.get(metal).get(); }

    InteractionResult useItem(ItemStack held) {
        hold(held);
        return p.gameMode.useItem(p, level, held, MAIN);
    }

    boolean breaks(BlockPos pos) { return p.gameMode.destroyBlock(pos); }

    /**
     * Places the block first, so a loop can mine the same spot again and again, then returns
     * whether destroyBlock went through.
     */
    boolean mine(BlockPos pos, Block block) {
        set(pos, block);
        return breaks(pos);
    }

    void hold(ItemStack stack) { p.setItemInHand(MAIN, stack); }

    int count(Item item) { return p.getInventory().countItem(item); }

    BlockState at(BlockPos pos) { return level.getBlockState(pos); }

    void ticks(int n) { for (int i = 0; i < n; i++) server.tick(); }

    static BlockPos pos(int x, int y, int z) { return new BlockPos(x, y, z); }

    static ItemStack of(ItemLike item) { return new ItemStack(item); }

    static ItemStack of(ItemLike item, int count) { return new ItemStack(item, count); }

    void set(BlockPos pos, Block block) { level.setBlockAndUpdate(pos, block.defaultBlockState()); }

    void fill(BlockPos from, BlockPos to, Block block) { for (BlockPos at : BlockPos.betweenClosed(from, to)) set(at, block); }

    /**
     * Lays grass over x and z -1..3 at y 63 and fences the outer ring at y 64. This leaves a 3x3
     * open inside at x and z 0..2, the nine blocks the pen flood fill finds.
     */
    void pen() {
        fill(new BlockPos(-1, 63, -1), new BlockPos(3, 63, 3), Blocks.GRASS_BLOCK);
        for (BlockPos at : BlockPos.betweenClosed(new BlockPos(-1, 64, -1), new BlockPos(3, 64, 3)))
            if (at.getX() == -1 || at.getX() == 3 || at.getZ() == -1 || at.getZ() == 3) set(at, Blocks.OAK_FENCE);
    }

    /**
     * Puts the head material's ordinal first and WOOD's second in the parts array, with the other
     * build arguments fixed at 1, 0 and 0.
     */
    static ItemStack tool(Fabrication.Blueprint pattern, Fabrication.Material head) { return Fabrication.build(pattern, new int[] {head.ordinal(), Fabrication.Material.WOOD.ordinal()}, 1, 0, 0); }

    int lab(String key) { return LabData.read(p).getInt(key); }

    boolean told(String text) { return p.messages.stream().map(Component::getString).anyMatch(m -> m.contains(text)); }

    /**
     * Sums the counts of matching live item entities in the block's box grown by 3 on every side
     * and discards each one, so a later call counts only new drops. For example, stacks of 1 and 2
     * give 3.
     */
    int dropped(BlockPos pos, Item item) {
        int n = 0;
        for (ItemEntity e : level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(3), e -> !e.isRemoved() && e.getItem().is(item))) {
            n += e.getItem().getCount();
            e.discard();
        }
        return n;
    }

    /**
     * The one-element array is a counter that the listener lambda can bump. The instance names
     * only this event, and the test reads fired[0] after acting.
     */
    int[] watch(String event) {
        int[] fired = {0};
        LabTrigger.LAB.get().addPlayerListener(p, new CriterionTrigger.Listener<>(new LabTrigger.Instance(Optional.empty(),
                Optional.of(event), Optional.empty(), 1, Optional.empty(), Optional.empty(), 0, 0), () -> fired[0]++));
        return fired;
    }

    /**
     * Records 20 mattock and 8 hatchet work, the levels toolGatesAndWorkCounters reaches by hand
     * before an iron pickaxe may dig stone.
     */
    void unlockPickaxe() {
        LabData.count(p, "mattock_work", 20);
        LabData.count(p, "hatchet_work", 8);
    }

    <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.moveTo(x, y, z, 0, 0);
        level.addFreshEntity(entity);
        return entity;
    }
}
