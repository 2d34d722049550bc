/*
 * Attaches one extra layer to each player renderer when renderers are set up. Each layer bakes its
 * own two-box chest part once. Every frame it draws that part following the body, using the
 * player's skin texture. Players are skipped when they are invisible or spectating, when their
 * chest slot holds an item, or when their meter state is not she/her.
 */
package dev.qualevex.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.qualevex.MeterState;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Renders an extra chest model, textured with the player's skin, on visible players whose meter
 * state is she/her and whose chest slot is empty.
 */
@EventBusSubscriber(modid = "andrew_tate_meter", value = Dist.CLIENT)
public final class MorphLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private final ModelPart chest;

    private MorphLayer(PlayerRenderer renderer) {
        super(renderer);
        MeshDefinition mesh = new MeshDefinition();
        // Two boxes sit side by side, x from -3.6 to -0.2 and from 0.2 to 3.6, leaving a 0.4 gap,
        // each sampling the skin at its own texture offset.
        mesh.getRoot().addOrReplaceChild("chest", CubeListBuilder.create()
                .texOffs(18, 18).addBox(-3.6F, 2.2F, -3.45F, 3.4F, 3.0F, 1.48F)
                .texOffs(22, 18).addBox(0.2F, 2.2F, -3.45F, 3.4F, 3.0F, 1.48F),
                PartPose.ZERO);
        // A 64 by 64 texture size matches the skin texture the part is drawn with.
        chest = LayerDefinition.create(mesh, 64, 64).bakeRoot().getChild("chest");
    }

    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model skin : event.getSkins()) {
            // The pattern check skips any skin model whose renderer is not a PlayerRenderer.
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                renderer.addLayer(new MorphLayer(renderer));
            }
        }
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int light, AbstractClientPlayer player,
                       float swing, float amount, float partial, float age, float yaw, float pitch) {
        if (player.isInvisible() || player.isSpectator()) return;
        if (!player.getItemBySlot(EquipmentSlot.CHEST).isEmpty()) return;
        // Players with no attached meter data count as FULL.
        if (!player.getExistingData(MeterState.TYPE).orElse(MeterState.FULL).sheHer()) return;
        pose.pushPose();
        // This places the chest in the body's current pose, and the push/pop around it keeps the
        // transform from leaking into later layers.
        getParentModel().body.translateAndRotate(pose);
        // A no-cull cutout type keeps both faces of the thin boxes visible and honours skin
        // transparency.
        chest.render(pose, buffer.getBuffer(RenderType.entityCutoutNoCull(player.getSkin().texture())),
                light, OverlayTexture.NO_OVERLAY);
        pose.popPose();
    }
}
