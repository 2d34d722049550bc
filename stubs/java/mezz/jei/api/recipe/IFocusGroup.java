// Stand-in for the host (not the real game): what the player is looking up, if anything.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    IFocusGroup EMPTY = new IFocusGroup() {};
}
