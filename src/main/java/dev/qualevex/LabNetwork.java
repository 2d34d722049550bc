/*
 * Defines the two custom payloads and wires their handlers. A client sends Order, a kind code plus
 * an id. The server accepts it only from a living player who is not a spectator, then dispatches
 * on the kind to LabProgress, InlineFabricator, Thirst or the inspect scanner. INSPECT is a round
 * trip: the server raycasts, builds read-out lines and answers with a Report, which the client
 * handler keeps in the static report and reportTime fields for client-side readers.
 */
package dev.qualevex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Typed network payloads for the lab. */
public final class LabNetwork {
    private LabNetwork() {}

    /**
     * Wire codes for Order.kind; the server switch maps each one to an action and silently drops
     * any other value, so both sides must agree on these numbers.
     */
    public static final int CLAIM = 0, UNLOCK = 1, CYCLE = 2, UPGRADE = 3, INSPECT = 4, DRINK = 5;

    /** One typed order from the client to the server. */
    public record Order(int kind, int id) implements CustomPacketPayload {
        public static final Type<Order> TYPE = new Type<>(QualeVex.id("lab_order"));
        /**
         * Writes kind, then id, as two VarInts; values 0 to 127 take one byte each, so
         * Order(CLAIM, 7) is two bytes.
         */
        static final StreamCodec<RegistryFriendlyByteBuf, Order> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Order::kind, ByteBufCodecs.VAR_INT, Order::id, Order::new);
        public Type<Order> type() { return TYPE; }
    }

    /** Server-authored inspect read-out lines. */
    public record Report(List<Component> lines) implements CustomPacketPayload {
        public static final Type<Report> TYPE = new Type<>(QualeVex.id("inspect_report"));
        /**
         * Carries at most 12 component lines; the list codec rejects a longer list instead of
         * trimming it.
         */
        static final StreamCodec<RegistryFriendlyByteBuf, Report> CODEC = StreamCodec.composite(
                ComponentSerialization.TRUSTED_STREAM_CODEC.apply(ByteBufCodecs.list(12)),
                Report::lines, Report::new);
        public Type<Report> type() { return TYPE; }
    }

    static void register(RegisterPayloadHandlersEvent event) {
        // Payloads registered here carry version "3", which NeoForge compares with the other
        // side's when the connection is set up.
        PayloadRegistrar registrar = event.registrar("3");

        registrar.playToServer(Order.TYPE, Order.CODEC, (packet, context) -> {
            // Orders from non-server contexts, dead players and spectators are dropped before any
            // dispatch.
            if (!(context.player() instanceof ServerPlayer player) || !player.isAlive()
                    || player.isSpectator()) return;
            // Only CLAIM and UNLOCK read id, as a quest or skill index; every other kind ignores
            // it.
            switch (packet.kind()) {
                case CLAIM -> LabProgress.claim(player, packet.id());
                case UNLOCK -> LabProgress.unlock(player, packet.id());
                case CYCLE -> InlineFabricator.cycle(player);
                case UPGRADE -> InlineFabricator.upgrade(player);
                // The reply goes back only to the player who asked.
                case INSPECT -> PacketDistributor.sendToPlayer(player, new Report(inspect(player)));
                case DRINK -> Thirst.sip(player);
                default -> {}
            }
        });

        // Each report replaces the last one, and its arrival is stamped in milliseconds since the
        // epoch.
        registrar.playToClient(Report.TYPE, Report.CODEC, (packet, context) -> {
            report = packet.lines();
            reportTime = System.currentTimeMillis();
        });
    }

    /** Inspect scanner: raycast, then describe the targeted block. */
    static List<Component> inspect(ServerPlayer player) {
        // Picks along the view up to the player's block interaction range, with partial tick 1 and
        // fluids ignored.
        HitResult hit = player.pick(player.blockInteractionRange(), 1f, false);
        // A miss yields one gray hint line rather than an empty report.
        if (!(hit instanceof BlockHitResult block) || hit.getType() != HitResult.Type.BLOCK)
            return List.of(Component.literal("INSPECT  /  Look at a block within reach")
                    .withStyle(ChatFormatting.GRAY));
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(block.getBlockPos());
        // Copies ToolGates' lines into a growable list so that machine, power and fabricator lines
        // can follow them.
        ArrayList<Component> lines = new ArrayList<>(ToolGates.describe(player, state));
        BlockEntity entity = level.getBlockEntity(block.getBlockPos());
        // The checks are independent, so an entity that is both a LabMachine and a PowerNode adds
        // its diagnosis and its stored energy.
        if (entity instanceof LabMachine machine) lines.addAll(machine.diagnose());
        if (entity instanceof PowerNode node)
            lines.add(Component.literal("Stored " + node.stored() + " / "
                    + node.power.getMaxEnergyStored() + " FE").withStyle(ChatFormatting.GRAY));
        // The tier comes from the block state: tier 2 gives "Mk.2  /  " plus that tier's perk,
        // then a white "Next:" line.
        if (state.is(LabBlocks.FABRICATOR.get())) {
            int tier = state.getValue(FabricatorBlock.TIER);
            lines.add(Component.literal("Mk." + tier + "  /  " + FabricatorMenu.tierPerk(tier))
                    .withStyle(ChatFormatting.GRAY));
            lines.add(Component.literal("Next: " + FabricatorMenu.nextUpgrade(tier))
                    .withStyle(ChatFormatting.WHITE));
        }
        return lines;
    }

    /** Last inspect report received on the client, and when it arrived. */
    public static volatile List<Component> report = List.of();
    /**
     * Stays 0 until the first report arrives.
     */
    public static volatile long reportTime;
}
