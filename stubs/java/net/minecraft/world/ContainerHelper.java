// Stand-in for the host (not the real game): helpers for item lists and their saved form.
package net.minecraft.world;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {}

    public static ItemStack removeItem(List<ItemStack> stacks, int slot, int amount) {
        return slot >= 0 && slot < stacks.size() && amount > 0 && !stacks.get(slot).isEmpty()
                ? stacks.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> stacks, int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    /** Writes the non-empty stacks under "Items": slot, item id, count and the saved components. */
    public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> stacks, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            if (stack.isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            // Slot is an int here, but the game writes it as a byte and reads it back masked to
            // 0–255.
            entry.putInt("Slot", i);
            entry.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            entry.putInt("count", stack.getCount());
            ListTag components = new ListTag();
            // Every component that has a codec is written as a list of type/value pairs. The game
            // saves only the patch against the item's defaults, as a compound keyed by type id.
            for (DataComponentType<?> type : BuiltInRegistries.DATA_COMPONENT_TYPE) {
                Tag value = encode(stack, type);
                if (value == null) continue;
                CompoundTag component = new CompoundTag();
                component.putString("type", BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
                component.put("value", value);
                components.add(component);
            }
            if (components.size() > 0) entry.put("components", components);
            list.add(entry);
        }
        // The key is left out when every slot is empty, whereas the game's three-argument
        // saveAllItems still writes an empty list.
        if (list.size() > 0) tag.put("Items", list);
        return tag;
    }

    /** Fills the slots named in "Items" (a list of compound tags, type 10); other slots keep what they hold. */
    public static void loadAllItems(CompoundTag tag, NonNullList<ItemStack> stacks, HolderLookup.Provider registries) {
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = (CompoundTag) list.get(i);
            int slot = entry.getInt("Slot");
            if (slot < 0 || slot >= stacks.size()) continue;
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getString("id"))),
                    entry.getInt("count"));
            ListTag components = entry.getList("components", Tag.TAG_COMPOUND);
            for (int c = 0; c < components.size(); c++) {
                CompoundTag component = (CompoundTag) components.get(c);
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(
                        ResourceLocation.parse(component.getString("type")));
                if (type != null) decode(stack, type, component.get("value"));
            }
            stacks.set(slot, stack);
        }
    }

    private static <T> Tag encode(ItemStack stack, DataComponentType<T> type) {
        Codec<T> codec = type.codec();
        T value = stack.get(type);
        return codec == null || value == null ? null : codec.encodeStart(NbtOps.INSTANCE, value).result().orElse(null);
    }

    private static <T> void decode(ItemStack stack, DataComponentType<T> type, Tag value) {
        Codec<T> codec = type.codec();
        if (codec != null && value != null) codec.parse(NbtOps.INSTANCE, value).result().ifPresent(v -> stack.set(type, v));
    }
}
