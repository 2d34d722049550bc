/*
 * Registers the lab's blocks, block items, block entity types and menus through deferred
 * registers, with one MachineBlock and item per Kind, then exposes energy and item capabilities
 * for their block entities. register must be given the mod bus before registration runs, and it
 * also hooks a game-bus right-click handler. That handler turns wrench and coolant-gel use into
 * packing up, rotating, servicing or cooling blocks. MachineBlock pairs each machine with a
 * server-ticked LabMachine whose MODE state sets the light level, while PowerBlock backs the
 * capacitor bank and conduit with PowerNode entities. The block entity type suppliers read
 * MACHINES, which the static block fills when the class loads.
 */
package dev.qualevex;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LabBlocks {
    /**
     * Reuses the vanilla horizontal property, so only the four horizontal directions can occur.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Values serialize through Mode.getSerializedName, so blockstate files see idle, running,
     * paused and hot.
     */
    public static final EnumProperty<Mode> MODE = EnumProperty.create("mode", Mode.class);
    /**
     * service ignores wrench clicks on any block outside this tag.
     */
    public static final TagKey<Block> MINEABLE_WITH_WRENCH = TagKey.create(Registries.BLOCK,
            QualeVex.id("mineable/wrench"));
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("andrew_tate_meter");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(
            Registries.BLOCK_ENTITY_TYPE, "andrew_tate_meter");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "andrew_tate_meter");

    /**
     * Filled once per Kind by the static block; MACHINE_TYPE turns its values into the list of
     * blocks valid for LabMachine.
     */
    public static final Map<Kind, DeferredBlock<MachineBlock>> MACHINES = new EnumMap<>(Kind.class);
    public static final Map<Kind, DeferredItem<BlockItem>> BLOCK_ITEMS = new EnumMap<>(Kind.class);

    /**
     * Sneak-right-clicks on this block are forced through to the block's own use handling in
     * service.
     */
    public static final DeferredBlock<FabricatorBlock> FABRICATOR = BLOCKS.register("fabricator",
            () -> new FabricatorBlock(BlockBehaviour.Properties.of()
                    .strength(2.5F).sound(SoundType.WOOD).noOcclusion()));
    public static final DeferredItem<BlockItem> FABRICATOR_ITEM = MeterItems.ITEMS.registerSimpleBlockItem(FABRICATOR);
    public static final DeferredBlock<Block> HEAT_SINK = BLOCKS.register("heat_sink",
            () -> new Block(BlockBehaviour.Properties.of()
                    .strength(3.5F).requiresCorrectToolForDrops().sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> HEAT_SINK_ITEM = MeterItems.ITEMS.registerSimpleBlockItem(HEAT_SINK);
    /**
     * Not a conduit, so getShape keeps the full cube; capacity 200,000 and rate 256 are stored on
     * the block.
     */
    public static final DeferredBlock<PowerBlock> CAPACITOR = BLOCKS.register("capacitor_bank",
            () -> new PowerBlock(200_000, 256, false, BlockBehaviour.Properties.of()
                    .strength(3.5F).requiresCorrectToolForDrops().sound(SoundType.METAL)));
    public static final DeferredItem<BlockItem> CAPACITOR_ITEM = MeterItems.ITEMS.registerSimpleBlockItem(CAPACITOR);
    /**
     * Marked as a conduit, so getShape returns the small centred core instead of a full cube.
     */
    public static final DeferredBlock<PowerBlock> CONDUIT = BLOCKS.register("power_conduit",
            () -> new PowerBlock(2_000, 128, true, BlockBehaviour.Properties.of()
                    .strength(1.5F).requiresCorrectToolForDrops().sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> CONDUIT_ITEM = MeterItems.ITEMS.registerSimpleBlockItem(CONDUIT);

    static {
        // Registers each machine under its kind.id and gives it a plain block item.
        for (Kind kind : Kind.values()) {
            // Light follows MODE: HOT gives 10, RUNNING gives 6, and IDLE or PAUSED give 0.
            DeferredBlock<MachineBlock> block = BLOCKS.register(kind.id,
                    () -> new MachineBlock(kind, BlockBehaviour.Properties.of()
                            .strength(3.5F).requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion()
                            .lightLevel(state -> state.getValue(MODE) == Mode.HOT ? 10 : state.getValue(MODE) == Mode.RUNNING ? 6 : 0)));
            MACHINES.put(kind, block);
            BLOCK_ITEMS.put(kind, MeterItems.ITEMS.registerSimpleBlockItem(block));
        }
    }

    /**
     * The null passed to build is the data-fixer type, and the warning is suppressed for it; every
     * block in MACHINES may hold a LabMachine.
     */
    @SuppressWarnings("DataFlowIssue")
    static final Supplier<BlockEntityType<LabMachine>> MACHINE_TYPE = ENTITIES.register("lab_machine",
            () -> BlockEntityType.Builder.of(LabMachine::new,
                    MACHINES.values().stream().map(DeferredBlock::get).toArray(Block[]::new)).build(null));
    /**
     * Only the capacitor bank and the conduit may hold a PowerNode.
     */
    @SuppressWarnings("DataFlowIssue")
    static final Supplier<BlockEntityType<PowerNode>> POWER_TYPE = ENTITIES.register("power_node",
            () -> BlockEntityType.Builder.of(PowerNode::new, CAPACITOR.get(), CONDUIT.get()).build(null));
    /**
     * IMenuTypeExtension.create lets the client constructor read the extra buffer data, such as
     * the Kind that MachineBlock writes when opening the menu.
     */
    public static final Supplier<MenuType<MachineMenu>> MACHINE_MENU = MENUS.register("machine",
            () -> IMenuTypeExtension.create(MachineMenu::new));
    public static final Supplier<MenuType<FabricatorMenu>> FABRICATOR_MENU = MENUS.register("fabricator",
            () -> IMenuTypeExtension.create(FabricatorMenu::new));
    public static final Supplier<MenuType<PatternMenu>> PATTERN_MENU = MENUS.register("pattern",
            () -> IMenuTypeExtension.create(PatternMenu::new));

    /**
     * Deferred registers and the capability listener go on the given mod bus, while the
     * right-click handler goes on the NeoForge game bus.
     */
    static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
        bus.addListener(LabBlocks::registerCapabilities);
        NeoForge.EVENT_BUS.addListener(LabBlocks::service);
    }

    private static void service(PlayerInteractEvent.RightClickBlock event) {
        // Sneaking would normally skip the block's own use; forcing TRUE keeps the fabricator
        // opening while sneaking, and no wrench or coolant handling follows.
        if (event.getEntity().isShiftKeyDown() && event.getLevel().getBlockState(event.getPos()).is(FABRICATOR.get())) {
            event.setUseBlock(TriState.TRUE);
            return;
        }
        ItemStack held = event.getItemStack();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        // Only wrench blueprints and coolant gel are handled; any other held item leaves the click
        // to normal processing.
        boolean wrench = Fabrication.isBlueprint(held, Fabrication.Blueprint.WRENCH);
        boolean coolant = held.is(Chemistry.item("coolant_gel"));
        if (!wrench && !coolant) {
            return;
        }
        BlockState state = level.getBlockState(pos);
        boolean wrenchable = state.is(MINEABLE_WITH_WRENCH);
        // Coolant needs a LabMachine entity at the position, and the wrench needs a tagged block;
        // otherwise the click passes through untouched.
        if ((coolant && !(level.getBlockEntity(pos) instanceof LabMachine)) || (wrench && !wrenchable)) {
            return;
        }
        // Cancelled on both sides so normal block or item use never runs, while the real work
        // below happens only for a server player.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
        if (event.getEntity() instanceof ServerPlayer player) {
            if (coolant) {
                LabMachine machine = (LabMachine) level.getBlockEntity(pos);
                // When cool reports false, no gel is used and the player is told the machine is
                // already cold.
                if (machine.cool(45)) {
                    held.consume(1, player);
                    LabData.count(player, "coolant_used", 1);
                    player.displayClientMessage(Component.literal("Coolant applied. Heat "
                            + machine.metric(4) + "%"), true);
                } else {
                    player.displayClientMessage(Component.literal("Already cold."), true);
                }
                return;
            }
            // Sneaking with the wrench breaks the block with drops and costs one durability; a
            // machine's contents also spill through MachineBlock.onRemove.
            if (player.isShiftKeyDown()) {
                level.destroyBlock(pos, true, player);
                held.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
                player.displayClientMessage(Component.literal("Packed up "
                        + state.getBlock().getName().getString()), true);
            } else if (level.getBlockEntity(pos) instanceof LabMachine machine) {
                // The discipline skill is a bit in the player's skills bitmask, checked through
                // LabData.has.
                boolean discipline = LabData.has(LabData.read(player), "skills", LabProgress.LINE_DISCIPLINE);
                // A successful service resets wear; a false result sends the machine's diagnosis
                // lines as chat messages instead.
                if (machine.service(discipline)) {
                    if (!discipline) {
                        // Without discipline the wrench loses 2 durability, or 1 with the
                        // CONDUCTIVE trait; with discipline it takes no wear.
                        held.hurtAndBreak(Fabrication.has(held, Fabrication.Trait.CONDUCTIVE) ? 1 : 2, player,
                                EquipmentSlot.MAINHAND);
                    }
                    LabData.count(player, "maintenance", 1);
                    player.displayClientMessage(Component.literal("SERVICED  /  Wear reset"
                            + (discipline ? ", heat vented" : "")).withStyle(ChatFormatting.GREEN), true);
                } else {
                    machine.diagnose().forEach(player::sendSystemMessage);
                }
            } else if (state.hasProperty(FACING)) {
                level.setBlockAndUpdate(pos, state.setValue(FACING,
                        state.getValue(FACING).getClockWise()));
            }
        }
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side is ignored, so every face, and a null side, reach the same energy storage.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, MACHINE_TYPE.get(),
                (machine, side) -> machine.power);
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, POWER_TYPE.get(),
                (node, side) -> node.power);
        // A null side gets an unsided view of all slots. The sided wrapper needs LabMachine to be
        // a WorldlyContainer.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, MACHINE_TYPE.get(),
                (machine, side) -> side == null ? new InvWrapper(machine)
                        : new SidedInvWrapper(machine, side));
    }

    /**
     * id is the registry path of the machine block, title its display title and draw a per-kind
     * number, which is 0 only for DYNAMO.
     */
    public enum Kind {
        DYNAMO("dynamo", "Carbon Dynamo", 0),
        CRUCIBLE("crucible", "Arc Crucible", 24),
        FRACTIONATOR("fractionator", "Fractionator", 40),
        REACTOR("reactor", "Chiral Reactor", 64),
        REGULATOR("regulator", "Signal Regulator", 36),
        HYDROPONIC("hydroponic_bed", "Hydroponic Bed", 26),
        CULTURE("culture_vat", "Culture Vat", 44);

        public final String id;
        public final String title;
        public final int draw;

        Kind(String id, String title, int draw) {
            this.id = id;
            this.title = title;
            this.draw = draw;
        }
    }

    public enum Mode implements StringRepresentable {
        IDLE, RUNNING, PAUSED, HOT;

        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * Maps a numeric status to a blockstate mode: 0 gives IDLE, 2 RUNNING, 6 HOT, and any
         * other value, such as 1 or 3, gives PAUSED.
         */
        static Mode of(int status) {
            return switch (status) {
                case 0 -> IDLE;
                case 2 -> RUNNING;
                case 6 -> HOT;
                default -> PAUSED;
            };
        }
    }

    public static final class MachineBlock extends Block implements EntityBlock {
        public final Kind kind;

        MachineBlock(Kind kind, BlockBehaviour.Properties properties) {
            super(properties);
            this.kind = kind;
            registerDefaultState(stateDefinition.any()
                    .setValue(FACING, Direction.NORTH)
                    .setValue(MODE, Mode.IDLE));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FACING, MODE);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // Faces the placer, so a player looking north places a machine facing south.
            return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
        }

        @Override
        protected BlockState rotate(BlockState state, Rotation rotation) {
            return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
        }

        @Override
        protected BlockState mirror(BlockState state, Mirror mirror) {
            // Mirroring is expressed as the rotation that the mirror applies to the current
            // facing, then reuses rotate.
            return state.rotate(mirror.getRotation(state.getValue(FACING)));
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new LabMachine(pos, state);
        }

        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            // Machines tick only on the server and only when the entity type is MACHINE_TYPE.
            return level.isClientSide || type != MACHINE_TYPE.get() ? null
                    : (world, pos, current, machine) -> ((LabMachine) machine).tick();
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                   Player player, BlockHitResult hit) {
            if (player instanceof ServerPlayer server
                    && level.getBlockEntity(pos) instanceof LabMachine machine) {
                // The Kind is written into the open buffer so the client-side MachineMenu can
                // rebuild the matching layout.
                server.openMenu(machine, buffer -> buffer.writeEnum(kind));
            }
            // Reports success on both sides even when no LabMachine is present.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        @Override
        protected void onRemove(BlockState state, Level level, BlockPos pos,
                                BlockState next, boolean moved) {
            // Contents drop only when the block becomes a different block, so MODE or FACING
            // changes keep the inventory.
            if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof LabMachine machine) {
                Containers.dropContents(level, pos, machine);
            }
            super.onRemove(state, level, pos, next, moved);
        }

        @Override
        protected boolean hasAnalogOutputSignal(BlockState state) {
            return true;
        }

        @Override
        protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
            // Without a LabMachine at the position, comparators read 0.
            return level.getBlockEntity(pos) instanceof LabMachine machine ? machine.comparatorOutput() : 0;
        }
    }

    public static final class PowerBlock extends Block implements EntityBlock {
        /**
         * Spans 4 to 12 pixels on each axis, an 8-pixel cube centred in the block.
         */
        private static final VoxelShape CORE = Block.box(4, 4, 4, 12, 12, 12);
        final int capacity;
        final int rate;
        final boolean conduit;

        PowerBlock(int capacity, int rate, boolean conduit, BlockBehaviour.Properties properties) {
            super(properties);
            this.capacity = capacity;
            this.rate = rate;
            this.conduit = conduit;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new PowerNode(pos, state);
        }

        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            return level.isClientSide || type != POWER_TYPE.get() ? null
                    : (world, pos, current, node) -> ((PowerNode) node).tick();
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level,
                                      BlockPos pos, CollisionContext context) {
            return conduit ? CORE : super.getShape(state, level, pos, context);
        }

        @Override
        protected boolean hasAnalogOutputSignal(BlockState state) {
            return true;
        }

        @Override
        protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
            // An empty node gives 0; otherwise 1 + 14 * stored / max, so 100,000 of 200,000 gives
            // 8, full gives 15 and any nonzero charge gives at least 1.
            return level.getBlockEntity(pos) instanceof PowerNode node && node.power.getEnergyStored() != 0
                    ? 1 + 14 * node.power.getEnergyStored() / node.power.getMaxEnergyStored() : 0;
        }
    }
}
