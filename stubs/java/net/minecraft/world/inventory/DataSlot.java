// Stand-in for the host (not the real game): one int a menu keeps in step with the client.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    public abstract int get();

    public abstract void set(int value);

    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;

            @Override
            public int get() { return value; }

            @Override
            public void set(int value) { this.value = value; }
        };
    }
}
