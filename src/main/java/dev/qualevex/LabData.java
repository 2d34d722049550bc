/*
 * Keeps each player's research data in one CompoundTag attachment that survives death and syncs
 * only to its own player, and only when that player's connection has the attachment-sync channel.
 * Writes go through edit, which works on a copy, stores it and fires LabTrigger, refreshing the
 * inline fabricator when the xp level changes. Counters and xp are capped at 1,000,000,
 * skill-style groups are long bitmasks addressed by bit id, and awardDiscovery grants xp once per
 * source per in-game day.
 */
package dev.qualevex;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.network.payload.SyncAttachmentsPayload;

public final class LabData {
    public static final Supplier<AttachmentType<CompoundTag>> TYPE = MeterState.TYPES.register("research",
            () -> AttachmentType.builder(() -> new CompoundTag())
                    .serialize(CompoundTag.CODEC).copyOnDeath()
                    .sync((holder, recipient) -> holder == recipient
                                    && recipient.connection != null
                                    && recipient.connection.hasChannel(SyncAttachmentsPayload.TYPE),
                            ByteBufCodecs.COMPOUND_TAG)
                    .build());

    private LabData() {
    }

    static void register(IEventBus bus) {
        MeterState.TYPES.register(bus);
    }

    public static CompoundTag read(Player player) {
        // With no attachment yet, a new empty tag is returned that is not attached, so changes to
        // it are lost; edit copies the result and stores it through setData.
        return player.getExistingData(TYPE).orElseGet(CompoundTag::new);
    }

    static void edit(ServerPlayer player, Consumer<CompoundTag> editor) {
        CompoundTag data = read(player).copy();
        // Comparing levels before and after the edit keeps InlineFabricator.update from running
        // unless the level actually changed.
        int previousLevel = Fabrication.level(data.getInt("xp"));
        editor.accept(data);
        player.setData(TYPE, data);
        LabTrigger.fire(player, "");
        if (player.inventoryMenu != null && previousLevel != Fabrication.level(data.getInt("xp"))) {
            InlineFabricator.update(player.inventoryMenu, player);
        }
    }

    public static void count(ServerPlayer player, String key, int amount) {
        // Adds to a counter and caps it, so 999,998 plus 5 stores 1,000,000; negative amounts are
        // not floored.
        edit(player, data -> data.putInt(key, Math.min(1_000_000, data.getInt(key) + amount)));
    }

    public static boolean has(CompoundTag data, String group, int id) {
        // Each group is a 64-bit mask, so ids 0 to 63 map to distinct bits.
        return (data.getLong(group) & 1L << id) != 0L;
    }

    public static int heartUpgrades(Player player) {
        // Any stored value outside 0 to 7, including negatives, is clamped into that range.
        return Math.clamp(read(player).getInt("heart_upgrades"), 0, 7);
    }

    static void awardDiscovery(CompoundTag data, String source, int experience, long gameTime) {
        // Each source pays out once per in-game day; the seen list resets with the day.
        long day = gameTime / Spoilage.DAY;
        // A new day clears the seen list, so yesterday's sources pay out again.
        if (data.getLong("study_day") != day) {
            data.putLong("study_day", day);
            data.remove("study_keys");
        }
        // Sources are tracked by string hash, so two sources with equal hashes count as one.
        int hash = source.hashCode();
        int[] known = data.getIntArray("study_keys");
        // After 256 distinct sources in a day, further discoveries give no xp until the list
        // resets.
        if (known.length >= 256) {
            return;
        }
        for (int key : known) {
            if (key == hash) {
                return;
            }
        }
        int[] next = Arrays.copyOf(known, known.length + 1);
        next[known.length] = hash;
        data.putIntArray("study_keys", next);
        // Experience is scaled by Balance.xpMultiplier, rounded and never less than 1, so 10 at a
        // multiplier of 1.5 adds 15; total xp stays capped at 1,000,000.
        data.putInt("xp", Math.min(1_000_000,
                data.getInt("xp") + (int) Math.max(1, Math.round(experience * Balance.xpMultiplier()))));
    }

    static void mark(CompoundTag data, String group, int id) {
        // Sets bit id in the group's mask; a bit already set stays set.
        data.putLong(group, data.getLong(group) | 1L << id);
    }
}
