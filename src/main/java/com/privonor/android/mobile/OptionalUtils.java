/*
 * Optional helpers for the configuration's toString methods.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

final class OptionalUtils {
    private OptionalUtils() {
    }

    /**
     * Maps a present value with ifPresent and otherwise takes the value of ifEmpty.
     */
    static <T, R> R fold(
        @NonNull Optional<T> optional,
        @NonNull Function<? super T, ? extends R> ifPresent,
        @NonNull Supplier<? extends R> ifEmpty
    ) {
        return optional.isPresent() ? ifPresent.apply(optional.get()) : ifEmpty.get();
    }
}
