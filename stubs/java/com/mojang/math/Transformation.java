// Stand-in for the host (not the real game): a model transform as one matrix.
package com.mojang.math;

import org.joml.Matrix4f;

public record Transformation(Matrix4f matrix) {
    /**
     * Makes a new Transformation each call; the game shares one.
     */
    public static Transformation identity() { return new Transformation(new Matrix4f()); }

    public boolean isIdentity() { return matrix.equals(new Matrix4f()); }

    public Transformation compose(Transformation other) { return new Transformation(new Matrix4f(matrix).mul(other.matrix)); }
}
