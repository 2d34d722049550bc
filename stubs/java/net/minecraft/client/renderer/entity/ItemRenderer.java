// Stand-in for the host (not the real game): finds the model a stack is drawn with (the item's model, then its overrides).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private final ModelManager models;

    public ItemRenderer(ModelManager models) {
        this.models = models;
    }

    /** Null when the item has no baked model here. */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        BakedModel model = models.getModel(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath()));
        // Gives null when no model is baked, where the game falls back to the missing model; as in
        // the game, only a ClientLevel reaches the overrides.
        return model == null ? null : model.getOverrides().resolve(model, stack, level instanceof ClientLevel client ? client : null, entity, seed);
    }
}
