// Stand-in for the host (not the real game): marks events posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
