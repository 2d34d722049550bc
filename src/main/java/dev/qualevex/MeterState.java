/*
 * Immutable per-player meter state: points from 0 to 100, a sheHer flag, stick burst counters and
 * woke from 0 to 100. Registered as a NeoForge attachment that defaults to FULL, is saved through
 * CODEC, is copied on death and is synced through STREAM_CODEC. The adjust, form and stick methods
 * return new instances, and callers must store them with setData.
 */
package dev.qualevex;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.network.payload.SyncAttachmentsPayload;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public record MeterState(
        int points,
        boolean sheHer,
        int stickUses,
        long stickWindowStart,
        int woke) {
    public static final MeterState FULL = new MeterState(100, false, 0, 0L, 45);

    /**
     * points and she_her are required. The other fields fall back to FULL's values when absent,
     * and out-of-range values fail to decode. woke is stored under the key "wokeness".
     */
    private static final Codec<MeterState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(0, 100).fieldOf("points").forGetter(MeterState::points),
            Codec.BOOL.fieldOf("she_her").forGetter(MeterState::sheHer),
            Codec.intRange(0, 3).optionalFieldOf("stick_uses", 0).forGetter(MeterState::stickUses),
            Codec.LONG.optionalFieldOf("stick_window_start", 0L).forGetter(MeterState::stickWindowStart),
            Codec.intRange(0, 100).optionalFieldOf("wokeness", 45).forGetter(MeterState::woke)
    ).apply(instance, MeterState::new));

    /**
     * The field order must match the constructor's parameter order, and the network form applies
     * no range checks.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, MeterState> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, MeterState::points,
                    ByteBufCodecs.BOOL, MeterState::sheHer,
                    ByteBufCodecs.VAR_INT, MeterState::stickUses,
                    ByteBufCodecs.VAR_LONG, MeterState::stickWindowStart,
                    ByteBufCodecs.VAR_INT, MeterState::woke,
                    MeterState::new
            );

    static final DeferredRegister<AttachmentType<?>> TYPES = DeferredRegister.create(
            NeoForgeRegistries.ATTACHMENT_TYPES, "andrew_tate_meter");
    public static final Supplier<AttachmentType<MeterState>> TYPE = TYPES.register("meter",
            () -> AttachmentType.builder(() -> FULL)
                    .serialize(CODEC)
                    .copyOnDeath()
                    .sync((holder, recipient) ->
                                    recipient.connection != null
                                            && recipient.connection.hasChannel(SyncAttachmentsPayload.TYPE),
                            STREAM_CODEC)
                    .build());

    MeterState adjust(int tateDelta, int wokeDelta) {
        int newPoints = Mth.clamp(points + tateDelta, 0, 100);
        // sheHer latches on once points reach 0. For example, 5 with a delta of -10 becomes 0 with
        // sheHer set, and a later +50 gives 50 with sheHer still true.
        return new MeterState(newPoints, sheHer || newPoints == 0, stickUses,
                stickWindowStart, Mth.clamp(woke + wokeDelta, 0, 100));
    }

    MeterState form(boolean newSheHer) {
        // form(true) keeps points and form(false) resets them to 100; both clear the stick
        // counters.
        return new MeterState(newSheHer ? points : 100, newSheHer, 0, 0L, woke);
    }

    MeterState stick(int uses, long windowStart) {
        return new MeterState(points, sheHer, uses, windowStart, woke);
    }
}
