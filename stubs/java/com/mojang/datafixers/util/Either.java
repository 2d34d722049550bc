// Stand-in for the host (not the real game): one of two values, a left or a right.
package com.mojang.datafixers.util;

import java.util.function.Consumer;

/**
 * Has no equals or hashCode, so two Eithers holding equal values are unequal, unlike the
 * library's.
 */
public final class Either<L, R> {
    private final L left;
    private final R right;
    private final boolean isLeft;

    private Either(L left, R right, boolean isLeft) {
        this.left = left;
        this.right = right;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null, true);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, value, false);
    }

    public java.util.Optional<L> left() { return isLeft ? java.util.Optional.ofNullable(left) : java.util.Optional.empty(); }

    public Either<L, R> ifLeft(Consumer<? super L> consumer) {
        if (isLeft) consumer.accept(left);
        return this;
    }

    @Override
    public String toString() {
        return isLeft ? "Left[" + left + "]" : "Right[" + right + "]";
    }
}
