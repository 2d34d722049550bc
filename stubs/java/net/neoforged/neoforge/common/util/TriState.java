// Stand-in for the host (not the real game): yes, no or leave it to the default.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE,
    DEFAULT,
    FALSE
}
