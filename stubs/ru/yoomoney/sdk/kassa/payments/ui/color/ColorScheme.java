/*
 * Stand-in for the checkout SDK's colour scheme; the bridge uses the default.
 */
package ru.yoomoney.sdk.kassa.payments.ui.color;

import java.io.Serializable;

public final class ColorScheme implements Serializable {

    private static final ColorScheme DEFAULT = new ColorScheme();

    private ColorScheme() {
    }

    public static ColorScheme getDefaultScheme() {
        return DEFAULT;
    }
}
