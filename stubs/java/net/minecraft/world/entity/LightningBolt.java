// Stand-in for the host (not the real game): a lightning strike.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Never strikes, burns or expires, unlike the game's bolt.
 */
public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }
}
