/*
 * An error of this library: a message that Logger reports.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.Locale;

public final class Error {
    private final @NonNull String message;

    private Error(@NonNull String message) {
        this.message = message;
    }

    /**
     * Formats the message with String.format in the root locale.
     */
    public static @NonNull Error of(@NonNull String format, Object... args) {
        return new Error(String.format(Locale.ROOT, format, args));
    }

    @NonNull
    @Override
    public String toString() {
        return message;
    }
}
