// Stand-in for the host (not the real game): a player on the server, with its connection and game mode.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.attachment.AttachmentType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private GameType gameType = GameType.SURVIVAL;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public MinecraftServer getServer() { return server; }

    public ServerStatsCounter getStats() { return stats; }

    @Override
    public void awardStat(Stat<?> stat) { stats.increment(this, stat, 1); }

    @Override
    public boolean isCreative() { return gameType == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameType == GameType.SPECTATOR; }

    public boolean setGameMode(GameType mode) {
        if (mode == gameType) return false;
        gameType = mode;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().flying = mode == GameType.SPECTATOR || mode == GameType.CREATIVE && getAbilities().flying;
        return true;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) setLevel(level);
        moveTo(x, y, z, yRot, xRot);
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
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

    public void refreshTabListName() {}

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
