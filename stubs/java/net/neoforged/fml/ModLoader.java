// Stand-in for the host (not the real game): finds the mod named in META-INF/neoforge.mods.toml, constructs it and posts the mod-bus events.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static ModContainer container;
    /** The mod's classes by each class annotation they carry (descriptor), as FML's scan data keeps them. */
    private static final java.util.Map<String, List<String>> ANNOTATED = new java.util.HashMap<>();
    private static Dist dist;

    private ModLoader() {}

    /** Loads the mod once per JVM; later calls hand back the same container. */
    public static synchronized ModContainer load(Dist side) {
        if (container != null) return container;
        dist = side;
        try {
            URL toml = ModLoader.class.getClassLoader().getResource(MODS_TOML);
            if (toml == null) throw new IllegalStateException("No " + MODS_TOML + " on the class path");
            Config mods;
            try (InputStream in = toml.openStream()) {
                mods = new TomlParser().parse(in);
            }
            List<Config> entries = mods.get("mods");
            // Only the first [[mods]] entry is loaded here, where FML loads every mod that the
            // file lists.
            String modId = entries.getFirst().get("modId");
            Path root = Path.of(toml.toURI()).getParent().getParent();
            List<String> modClasses = new ArrayList<>(), subscribers = new ArrayList<>();
            scan(root, modId, modClasses, subscribers);
            if (modClasses.isEmpty()) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");

            Bootstrap.bootStrap();
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            container = new ModContainer(modId, modBus);
            construct(Class.forName(modClasses.getFirst()), modBus);
            for (String name : subscribers) subscribe(Class.forName(name), modBus);

            for (Registry<?> registry : BuiltInRegistries.REGISTRY)
                modBus.post(new RegisterEvent(registry.key(), registry));
            loadConfigs();
            modBus.post(new RegisterCapabilitiesEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB)
                tab.buildContents(new CreativeModeTab.ItemDisplayParameters());
            if (dist == Dist.CLIENT) loadClient(modBus);
            return container;
        } catch (Exception e) {
            container = null;
            throw new IllegalStateException("Loading the mod failed", e);
        }
    }

    /** The client's mod-bus events in the game's order; renderers are built and resources reloaded where the game does it. */
    private static void loadClient(IEventBus modBus) {
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
        modBus.post(new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent(minecraft.options));
        modBus.post(new net.neoforged.neoforge.client.event.RegisterMenuScreensEvent());
        modBus.post(new net.neoforged.neoforge.client.event.RegisterGuiLayersEvent(minecraft.gui.layers));
        var renderers = minecraft.getEntityRenderDispatcher();
        modBus.post(new net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers(renderers.providers));
        renderers.onResourceManagerReload();
        modBus.post(new net.neoforged.neoforge.client.event.EntityRenderersEvent.AddLayers(renderers.playerRenderers));
        modBus.post(new net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent(minecraft.getModelManager().spriteSources));
        modBus.post(new net.neoforged.neoforge.client.event.ModelEvent.RegisterGeometryLoaders(minecraft.getModelManager().loaders));
        minecraft.getModelManager().reload(minecraft.getResourceManager());
    }

    /** Reads (or writes with defaults) each of the mod's config files under config/, then posts Loading. */
    public static void loadConfigs() {
        for (ModConfig config : container.getConfigs()) {
            config.getSpec().load(Path.of("config", config.getFileName()));
            container.getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    /** The names of the mod's classes that carry the annotation. */
    public static List<String> annotated(Class<? extends java.lang.annotation.Annotation> annotation) {
        // The scan here records only annotations on the classes themselves, while FML's scan data
        // also keeps those on fields and methods.
        return ANNOTATED.getOrDefault("L" + annotation.getName().replace('.', '/') + ";", List.of());
    }

    public static Dist getDist() {
        return dist;
    }

    /** Lists the @Mod class and the @EventBusSubscriber classes for this side, read with ASM, unloaded. */
    private static void scan(Path root, String modId, List<String> modClasses, List<String> subscribers) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : files) {
            String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    ANNOTATED.computeIfAbsent(descriptor, d -> new ArrayList<>()).add(name);
                    if (descriptor.equals("Lnet/neoforged/fml/common/Mod;")) return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String key, Object value) {
                            if (key.equals("value") && modId.equals(value)) modClasses.add(name);
                        }
                    };
                    if (!descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) return null;
                    List<String> sides = new ArrayList<>();
                    String[] owner = {modId};
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String key, Object value) {
                            if (key.equals("modid")) owner[0] = (String) value;
                        }

                        @Override
                        public AnnotationVisitor visitArray(String key) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String n, String desc, String value) {
                                    sides.add(value);
                                }
                            };
                        }

                        @Override
                        public void visitEnd() {
                            if (owner[0].equals(modId) && (sides.isEmpty() || sides.contains(dist.name())))
                                subscribers.add(name);
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
    }

    /** NeoForge hands the mod's constructor whichever of the bus, the container and the side it asks for. */
    private static void construct(Class<?> modClass, IEventBus modBus) throws ReflectiveOperationException {
        // This takes the first public constructor without checking how many there are, where
        // NeoForge demands exactly one.
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++)
            args[i] = types[i] == IEventBus.class ? modBus : types[i] == ModContainer.class ? container : dist;
        constructor.newInstance(args);
    }

    /** Each static @SubscribeEvent method goes to the mod bus for a mod-bus event, else to the game bus. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || !Modifier.isStatic(method.getModifiers())) continue;
            Class<? extends Event> event = (Class<? extends Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            Consumer<Event> call = e -> {
                try {
                    method.invoke(null, e);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex.getCause() != null ? ex.getCause() : ex);
                }
            };
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), (Class<Event>) event, call);
        }
    }
}
