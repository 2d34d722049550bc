package dev.qualevex;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Advancement trigger over the player's laboratory data: fired with an
 * event name, it matches instances against that event and the saved
 * stats, quest bits and skill bits.
 */
public final class LabTrigger extends SimpleCriterionTrigger<LabTrigger.Instance> {
    private static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
        DeferredRegister.create(Registries.TRIGGER_TYPE, "andrew_tate_meter");

    public static final Supplier<LabTrigger> LAB =
        TRIGGERS.register("lab", LabTrigger::new);

    static void register(IEventBus bus) {
        TRIGGERS.register(bus);
    }

    /** Fires the trigger for the player; each instance checks its own
     *  predicates against the event and the player's lab data. */
    public static void fire(ServerPlayer player, String event) {
        if (player.getServer() == null) return;
        // Read once per fire and shared by every instance checked.
        CompoundTag data = LabData.read(player);
        LAB.get().trigger(player, instance -> instance.matches(event, data));
    }

    @Override
    public Codec<Instance> codec() {
        return Instance.CODEC;
    }

    /**
     * An instance matches when every set predicate holds: {@code event},
     * {@code stat} with {@code min}, {@code quest} bit, {@code skill} bit,
     * and the minimum counts over the quest/skill bitmasks.
     */
    public record Instance(Optional<ContextAwarePredicate> player, Optional<String> event,
                           Optional<String> stat, int min,
                           Optional<Integer> quest, Optional<Integer> skill,
                           int quests, int skills)
            implements SimpleCriterionTrigger.SimpleInstance {
        /**
         * Field names are the keys read from advancement JSON. min defaults to 1, so "stat" alone
         * means at least one. quests and skills default to 0, which always passes.
         */
        static final Codec<Instance> CODEC =
            RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC
                    .optionalFieldOf("player").forGetter(Instance::player),
                Codec.STRING.optionalFieldOf("event").forGetter(Instance::event),
                Codec.STRING.optionalFieldOf("stat").forGetter(Instance::stat),
                Codec.INT.optionalFieldOf("min", 1).forGetter(Instance::min),
                Codec.INT.optionalFieldOf("quest").forGetter(Instance::quest),
                Codec.INT.optionalFieldOf("skill").forGetter(Instance::skill),
                Codec.INT.optionalFieldOf("quests", 0).forGetter(Instance::quests),
                Codec.INT.optionalFieldOf("skills", 0).forGetter(Instance::skills)
            ).apply(i, Instance::new));

        boolean matches(String fired, CompoundTag data) {
            // Absent predicates pass. A set event must equal the fired name exactly.
            if (event.isPresent() && !event.get().equals(fired)) return false;
            // A stat key missing from the tag reads as 0.
            if (stat.isPresent() && data.getInt(stat.get()) < min) return false;
            if (quest.isPresent() && !LabData.has(data, "quests", quest.get())) return false;
            if (skill.isPresent() && !LabData.has(data, "skills", skill.get())) return false;
            // These count set bits in the saved 64-bit masks, so an absent mask counts 0. For
            // example, a mask of 0b1011 counts 3 quests.
            if (Long.bitCount(data.getLong("quests")) < quests) return false;
            return Long.bitCount(data.getLong("skills")) >= skills;
        }
    }
}
