/*
 * Sends SDK messages to Android's Log under one fixed tag, at debug, info or error level.
 */
package com.zalsabex.sdk.helper;

import android.util.Log;

/** The SDK's log, under one tag. */
public final class BBLogger {
    private static final String TAG = "ZalsabexSDK";

    private BBLogger() {
    }

    public static void d(String message) {
        // String.valueOf turns a null message into the text "null", so the log call always gets a
        // string.
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        // Passing the throwable as the last argument also writes its stack trace.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
