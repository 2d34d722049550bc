// Stand-in for the host (not the real game): the client in this JVM; its player is the twin the client acts as.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Font font = new Font();
    public Screen screen;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    private final Window window = new Window();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final ResourceManager resourceManager = new MultiPackResourceManager();
    private final ModelManager modelManager = new ModelManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);

    public static Minecraft getInstance() { return INSTANCE; }

    /** One client tick: the server's clock reaches the client level, the player steps, then ClientTickEvent.Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null && level != null) {
            // The level's time is copied straight from the linked server player's level here; the
            // game receives it from the server in packets.
            Level source = player.link.player.level();
            level.setGameTime(source.getGameTime());
            level.setDayTime(source.getDayTime());
            player.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The use key: at a block in reach the game mode uses it; at nothing, RightClickEmpty for each empty hand. */
    public void startUseItem() {
        HitResult hit = player.pick(4.5, 0, false);
        for (InteractionHand hand : InteractionHand.values()) {
            if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
                // Only SUCCESS ends the loop here; the game stops on any result that consumes the
                // action.
                if (gameMode.useItemOn(player, hand, block) == InteractionResult.SUCCESS) return;
            } else if (player.getItemInHand(hand).isEmpty()) {
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(player, hand));
            }
        }
    }

    /** Closes the open screen and opens the next (null: back to the game). */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() { return window; }

    public DebugScreenOverlay getDebugOverlay() { return debugOverlay; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public ModelManager getModelManager() { return modelManager; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }
}
