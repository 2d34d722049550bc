/*
 * Loads the mod once for the client side, then checks what loading set up: registry entries under
 * the mod id, the effect count, config migration and the creative tab.
 */
package dev.qualevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What loading the mod sets up. */
class LoaderTest {
    @BeforeAll
    static void load() {
        ModLoader.load(Dist.CLIENT);
    }

    private static <T> void assertRegistered(Registry<T> registry, String... paths) {
        for (String path : paths) {
            T value = registry.get(QualeVex.id(path));
            // Looks the value up by id and maps it back to a key, so a value registered under some
            // other id also fails.
            assertTrue(value != null && registry.getKey(value).equals(QualeVex.id(path)), registry.key().location() + " lacks " + path);
        }
    }

    @Test
    void registersContent() {
        assertRegistered(BuiltInRegistries.BLOCK, "fabricator", "heat_sink", "capacitor_bank", "power_conduit", "stump", "bloomery");
        assertRegistered(BuiltInRegistries.ITEM, "fabricator", "testosterone", "long_rubber_stick", "hatchet", "heart_capsule", "whey_concentrate");
        assertRegistered(BuiltInRegistries.BLOCK_ENTITY_TYPE, "lab_machine", "power_node");
        assertRegistered(BuiltInRegistries.MENU, "machine", "fabricator", "pattern");
        assertRegistered(BuiltInRegistries.ENTITY_TYPE, "rock");
        assertRegistered(BuiltInRegistries.DATA_COMPONENT_TYPE, "made");
        assertRegistered(BuiltInRegistries.TRIGGER_TYPES, "lab");
        assertRegistered(BuiltInRegistries.CREATIVE_MODE_TAB, "lab");
        assertRegistered(NeoForgeRegistries.ATTACHMENT_TYPES, "meter", "research", "campfire_fuel");
        // Counts every mob effect whose key is in the mod's namespace; the mod must add exactly
        // 11.
        int effects = 0;
        for (MobEffect effect : BuiltInRegistries.MOB_EFFECT)
            if (BuiltInRegistries.MOB_EFFECT.getKey(effect).getNamespace().equals(QualeVex.ID)) effects++;
        assertEquals(11, effects);
    }

    @Test
    void olderConfigResetsToDefaults() throws Exception {
        Path file = Path.of("config", "andrew_tate_meter-common.toml");
        // Stamps the file as version 0 and edits the hearts value; an old-version file is reset
        // whole, so the 7 is dropped and both version 3 and the default 3 are written back.
        String stamped = Files.readString(file).replaceAll("configVersion = \\d+", "configVersion = 0")
                .replaceAll("startingHearts = \\d+", "startingHearts = 7");
        Files.writeString(file, stamped);
        ModLoader.loadConfigs();
        assertEquals(3, Balance.startingHearts());
        String saved = Files.readString(file);
        assertTrue(saved.contains("configVersion = 3") && saved.contains("startingHearts = 3"), saved);
        // A hand edit in a current file stays.
        Files.writeString(file, saved.replace("startingHearts = 3", "startingHearts = 7"));
        // At the current version the loader keeps the edit, so 7 is read.
        ModLoader.loadConfigs();
        assertEquals(7, Balance.startingHearts());
        // Writes the default file back and reloads, so later tests read 3 hearts again.
        Files.writeString(file, saved);
        ModLoader.loadConfigs();
    }

    @Test
    void creativeTabShowsTheLab() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(QualeVex.id("lab"));
        assertEquals(Component.translatable("itemGroup.andrew_tate_meter"), tab.getDisplayName());
        // Reduces the tab to distinct item paths, so repeated stacks of one item count once.
        List<String> ids = tab.getDisplayItems().stream().map(ItemStack::getItem)
                .map(item -> BuiltInRegistries.ITEM.getKey(item).getPath()).distinct().toList();
        assertTrue(ids.containsAll(List.of("fabricator", "heat_sink", "capacitor_bank", "hatchet", "pickaxe_head")), ids.toString());
    }
}
