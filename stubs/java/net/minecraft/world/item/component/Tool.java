// Stand-in for the host (not the real game): an item's mining rules, default speed and wear per block.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock) {
    /** Blocks named by a tag, or by a list when tag is null; an optional speed and drop verdict. */
    public record Rule(TagKey<Block> tag, List<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public static Rule minesAndDrops(List<Block> blocks, float speed) {
            return new Rule(null, List.copyOf(blocks), Optional.of(speed), Optional.of(true));
        }

        public static Rule minesAndDrops(TagKey<Block> tag, float speed) {
            return new Rule(tag, List.of(), Optional.of(speed), Optional.of(true));
        }

        public static Rule deniesDrops(TagKey<Block> tag) {
            return new Rule(tag, List.of(), Optional.empty(), Optional.of(false));
        }

        public static Rule overrideSpeed(TagKey<Block> tag, float speed) {
            return new Rule(tag, List.of(), Optional.of(speed), Optional.empty());
        }
    }
}
