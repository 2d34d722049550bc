// Stand-in for the host (not the real game): the laid-out slots of a page.
package mezz.jei.api.gui.ingredient;

/**
 * Empty here; JEI's gives slot views.
 */
public interface IRecipeSlotsView {
}
