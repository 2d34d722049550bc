// Stand-in for the host (not the real game): the client's resources: assets/<namespace>/... of the game's pack (vanilla/) and the mods, on the class path.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class MultiPackResourceManager implements ResourceManager {
    private static final String[] PACKS = {"vanilla/", ""};

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        Optional<Resource> found = Optional.empty();
        for (String pack : PACKS) {
            URL url = getClass().getClassLoader().getResource(pack + "assets/" + id.getNamespace() + "/" + id.getPath());
            if (url != null) found = Optional.of(new Resource(url));
        }
        return found;
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
        try {
            for (String pack : PACKS)
                for (URL root : Collections.list(getClass().getClassLoader().getResources(pack + "assets"))) {
                    // Roots inside jars are skipped, so only folders on disk are listed, unlike
                    // the game, which also reads packs held in archives.
                    if (!root.getProtocol().equals("file")) continue;
                    try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                        for (Path namespace : namespaces.toList()) {
                            Path folder = namespace.resolve(path);
                            if (!Files.isDirectory(folder)) continue;
                            try (Stream<Path> files = Files.walk(folder)) {
                                for (Path file : files.filter(Files::isRegularFile).toList()) {
                                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(),
                                            path + "/" + folder.relativize(file).toString().replace('\\', '/'));
                                    if (filter.test(id)) found.put(id, new Resource(file.toUri().toURL()));
                                }
                            }
                        }
                    }
                }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
