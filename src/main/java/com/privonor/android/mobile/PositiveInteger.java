/*
 * An int above zero, as the retry profiles' counts and intervals need.
 */
package com.privonor.android.mobile;

public final class PositiveInteger {
    private final int value;

    /**
     * @throws IllegalArgumentException for a value below one
     */
    public PositiveInteger(int value) {
        if (value < 1) {
            throw new IllegalArgumentException("Not a positive integer: " + value);
        }
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
