// Stand-in for the host (not the real game): what a payload handler learns about where a payload came from.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/**
 * Only player() is offered here, whereas NeoForge's context also has enqueueWork, reply and more.
 */
public interface IPayloadContext {
    Player player();
}
