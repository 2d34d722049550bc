// Stand-in for the host (not the real game): a player on the server, with its connection and game mode.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.StatAwardEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private GameType gameType = GameType.SURVIVAL;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
        inventoryMenu.setSynchronizer(containerSynchronizer);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** The player's tick, then the open menu sends its changes to the client. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }

    public MinecraftServer getServer() { return server; }

    public PlayerAdvancements getAdvancements() { return server.getPlayerAdvancements(this); }

    public ServerStatsCounter getStats() { return stats; }

    @Override
    public void awardStat(Stat<?> stat, int amount) {
        StatAwardEvent event = NeoForge.EVENT_BUS.post(new StatAwardEvent(this, stat, amount));
        if (!event.isCanceled()) stats.increment(this, stat, event.getValue());
    }

    @Override
    public boolean isCreative() { return gameType == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameType == GameType.SPECTATOR; }

    /** PlayerChangeGameModeEvent is posted first: cancelled, nothing changes. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameType || NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangeGameModeEvent(this, mode)).isCanceled()) return false;
        gameType = mode;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        // Only instabuild and flying change here, while the game's mode switch also sets mayfly
        // and invulnerable for every mode.
        getAbilities().flying = mode == GameType.SPECTATOR || mode == GameType.CREATIVE && getAbilities().flying;
        return true;
    }

    /** On respawn the new player takes the dead one's game mode and abilities, then its attachments. */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        gameType = that.gameType;
        getAbilities().flying = that.getAbilities().flying;
        getAbilities().mayfly = that.getAbilities().mayfly;
        getAbilities().instabuild = that.getAbilities().instabuild;
        // Inventory, experience and health are not copied here even with keepEverything, while the
        // game copies them when the player leaves the End or the keepInventory rule holds.
        that.copyAttachmentsTo(this, !keepEverything);
    }

    /** To another level: the player leaves this level's entities and joins that one's, then PlayerChangedDimensionEvent. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        moveTo(x, y, z, yRot, xRot);
        if (level == level()) return;
        serverLevel().removePlayerImmediately(this);
        unsetRemoved();
        setLevel(level);
        level.addFreshEntity(this);
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this));
    }

    /**
     * Closes any open menu, makes the new one, and opens the client's copy from the extra data, as
     * the menu type's client constructor reads it back.
     */
    @Override
    public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, buffer -> {}); }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        if (connection.client != null && menu.getType() != null) {
            RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
            extraData.accept(data);
            connection.client.containerMenu = menu.getType().create(containerCounter, connection.client.getInventory(), data);
            if (connection.client == net.minecraft.client.Minecraft.getInstance().player)
                net.minecraft.client.gui.screens.MenuScreens.create(menu.getType(), net.minecraft.client.Minecraft.getInstance(), connection.client.containerMenu, provider.getDisplayName());
        }
        containerMenu = menu;
        menu.setSynchronizer(containerSynchronizer);
        menu.broadcastChanges();
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }

    /** The player (or the game) closes the open menu: it is told, and the inventory menu is back. */
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
        if (connection.client != null) connection.client.containerMenu = connection.client.inventoryMenu;
    }

    /** Hands menu changes to the client twin's menu of the same id (0 is always its inventory menu). */
    private final ContainerSynchronizer containerSynchronizer = new ContainerSynchronizer() {
        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            AbstractContainerMenu twin = twin(menu);
            if (twin != null) twin.setItem(slot, 0, stack);
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            AbstractContainerMenu twin = twin(menu);
            if (twin != null) twin.setData(id, value);
        }
    };

    private AbstractContainerMenu twin(AbstractContainerMenu menu) {
        if (connection.client == null) return null;
        AbstractContainerMenu twin = menu.containerId == 0 ? connection.client.inventoryMenu : connection.client.containerMenu;
        return twin != null && twin.containerId == menu.containerId ? twin : null;
    }

    /** Each client holds only its own player here, so a set value goes to this player's twin when the predicate allows. */
    @Override
    protected void syncData(AttachmentType<?> type) {
        if (connection.client != null && type.syncTo().test(this, this)) copyToClient(type);
    }

    private <T> void copyToClient(AttachmentType<T> type) {
        T value = connection.carry(type.streamCodec(), getData(type));
        connection.client.setData(() -> type, value);
    }

    private net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> respawnDimension = net.minecraft.world.level.Level.OVERWORLD;
    private net.minecraft.core.BlockPos respawnPosition;

    /** Moves (or with null, clears) the respawn point; PlayerSetSpawnEvent is posted first and may cancel it. */
    public void setRespawnPosition(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension,
                                   net.minecraft.core.BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerSetSpawnEvent(this, dimension, pos, forced)).isCanceled()) return;
        // The angle, forced and sendMessage arguments are ignored here, while the game stores the
        // angle and forced flag and tells the player that the spawn point was set.
        respawnDimension = pos == null ? net.minecraft.world.level.Level.OVERWORLD : dimension;
        respawnPosition = pos;
    }

    /**
     * Lying down: not a bed or daytime is a problem, which CanPlayerSleepEvent may change; with none
     * left, the respawn point moves to the bed and the player sleeps.
     */
    @Override
    public com.mojang.datafixers.util.Either<BedSleepingProblem, net.minecraft.util.Unit> startSleepInBed(net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.block.state.BlockState state = level().getBlockState(pos);
        // Only a missing bed or daytime counts as a problem here, while the game also refuses when
        // the bed is too far away, obstructed or has monsters near it.
        BedSleepingProblem problem = !state.getBlock().isBed(state, level(), pos, this) ? BedSleepingProblem.OTHER_PROBLEM
                : level().isDay() ? BedSleepingProblem.NOT_POSSIBLE_NOW : null;
        problem = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent(this, pos, problem)).getProblem();
        if (problem != null) return com.mojang.datafixers.util.Either.left(problem);
        setRespawnPosition(level().dimension(), pos, getYRot(), false, true);
        return super.startSleepInBed(pos);
    }

    private net.minecraft.network.chat.Component tabListDisplayName;

    /** The tab list name as TabListNameFormat listeners made it at the last refresh; null shows the plain name. */
    public net.minecraft.network.chat.Component getTabListDisplayName() { return tabListDisplayName; }

    public void refreshTabListName() {
        tabListDisplayName = NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerEvent.TabListNameFormat(this)).getDisplayName();
    }

    /**
     * Plays nothing here, while the game sends the sound to this player's client alone.
     */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
