// Stand-in for the host (not the real game): a button drawn as a sprite.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ImageButton extends Button {
    private final ResourceLocation sprite;

    public ImageButton(int x, int y, int width, int height, ResourceLocation sprite, OnPress onPress) {
        super(x, y, width, height, Component.literal(""), onPress, DEFAULT_NARRATION);
        this.sprite = sprite;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // One sprite serves every state; the game picks by enabled and focused.
        graphics.blitSprite(sprite, getX(), getY(), width, height);
    }
}
