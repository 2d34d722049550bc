// Stand-in for the host (not the real game): the recipe book beside the inventory; open, it moves the inventory right.
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent {
    private boolean visible;

    public boolean isVisible() { return visible; }

    public void toggleVisibility() { visible = !visible; }

    public int updateScreenPosition(int width, int imageWidth) {
        // No narrow-window check; the game keeps the inventory centred when too narrow.
        return visible ? 177 + (width - imageWidth - 200) / 2 : (width - imageWidth) / 2;
    }
}
