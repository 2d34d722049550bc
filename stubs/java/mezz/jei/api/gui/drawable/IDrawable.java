// Stand-in for the host (not the real game): something JEI can draw, such as a category icon.
package mezz.jei.api.gui.drawable;

/**
 * Empty here; JEI's has size and draw methods.
 */
public interface IDrawable {
}
