// Stand-in for the host (not the real game): the client's side of the player's actions, sent to the server in-process.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class MultiPlayerGameMode {
    /** Sends a menu button click; the server handles it on its next tick. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerGamePacketListenerImpl link = Minecraft.getInstance().player.link;
        link.player.server.execute(() -> link.handleContainerButtonClick(new ServerboundContainerButtonClickPacket(containerId, buttonId)));
    }

    /** Using the hand on a block: RightClickBlock on the client (cancelled: nothing), then the server's game mode. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos())).isCanceled())
            return InteractionResult.FAIL;
        ServerPlayer serverPlayer = player.link.player;
        serverPlayer.server.execute(() -> serverPlayer.gameMode.useItemOn(serverPlayer, serverPlayer.level(), serverPlayer.getItemInHand(hand), hand, hit));
        // Success is returned before the server acts; the game runs the use on the client first
        // and returns that result.
        return InteractionResult.SUCCESS;
    }

    /** Survival and adventure players can be hurt; the game mode is the server player's. */
    public boolean canHurtPlayer() {
        var player = Minecraft.getInstance().player;
        return player != null && !player.isCreative() && !player.isSpectator();
    }
}
