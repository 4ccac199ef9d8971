/*
 * A locale that the configuration can use in place of the device's own.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.Locale;

public final class LocaleInfo {
    private final @NonNull Locale locale;

    public LocaleInfo(@NonNull Locale locale) {
        this.locale = locale;
    }

    /**
     * Prints the BCP 47 tag, for example "ru-RU".
     */
    @NonNull
    @Override
    public String toString() {
        return locale.toLanguageTag();
    }
}
