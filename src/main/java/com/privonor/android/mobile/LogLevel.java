/*
 * How much the library logs; Common's default is ERROR.
 */
package com.privonor.android.mobile;

public enum LogLevel {
    ERROR
}
