// Stand-in for the host (not the real game): JEI once it runs.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();
}
