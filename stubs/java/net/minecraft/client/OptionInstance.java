// Stand-in for the host (not the real game): one value of the options screen.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) { this.value = value; }

    public T get() { return value; }

    public void set(T value) { this.value = value; }
}
