/*
 * Writes this library's errors to the Android log.
 */
package com.privonor.android.mobile;

import android.util.Log;

import androidx.annotation.NonNull;

public final class Logger {
    static final String TAG = "ConfigWithoutIntegration";

    private Logger() {
    }

    public static void error(@NonNull Error error) {
        Log.e(TAG, error.toString());
    }
}
