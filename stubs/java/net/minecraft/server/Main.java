// Stand-in for the host (not the real game): the start; boots the stand-in, loads the mod, runs a server with one player and its client, and prints what the mod set up and the HUD.
package net.minecraft.server;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        // The game's Main starts a dedicated server from command-line options; here the mod is
        // loaded with Dist.CLIENT and args[0], if present, is only a tick count, 200 by default.
        ModContainer mod = ModLoader.load(Dist.CLIENT);
        String ns = mod.getModId();
        for (Registry<?> registry : new Registry<?>[] {BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK,
                BuiltInRegistries.MENU, BuiltInRegistries.MOB_EFFECT, BuiltInRegistries.BLOCK_ENTITY_TYPE})
            System.out.println(registry.key().location().getPath() + ": " + count(registry, ns) + " registered by " + ns);

        MinecraftServer server = new MinecraftServer(0L);
        ServerPlayer player = server.login("Player");
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 200;
        for (int i = 0; i < ticks; i++) server.tick();
        System.out.println("after " + ticks + " ticks, " + player.getName().getString() + ":");
        System.out.println("  hearts: " + player.getMaxHealth() / 2 + ", health " + player.getHealth()
                + ", thirst " + dev.qualevex.Thirst.level(player) + " of " + dev.qualevex.Thirst.MAX);
        for (String name : new String[] {"meter", "research"})
            System.out.println("  " + name + ": " + player.getData(attachment(ns, name)));

        // The client in the same JVM ticks once and draws one frame of the HUD; these are the strings it drew.
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();
        client.tick();
        net.minecraft.client.gui.GuiGraphics frame = new net.minecraft.client.gui.GuiGraphics();
        client.gui.render(frame, net.minecraft.client.DeltaTracker.ONE);
        System.out.println("HUD: " + String.join(" | ", frame.strings()));
    }

    private static <T> int count(Registry<T> registry, String ns) {
        int n = 0;
        for (T value : registry) if (registry.getKey(value).getNamespace().equals(ns)) n++;
        return n;
    }

    @SuppressWarnings("unchecked")
    private static Supplier<AttachmentType<Object>> attachment(String ns, String name) {
        AttachmentType<Object> type = (AttachmentType<Object>) NeoForgeRegistries.ATTACHMENT_TYPES
                .get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(ns, name));
        return () -> type;
    }
}
