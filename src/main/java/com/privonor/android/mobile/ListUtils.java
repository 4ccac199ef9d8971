/*
 * List helpers for the configuration's toString methods.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.List;

final class ListUtils {
    private ListUtils() {
    }

    /**
     * Joins the entries with the prefix between them, so ["A: 1", "B: 2"] with "\n  -> " gives
     * "A: 1\n  -> B: 2"; the caller writes the prefix of the first entry itself.
     */
    static @NonNull String reduceToString(@NonNull List<String> entries, @NonNull String prefix) {
        return String.join(prefix, entries);
    }
}
